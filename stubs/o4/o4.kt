// Stand-ins for the app-services library's version selector and the billing connection flag.
package o4

/** Selects which library version an entry reports. */
class i_2(@JvmField val a: Int)

/** A flag ([a]) cleared when a connection ends. */
class b_2(@JvmField var a: Boolean)
