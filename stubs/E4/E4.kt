// Stand-in for the crash-reporting library's controller and core (a service not rebuilt here):
// keys and recorded errors are kept in memory.
package E4

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The controller: [d] the user metadata, [o] the settings provider once set. */
class o_2(@JvmField val d: g3.p_2) {
    @JvmField var o: M2.s_2? = null
    @JvmField val keys = ConcurrentHashMap<String, String>()
    @JvmField val errors = CopyOnWriteArrayList<Throwable>()

    /** Opens the session [sessionId]; the user metadata is kept under it from now on. */
    fun c(sessionId: String, fatal: Boolean) {
        d.d = sessionId
    }

    /** Writes an internal key. */
    fun i(key: String, value: String) {
        keys[key] = value
    }

    /** Records an error thrown on [thread]. */
    fun g(settings: M2.s_2, thread: Thread, error: Throwable, fatal: Boolean) {
        errors.add(error)
    }
}

/** The core: [h] its controller, [c] the on-demand counters (recorded, dropped). */
class u_2(@JvmField val h: o_2, @JvmField val c: e2.e_2)
