// Stand-ins for the camera library's GL renderer and its input formats (a renderer is not
// rebuilt here: the stand-in keeps its state and records what it was configured for).
package X

import java.util.concurrent.atomic.AtomicBoolean

enum class f_2 { DEFAULT, YUV }

/** The renderer: [d] initialised, [f] its GL thread, [n] the input format, [c] the output surface. */
class i_2(@JvmField val f: Thread) {
    @JvmField val d = AtomicBoolean(true)
    @JvmField var n: Any = f_2.DEFAULT
    @JvmField var c: Any? = null
    @JvmField var program: Any? = null

    /** Rebuilds the program for the current format and [surface]. */
    fun m(surface: Any?) {
        program = n
    }

    companion object {
        /** Throws unless the initialised flag is [expected]. */
        @JvmStatic
        fun d(initialized: AtomicBoolean, expected: Boolean) {
            check(initialized.get() == expected) { if (expected) "OpenGlRenderer is not initialized" else "OpenGlRenderer is already initialized" }
        }

        /** Throws unless called on [thread]. */
        @JvmStatic
        fun c(thread: Thread) {
            check(Thread.currentThread() === thread) { "Method call must be called on the GL thread." }
        }
    }
}
