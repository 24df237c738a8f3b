// Stand-in for the event transport's uploader; the backend (a server) is a function that takes
// a batch of events.
package T2

import plugin.bridge.MultiCallback

/** The uploader: [c] the event store, [i] the client-health store. */
class j_2(@JvmField val c: Any?, @JvmField val i: Any?, private val backend: (List<U2.b_2>) -> Unit) {
    /** Sends the context's pending events and deletes them once sent. */
    fun a(context: N2.j_2, attempt: Int) {
        val store = c as U2.h_2
        val events = MultiCallback(0, store, context).apply_2(store.a()) as List<*>
        if (events.isEmpty()) return
        val batch = events.map { it as U2.b_2 }
        backend(batch)
        MultiCallback(11, this, batch.map { it.a }).a()
    }
}
