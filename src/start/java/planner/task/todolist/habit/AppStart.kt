/*
 * Runs the app end to end under Robolectric. PlannerDb builds the SQLite file that the receiver
 * reads, and AppStart.start wires a recorder onto the Flutter channel before anything can call it.
 * Only then does it seed plans, place a widget and fire the broadcasts. After each broadcast the
 * main looper is drained and any started activity is handed to the live MainActivity, so each
 * completion fully settles before the next one.
 */
package planner.task.todolist.habit

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Calendar
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import planner.task.todolist.habit.widget.TaskWidgetProvider

/** Creates app_flutter/databases/my.db from the schema that ships with the app, as the Flutter side would. */
object PlannerDb {
    /**
     * The file lives beside filesDir, under app_flutter/databases. mkdirs is needed because
     * openOrCreateDatabase cannot create missing parent directories.
     */
    fun create(context: Context): SQLiteDatabase {
        val file = File(context.filesDir.parent, "app_flutter/databases/my.db")
        file.parentFile!!.mkdirs()
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        // The schema comes from the classpath root. The !! throws at once if the resource is not
        // packaged.
        val sql = PlannerDb::class.java.getResource("/planner_schema.sql")!!.readText()
        // Whole lines starting with "--" are dropped before splitting on ';', and empty pieces are
        // skipped, so the text after the final ';' runs nothing. The schema must use ';' only to
        // end statements, and comments only on lines of their own.
        sql.lines().filterNot { it.trimStart().startsWith("--") }.joinToString("\n")
            .split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { db.execSQL(it) }
        return db
    }

    /**
     * goal is stored as JSON, for example goalType 2 becomes {"type":2}. start_time,
     * global_order_num, is_deleted and update_time are fixed at 0. A null startDate or repeat
     * binds SQL NULL, and execute_date is left unset (the tests read it back as NULL).
     */
    fun addPlan(db: SQLiteDatabase, id: String, userId: Int, title: String, goalType: Int, repeatType: Int, startDate: Long?, repeat: String? = null) {
        db.execSQL(
            "INSERT INTO planner_plan (id, user_id, title, goal, repeat_type, repeat, start_date, start_time, global_order_num, is_deleted, update_time) VALUES (?, ?, ?, ?, ?, ?, ?, 0, 0, 0, 0)",
            arrayOf(id, userId, title, "{\"type\":$goalType}", repeatType, repeat, startDate)
        )
    }
}

/**
 * The start: the host's part and no more. Launches MainActivity, creates the database with a few
 * plans, places one widget, sends the widget's COMPLETE_TASK broadcast for one plan, and prints
 * what the widget shows and what the Flutter side received. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val received = ArrayList<String>()
        // The handler must be registered on the engine's messenger before the broadcasts, or the
        // completeTask calls would go unrecorded. It replies true so the caller sees success.
        k6.p_2(controller.get().J0.k1.b!!.c.e, "planner.task.todolist.habit/widget_complete_task").b(object : k6.n_2 {
            override fun onMethodCall(call: k6.m_2, result: k6.o_2) {
                received.add("${call.a} ${call.arguments}")
                (result as j6.f_2).a(true)
            }
        })

        // This is nine o'clock on the current day, so plan-read falls inside the receiver's notion
        // of today.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 9) }.timeInMillis
        PlannerDb.create(context).use { db ->
            PlannerDb.addPlan(db, "plan-read", 1, "Read 20 pages", 1, 0, today)
            // Goal type 2 is the case that, per WidgetJobsTest, makes the receiver start
            // MainActivity with execute_task. plan-read has goal type 1 and is ticked directly.
            PlannerDb.addPlan(db, "plan-run", 1, "Run 5 km", 2, 1, null)
            PlannerDb.addPlan(db, "plan-call", 1, "Call the bank", 1, 0, null)
        }

        val widgetManager = shadowOf(AppWidgetManager.getInstance(context))
        val widgetId = widgetManager.createWidget(TaskWidgetProvider::class.java, R.layout.widget_task)

        // Only plan-run should yield a started activity. nextStartedActivity consumes the entry,
        // so a later iteration never re-delivers it.
        for (planId in listOf("plan-read", "plan-run")) {
            // setPackage keeps delivery to this app's receivers.
            context.sendBroadcast(Intent(TaskWidgetProvider.COMPLETE_TASK).setPackage(context.packageName).putExtra("planId", planId))
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // The system hands an activity start to the running single-top MainActivity.
            shadowOf(context as android.app.Application).nextStartedActivity?.let { controller.newIntent(it) }
        }

        println("Widget shows:")
        printTexts(widgetManager.getViewFor(widgetId), "  ")
        println("Flutter side received: $received")
    }

    /**
     * The walk is depth-first and the indent never grows, so the output is one flat list of texts
     * in layout order.
     */
    private fun printTexts(view: View, indent: String) {
        if (view is TextView) println(indent + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }
}
