// Stand-ins for the event transport's context and its runtime.
package N2

/** A transport context: backend [a] at priority [c]. */
data class j_2(@JvmField val a: String, @JvmField val c: K2.c_2) {
    fun b(priority: K2.c_2): j_2 = j_2(a, priority)
}

/** The runtime: [d] its uploader; [a] gives the one set up with [init]. */
class r_2(@JvmField val d: T2.j_2) {
    companion object {
        @Volatile private var instance: r_2? = null

        @JvmStatic
        fun a(): r_2 = instance ?: throw IllegalStateException("Not initialized!")

        @JvmStatic
        fun init(runtime: r_2?) {
            instance = runtime
        }
    }
}
