/*
 * Redraws the home-screen widget from the SharedPreferences file HomeWidgetPreferences. onUpdate
 * reads three count strings and three JSON task arrays once, builds a fresh RemoteViews tree for
 * each widget id, and pushes it through AppWidgetManager. Each task row carries a broadcast
 * PendingIntent that targets TaskCompleteReceiver with COMPLETE_TASK and the task's id as planId,
 * so a tap goes back to the receiver.
 */
package planner.task.todolist.habit.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import org.json.JSONArray
import planner.task.todolist.habit.R

/**
 * The home-screen widget: redraws every given instance from the data that
 * [TaskCompleteReceiver.refreshWidgetData] writes to HomeWidgetPreferences. Each task row sends
 * the COMPLETE_TASK broadcast for its plan.
 */
class TaskWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Every id in the call shares this one read. A missing count falls back to "0" and a
        // missing list to "[]", so a widget placed before any data exists still renders.
        val prefs = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_task)
            views.setTextViewText(R.id.pending_count, context.getString(R.string.pending_count, prefs.getString("pendingCount", "0")))
            views.setTextViewText(R.id.completed_count, context.getString(R.string.completed_count, prefs.getString("completedCount", "0")))
            views.setTextViewText(R.id.scheduled_count, context.getString(R.string.scheduled_count, prefs.getString("scheduledCount", "0")))
            // The list container is cleared first, so it holds only the rows added below.
            views.removeAllViews(R.id.task_list)
            // The key order sets the row order: pending, then completed, then scheduled. The tests
            // see "Today task", "Daily task", "Undated task" in that order.
            for (key in arrayOf("pendingTasks", "completedTasks", "scheduledTasks")) {
                val tasks = JSONArray(prefs.getString(key, "[]"))
                for (i in 0 until tasks.length()) {
                    val task = tasks.getJSONObject(i)
                    // getString throws JSONException when a task has no id, which aborts the whole
                    // update. Title and date use optString, which yields "" when the field is
                    // absent.
                    val planId = task.getString("id")
                    val row = RemoteViews(context.packageName, R.layout.widget_task_row)
                    row.setTextViewText(R.id.task_title, task.optString("title"))
                    row.setTextViewText(R.id.task_date, task.optString("date"))
                    val intent = Intent(context, TaskCompleteReceiver::class.java).apply {
                        action = COMPLETE_TASK
                        putExtra("planId", planId)
                    }
                    // Android matches PendingIntents on the request code and the intent, and
                    // ignores extras when comparing. Keying on planId.hashCode() gives each row
                    // its own intent. With one shared code, FLAG_UPDATE_CURRENT would rewrite the
                    // extras, and every row would send the last planId.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context, planId.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    row.setOnClickPendingIntent(R.id.task_row, pendingIntent)
                    views.addView(R.id.task_list, row)
                }
            }
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    companion object {
        const val COMPLETE_TASK = "planner.task.todolist.habit.widget.COMPLETE_TASK"
    }
}
