// Stand-in for the video library's stream-update listener: a capture completes its completer
// once, unless cancelled, and detaches it.
package b0

import java.util.concurrent.atomic.AtomicBoolean

class J_2(
    private val cancelled: AtomicBoolean,
    private val callback: n0.h_2,
    private val builder: L.D0_2,
) {
    /** A capture completed with [tags]. */
    fun a(tags: Map<String, Any?>) {
        if (cancelled.get() || tags["androidx.camera.video.VideoCapture.streamUpdate"] != callback.hashCode()) return
        callback.b(null)
        builder.b.callbacks.remove(this)
    }
}
