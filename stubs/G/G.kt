// Stand-ins for the camera library's classes (a camera device is not rebuilt here): the camera
// instance and its dispatcher, init, surfaces and requests, output info, images and errors.
package G

import android.content.Context
import android.os.HandlerThread
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/** The camera instance: [f] its scheduler thread, [d] its executor, [e] the context once initialised. */
class v_2(@JvmField val f: HandlerThread?, @JvmField val d: Executor) {
    @JvmField var e: Context? = null
}

/** The camera dispatcher: runs on [b] under lock [a]. */
class q_2(@JvmField val b: ExecutorService) : Executor {
    @JvmField val a = Any()

    override fun execute(command: Runnable) = b.execute(command)
}

/** Initialisation (kind 1): keeps the application context, then completes [callback]. */
class u_2(
    private val cameraX: v_2,
    private val context: Context,
    private val executor: Executor,
    private val kind: Int,
    private val callback: n0.h_2,
    private val startTime: Long,
) : Runnable {
    override fun run() {
        cameraX.e = context.applicationContext
        callback.b(null)
    }
}

/** A surface that is released with [a]. */
class v0_2 : L.k0_2 {
    @JvmField var released = false

    fun a() {
        released = true
    }
}

/** A surface request; [c] its dynamic range. */
class E0_2(@JvmField val c: Range) {
    class Range(private val tenBit: Boolean) {
        /** Whether the range is 10-bit. */
        fun a(): Boolean = tenBit
    }
}

/** A surface provider: [c] takes a request, kept in [a] until served. */
class p0_2 {
    @JvmField var a: E0_2? = null

    fun c(request: E0_2) {
        a = request
    }
}

/** Output info: [d] whether the output takes YUV. */
class l(@JvmField val d: Boolean)

/** Chooses the output format for [l]. */
interface D0_2 {
    fun c(info: l)
}

/** A captured image. */
class i0_2 : AutoCloseable {
    @JvmField var closed = false

    override fun close() {
        closed = true
    }
}

/** A capture error. */
class c0_2(message: String) : Exception(message)

/** A request delivered to an observer. */
class m0 : L.k0_2
