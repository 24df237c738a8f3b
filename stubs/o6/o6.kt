// Stand-ins for the plugins' result helpers: camera results and errors handed to Flutter, and
// the billing service-state listener.
package o6

object g0_2 {
    /** Hands a capture error to [result]. */
    @JvmStatic
    fun a(result: F6.z_2, error: G.c0_2) = result.b(error)

    /** Hands a saved file's path to [result]. */
    @JvmStatic
    fun b(path: String, result: F6.z_2) = result.a(path)
}

/** A billing service state. */
class i_2(@JvmField val a: Any?)

/** Receives billing service states. */
class H_2(private val onState: (i_2) -> Unit) {
    fun a(state: i_2) = onState(state)
}
