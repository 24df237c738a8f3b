// Stand-in for the app-services library's common registrar: the installer entry's value.
package com.google.firebase

object FirebaseCommonRegistrar {
    @JvmStatic
    fun a(installer: String): String = installer
}
