// Stand-in for the camera library's logger, and its future builder from a resolver.
package a

import android.util.Log

object a_2 {
    @JvmStatic
    fun k(tag: String, message: String) {
        Log.w(tag, message)
    }

    /** The future of a new completer handed to [resolver]. */
    @JvmStatic
    fun o(resolver: n0.i_2): n0.k_2 {
        val completer = n0.h_2()
        resolver.b(completer)
        return completer.b
    }
}
