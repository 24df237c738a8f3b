// Stand-ins for the camera library's future chain, immediate result, and async function.
package P

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/** An async function. */
interface a_2 {
    fun apply(input: Any?): n4.b_2
}

/** A future chain over another future. */
class j_2(private val future: Future<Any?>) : n4.b_2, Future<Any?> by future {
    companion object {
        @JvmStatic
        fun f(future: Future<Any?>): j_2 = j_2(future)
    }
}

/** An immediate result: kind 1 is a failure with [value] as its cause, any other kind the value. */
class l(private val value: Any?, private val kind: Int) : n4.b_2 {
    override fun cancel(mayInterruptIfRunning: Boolean) = false
    override fun isCancelled() = false
    override fun isDone() = true
    override fun get(): Any? = if (kind == 1) throw ExecutionException(value as Throwable) else value
    override fun get(timeout: Long, unit: TimeUnit): Any? = get()
}
