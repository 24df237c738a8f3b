// Stand-ins for the camera library's deferrable surfaces, session and capture configs, and its
// observables (observers, results, subscriptions).
package L

import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** Something an observer or consumer is handed. */
interface k0_2

/** Takes a [k0_2]. */
fun interface j0_2 {
    fun d(run: k0_2)
}

/** A deferrable surface: [e] its termination future, [c] closed, [b] use count, [a_3] its lock. */
class Z_2(@JvmField val e: Future<*>) {
    @JvmField val a_3 = Any()
    @JvmField var c = false
    @JvmField var b = 0

    /** Logs the surface counts. */
    fun e(used: Int, total: Int, message: String) {
        android.util.Log.d("DeferrableSurface", "$message (used: $used, total: $total) $this")
    }

    companion object {
        @JvmField val n = AtomicInteger()
        @JvmField val m = AtomicInteger()
    }
}

/** A surface tracked by a tracker. */
class G_2

/** A tag bundle. */
class r0_2 {
    @JvmField val a = HashMap<String, Any?>()
}

/** A session config builder: [b] its capture config. */
class D0_2 {
    @JvmField val b = Capture()

    /** A capture config builder: [g] its tags, [callbacks] the capture callbacks added by [b]. */
    class Capture {
        @JvmField val g: Any = r0_2()
        @JvmField val callbacks = ArrayList<Any>()

        fun b(callback: Any) {
            callbacks.add(callback)
        }
    }
}

/** A capture config: [b] its options; keys [j] (JPEG quality) and [i] (rotation). */
class Q_2(@JvmField val b: Options) {
    /** Options: D(key) throws IllegalArgumentException for a missing key. */
    class Options(private val values: Map<String, Any?>) {
        fun D(key: String): Any? {
            if (!values.containsKey(key)) throw IllegalArgumentException("Option does not exist: $key")
            return values[key]
        }
    }

    companion object {
        @JvmField val j = "camerax.core.captureConfig.jpegQuality"
        @JvmField val i = "camerax.core.captureConfig.rotation"
    }
}

/** The capture node: [b] the holder of the current target. */
class K_2(@JvmField val b: Any?)

/** The pipeline owner: [d] its capture node. */
class a_2(@JvmField val d: Any?)

/** A value of an observable. */
class F_2(@JvmField val a: Any?)

/** A current value. */
class q0_2(@JvmField val a: Any?)

/** An observable's result: [a] its value. */
class n0_2(@JvmField val a: F_2)

/** An observer: forwards results to [b] on [executor] while [a] is set. */
class m0(@JvmField val b: b1.J_2, private val executor: Executor) : (Any?) -> Unit {
    @JvmField val a = AtomicBoolean(true)

    override fun invoke(result: Any?) = executor.execute(app.dispatch.TaskRunner(24, this, result))
}

/** A subscription's callback: [a] the value, [onError] a failure. */
class s0_2(private val onValue: (Any?) -> Unit, private val onFailure: (Throwable) -> Unit) {
    fun a(value: Any?) = onValue(value)

    fun onError(error: Throwable) = onFailure(error)
}

/** A subscription to the future [a]. */
class V_2(@JvmField val a: n0.k_2)
