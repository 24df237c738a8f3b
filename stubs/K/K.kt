// Stand-ins for the camera library's take-picture pipeline: requests, their callbacks and the
// manager that tracks them.
package K

import java.util.concurrent.Executor

/** A request: [g] aborted, [c] completes when the image is captured, [a_3] its callback. */
class q_2(@JvmField val a_3: f_2) {
    @JvmField var g = false
    @JvmField val c = n0.h_2()
    @JvmField var completed = false

    /** Marks the final result delivered; it can be delivered once. */
    fun a() {
        O.h_2.k("The request is already completed.", !completed)
        completed = true
    }
}

/** A request's capture listener: [h] the request. */
class o_2(@JvmField val h: q_2)

/** The take-picture manager: [e] the requests in flight. */
class s_2 {
    @JvmField val e = ArrayList<q_2>()
}

/** Hands an image (kind 0) or a bitmap (kind 1) to the pending callback's result. */
class t_2(private val callback: f_2, private val value: Any, private val kind: Int) : Runnable {
    override fun run() {
        val pending = checkNotNull(callback.d) { "One and only one callback is allowed." }
        (pending.c as F6.z_2).a(value)
    }
}
