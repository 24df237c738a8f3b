// Stand-in for the app-services library's library-version entry.
package u5

data class a_2(val name: String, val version: String)
