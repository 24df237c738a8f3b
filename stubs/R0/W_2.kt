// Stand-in for a library completion handler; kind 2 completes the completer when the job ends.
package R0

class W_2(private val kind: Int, private val callback: n0.h_2, private val job: Any?) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause == null) callback.b(null) else callback.d(cause)
    }
}
