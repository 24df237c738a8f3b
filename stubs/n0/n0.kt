// Stand-in for the concurrency library's callback-to-future adapter: a completer, its future and
// the resolver that attaches a completer.
package n0

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/** A future completed through its [h_2]; cancelling it runs the completer's cancellation listeners. */
class k_2 : Future<Any?> {
    internal val future = CompletableFuture<Any?>()
    internal val cancellationListeners = ArrayList<Pair<Runnable, Executor>>()

    /** The value, once done; a failure throws ExecutionException. */
    val b: Any?
        get() = future.get()

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        val cancelled = future.cancel(mayInterruptIfRunning)
        if (cancelled) synchronized(cancellationListeners) { cancellationListeners.toList() }.forEach { (r, e) -> e.execute(r) }
        return cancelled
    }

    override fun isCancelled() = future.isCancelled
    override fun isDone() = future.isDone
    override fun get(): Any? = future.get()
    override fun get(timeout: Long, unit: TimeUnit): Any? = future.get(timeout, unit)
}

/** The completer: [b] its future; b(value) and d(error) complete it. */
class h_2 {
    @JvmField val b = k_2()

    fun b(value: Any?): Boolean = b.future.complete(value)

    fun d(error: Throwable): Boolean = b.future.completeExceptionally(error)

    /** Runs [listener] on [executor] if the future is cancelled. */
    fun a(listener: Runnable, executor: Executor) {
        synchronized(b.cancellationListeners) { b.cancellationListeners.add(listener to executor) }
    }
}

/** Attaches a completer; the result is a label. */
interface i_2 {
    fun b(callback: h_2): Any?
}
