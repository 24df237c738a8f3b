// Stand-ins for small library tasks: the user-id persistence task, the notification channel
// removal, and the stream-update cancellation action.
package A

import android.app.NotificationManager
import android.os.Build
import java.util.concurrent.atomic.AtomicBoolean

/** A posted task; kind 7 persists the user metadata's changed user id. */
class y_2(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 7) {
            val metadata = target as g3.p_2
            var userId: String? = null
            var changed = false
            synchronized(metadata.Y) {
                if (metadata.Y.isMarked) {
                    userId = metadata.Y.reference
                    metadata.Y.set(userId, false)
                    changed = true
                }
            }
            if (changed) (metadata.b as G4.h_2).j(metadata.d as String, userId)
        }
    }
}

object b_2 {
    /** Removes the channel that e2.l.B creates. */
    @JvmStatic
    fun r(manager: NotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.deleteNotificationChannel(e2.l.CHANNEL_ID)
    }
}

/** Kind 15: cancels a stream update: flags it and detaches its listener. */
class l(
    private val cancelled: AtomicBoolean,
    private val builder: L.D0_2,
    private val listener: b0.J_2,
    private val kind: Int,
) : Runnable {
    override fun run() {
        cancelled.set(true)
        builder.b.callbacks.remove(listener)
    }
}
