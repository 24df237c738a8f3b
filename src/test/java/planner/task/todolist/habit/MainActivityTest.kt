/*
 * Robolectric tests of MainActivity through its Flutter channels. messenger reaches the engine's
 * binary messenger. call() sends a method on the notification channel and captures the reply,
 * which arrives before call() returns. Reply envelopes are read as [result] for success, null for
 * not implemented, and [code, message, ...] for errors. completeTaskCalls records what the
 * activity sends on the widget_complete_task channel.
 */
package planner.task.todolist.habit

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Log
import app.dispatch.TaskRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A new controller, and so a new activity and engine, is built for each test instance.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity get() = controller.get()
    private val messenger get() = activity.J0.k1.b!!.c.e
    private val manager get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Sends a call on the notification channel and returns the reply envelope. */
    private fun call(method: String, args: Any? = null): Any? {
        // The sentinel tells "no reply" apart from a null reply, which means not implemented.
        var envelope: Any? = "no reply"
        k6.p_2(messenger, MainActivity.NOTIFICATION_CHANNEL).a(method, args, j6.f_2 { envelope = it })
        return envelope
    }

    private fun shown(): Notification? = shadowOf(manager).getNotification(227381890)

    private fun completeTaskCalls(): MutableList<String> {
        val received = ArrayList<String>()
        // This handler never replies. The tests only count the calls it receives.
        k6.p_2(messenger, "planner.task.todolist.habit/widget_complete_task").b(object : k6.n_2 {
            override fun onMethodCall(call: k6.m_2, result: k6.o_2) {
                received.add("${call.a} ${call.arguments}")
            }
        })
        return received
    }

    // Job 4

    @Test
    fun executeTaskIntentAsksFlutterToCompleteThePlan() {
        val received = completeTaskCalls()
        // The call reaches Flutter as "completeTask" with the map {planId=plan-1}.
        controller.newIntent(Intent().putExtra("action", "execute_task").putExtra("taskId", "plan-1"))
        assertEquals(listOf("completeTask {planId=plan-1}"), received)
    }

    @Test
    fun otherIntentsSendNothing() {
        val received = completeTaskCalls()
        controller.newIntent(Intent().putExtra("action", "open").putExtra("taskId", "plan-1"))
        // A different action, or execute_task without taskId, must send nothing.
        controller.newIntent(Intent().putExtra("action", "execute_task"))
        assertEquals(emptyList<String>(), received)
    }

    @Test
    fun completeTaskWithoutEngineOrWithFailingCallIsLogged() {
        val notCreated = Robolectric.buildActivity(MainActivity::class.java).get()
        // An activity that was never created has no engine, so kind 0 only logs an error.
        TaskRunner(0, notCreated, "x").run()
        k6.p_2(messenger, "planner.task.todolist.habit/widget_complete_task").b(object : k6.n_2 {
            override fun onMethodCall(call: k6.m_2, result: k6.o_2) = throw IllegalStateException("boom")
        })
        // A handler that throws also leads to an error log, and the second log entry carries
        // "boom".
        TaskRunner(0, activity, "y").run()
        val errors = ShadowLog.getLogsForTag("MainActivity").filter { it.type == Log.ERROR }
        assertEquals(2, errors.size)
        assertTrue(errors[1].msg.contains("boom"))
    }

    // Job 5

    @Test
    fun showNotificationPostsTitleAndContent() {
        // Success is [null]. The notification's title and text come from the map.
        assertEquals(listOf(null), call("showNotification", mapOf("title" to "Read", "content" to "20 pages")))
        val extras = shown()!!.extras
        assertEquals("Read", extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("20 pages", extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun updateReplacesWithEmptyDefaultsAndCancelRemoves() {
        call("showNotification", mapOf("title" to "Read", "content" to "20 pages"))
        // The update replaces the same notification, so there is still one, and a missing content
        // becomes "". Cancelling removes it and also deletes the "planner_ongoing" channel.
        assertEquals(listOf(null), call("updateNotification", mapOf("title" to "Run")))
        assertEquals(1, shadowOf(manager).size())
        val extras = shown()!!.extras
        assertEquals("Run", extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("", extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        assertEquals(listOf(null), call("cancelNotification"))
        assertNull(shown())
        assertNull(manager.getNotificationChannel("planner_ongoing"))
    }

    @Test
    fun requestNotificationPermissionAsksOnlyWhenNotGranted() {
        // Without the permission the reply is false, and POST_NOTIFICATIONS is requested with the
        // activity's request code. Once granted, the reply is true and the request is skipped.
        assertEquals(listOf(false), call("requestNotificationPermission"))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        assertEquals(activity.notificationPermissionRequestCode, request.requestCode)

        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(listOf(true), call("requestNotificationPermission"))
    }

    @Test
    fun unknownMethodIsNotImplementedAndFailureAnswersError() {
        // An unknown method gets a null envelope. A non-string title makes the handler answer
        // "ERROR" with a message naming java.lang.Integer, and nothing is posted.
        assertNull(call("vibrate"))
        val error = call("showNotification", mapOf("title" to 42)) as List<*>
        assertEquals("ERROR", error[0])
        assertTrue((error[1] as String).contains("java.lang.Integer"))
        assertNull(shown())
    }
}
