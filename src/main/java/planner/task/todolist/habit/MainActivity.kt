package planner.task.todolist.habit

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.dispatch.TaskRunner
import b6.FlutterActivity
import b6.c_2
import plugin.bridge.MultiCallback

/**
 * The app's activity on the Flutter host. Once the engine is up it registers the notification
 * channel's handler; an intent with action "execute_task" asks Flutter to complete its task.
 */
class MainActivity : FlutterActivity() {
    val notificationPermissionRequestCode = 1001

    override fun a(engine: c_2) {
        val notifications = e2.l(this, J6.g { getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager })
        k6.p_2(engine.c.e, NOTIFICATION_CHANNEL).b(MultiCallback(0, this, notifications))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        val taskId = intent?.getStringExtra("taskId")
        if (intent?.getStringExtra("action") == "execute_task" && taskId != null) {
            TaskRunner(0, this, taskId).run()
        }
    }

    companion object {
        const val NOTIFICATION_CHANNEL = "planner.task.todolist.habit/notification"
    }
}
