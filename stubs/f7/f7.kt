// Stand-ins for the coroutine library's job and its completion.
package f7

/** A job: handlers run once it completes. */
interface q0_2 {
    fun invokeOnCompletion(handler: (Throwable?) -> Unit): Any?
}

/** A job completed by [complete] or [cancel]. */
class H_2 : q0_2 {
    private val handlers = ArrayList<(Throwable?) -> Unit>()
    private var done = false
    private var cause: Throwable? = null

    override fun invokeOnCompletion(handler: (Throwable?) -> Unit): Any? {
        val runNow = synchronized(this) { if (!done) handlers.add(handler); done }
        if (runNow) handler(cause)
        return handler
    }

    fun complete() = finish(null)

    fun cancel(reason: Throwable) = finish(reason)

    private fun finish(reason: Throwable?) {
        val toRun = synchronized(this) {
            if (done) return
            done = true
            cause = reason
            handlers.toList()
        }
        toRun.forEach { it(reason) }
    }
}
