// Stand-ins for the WebView and camera plugins' classes: the JavaScript channel and its API,
// the reply callback (the same callback object as l5.b_2), and the result handed to Flutter.
package F6

import java.util.concurrent.CompletableFuture

/** A JavaScript channel: [b] its API. */
class u_2(@JvmField val b: q_2)

/** The JavaScript channel API: [a_3] its registrar. */
class q_2(@JvmField val a_3: A5.Y_2)

/** A reply callback; kind 1 ignores the reply. */
typealias f_2 = l5.b_2

/** A result handed to Flutter: [a] success, [b] error; [c] completes with it. */
class z_2 {
    @JvmField val c = CompletableFuture<Any?>()

    fun a(value: Any?) {
        c.complete(value)
    }

    fun b(error: Throwable) {
        c.completeExceptionally(error)
    }
}
