// Stand-ins for small library holders: a two-value holder that is also the app's notification
// helper, a pair, a message channel, and the billing converters.
package e2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * Holds [b] and [c]. As the notification helper, [b] is the context and [c] the lazy
 * NotificationManager; as a pending capture callback, [b] the file and [c] the result.
 */
class l(@JvmField val b: Any?, @JvmField val c: Any?) : L.k0_2 {
    /** Posts the app's ongoing notification with [title] and [content]. */
    fun B(title: String, content: String) {
        val context = b as Context
        val manager = (c as J6.g).a() as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Tasks", NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(context, CHANNEL_ID)
        } else {
            Notification.Builder(context)
        }
        val notification = builder
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(content)
            .setOngoing(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        const val CHANNEL_ID = "planner_ongoing"
        const val NOTIFICATION_ID = 227381890
    }
}

/** Two values. */
class e_2(@JvmField val b: Any?, @JvmField val c: Any?)

/** A message channel on a messenger: [q] sends a message and hands the reply on. */
class i_2(
    private val messenger: k6.f_2,
    private val name: String,
    private val codec: k6.l,
    private val taskQueue: Any?,
    private val flags: Int,
) {
    fun q(message: Any?, reply: ((Any?) -> Unit)?) = messenger.send(name, message, reply)
}

/** The billing result record: [a] the response code, [b] the debug message. */
class f_2(@JvmField val a: Int, @JvmField val b: String) {
    companion object {
        @JvmStatic
        fun r(result: m2.e_2): f_2 = f_2(result.a, result.b)

        /** The product type as the Flutter side names it. */
        @JvmStatic
        fun S(type: String?): String = type!!.uppercase()
    }
}
