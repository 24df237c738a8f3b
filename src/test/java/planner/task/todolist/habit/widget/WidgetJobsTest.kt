/*
 * Tests TaskCompleteReceiver against the shipped schema that PlannerDb creates. tick() calls
 * onReceive directly, and each test then checks database rows, the HomeWidgetPreferences lists,
 * started activities and sent broadcasts. The receiver's own ticks work on the current day, so
 * tick tests use todayStart. The static status, save and refresh helpers take a day argument and
 * are pinned to the fixed Wednesday in wed.
 */
package planner.task.todolist.habit.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.Calendar
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import planner.task.todolist.habit.MainActivity
import planner.task.todolist.habit.PlannerDb
import planner.task.todolist.habit.R

@RunWith(RobolectricTestRunner::class)
class WidgetJobsTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val app = shadowOf(ctx)
    private val prefs get() = ctx.getSharedPreferences("HomeWidgetPreferences", 0)
    // Wednesday 2024-03-06, local midnight: weekday 3 (Monday=1), day of month 6.
    private val wed = Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, 6) }.timeInMillis
    /**
     * This is local midnight today. The receiver stamps the execution rows of repeating plans with
     * this value.
     */
    private val todayStart = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * onReceive runs synchronously, with no looper step. A null planId leaves the extra out
     * entirely.
     */
    private fun tick(planId: String?, action: String = TaskWidgetProvider.COMPLETE_TASK) =
        TaskCompleteReceiver().onReceive(ctx, Intent(action).apply { planId?.let { putExtra("planId", it) } })

    /**
     * Returns null both for no row and for SQL NULL, so tests can assertNull on a cleared column.
     */
    private fun SQLiteDatabase.long(sql: String, vararg args: String): Long? =
        rawQuery(sql, args).use { if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null }

    private fun SQLiteDatabase.done(planId: String, at: Long) = execSQL(
        "INSERT INTO planner_plan_execution (id, plan_id, is_completed, date_time) VALUES (?, ?, 1, ?)", arrayOf(planId, planId, at))

    /**
     * The UPDATE has no WHERE clause, so it must run before any other plan exists. Here
     * execute_date is wed + 1 ms, which counts as done on wed.
     */
    private fun SQLiteDatabase.onceDoneOnWed() = PlannerDb.addPlan(this, "once", 1, "Read", 1, 0, wed)
        .also { execSQL("UPDATE planner_plan SET execute_date = ?", arrayOf(wed + 1)) }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Lists task ids in stored order, and gives an empty list when the key is missing.
     */
    private fun ids(key: String) = JSONArray(prefs.getString(key, "[]")).let { a -> List(a.length()) { a.getJSONObject(it).getString("id") } }

    @Test
    fun tickingOnceTaskCompletesThenUndoes() {
        val db = PlannerDb.create(ctx)
        PlannerDb.addPlan(db, "once", 1, "Read", 1, 0, todayStart + 9 * 3600_000L)
        // The first tick marks the one-off plan done: execute_date is set and an execution row is
        // written with is_completed 1. The second tick clears execute_date and flips that same row
        // to 0, so the count stays 1.
        tick("once")
        assertTrue(db.long("SELECT execute_date FROM planner_plan")!! > 0)
        assertEquals(1L, db.long("SELECT is_completed FROM planner_plan_execution"))
        assertEquals(listOf("once"), ids("completedTasks"))
        tick("once")
        assertNull(db.long("SELECT execute_date FROM planner_plan"))
        assertEquals(0L, db.long("SELECT is_completed FROM planner_plan_execution"))
        assertEquals(1L, db.long("SELECT count(*) FROM planner_plan_execution"))
        assertEquals(listOf("once"), ids("pendingTasks"))
        // A once-task completed on an earlier day is undone from the completed list, not
        // re-completed.
        assertNull(app.nextStartedActivity) // goal type 1 is checked directly
        assertTrue(app.broadcastIntents.isEmpty()) // no widget placed
        // A once-task completed on an earlier day is undone from the completed list, not re-completed.
        val yesterday = todayStart - 86_400_000L + 10 * 3600_000L
        PlannerDb.addPlan(db, "old", 1, "Old", 1, 0, yesterday)
        db.done("old", yesterday)
        db.execSQL("UPDATE planner_plan SET execute_date = ? WHERE id = 'old'", arrayOf(yesterday))
        tick("old")
        assertNull(db.long("SELECT execute_date FROM planner_plan WHERE id = 'old'"))
        assertEquals(0L, db.long("SELECT is_completed FROM planner_plan_execution WHERE plan_id = 'old'"))
        assertEquals(1L, db.long("SELECT count(*) FROM planner_plan_execution WHERE plan_id = 'old'"))
    }

    @Test
    fun tickingRepeatTaskOfOtherGoalTypeOpensAppAndRefreshesWidget() {
        val db = PlannerDb.create(ctx)
        PlannerDb.addPlan(db, "run", 1, "Run", 2, 1, null)
        val widgetId = shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(TaskWidgetProvider::class.java, R.layout.widget_task)
        // Goal type 2 with repeat type 1 inserts an execution row at todayStart and starts
        // MainActivity with execute_task. It also broadcasts APPWIDGET_UPDATE to the provider,
        // listing the one placed widget id.
        tick("run")
        assertEquals(todayStart, db.long("SELECT date_time FROM planner_plan_execution WHERE is_completed = 1"))
        val started = app.nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("execute_task", started.getStringExtra("action"))
        assertEquals("run", started.getStringExtra("taskId"))
        val refresh = app.broadcastIntents.single()
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, refresh.action)
        assertEquals(TaskWidgetProvider::class.java.name, refresh.component!!.className)
        assertEquals(listOf(widgetId), refresh.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.toList())
        tick("run") // undo: same row back to 0, app not opened
        assertEquals(0L, db.long("SELECT is_completed FROM planner_plan_execution"))
        assertEquals(1L, db.long("SELECT count(*) FROM planner_plan_execution"))
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun invalidBroadcastsChangeNothing() {
        // Each bad case must leave the database, the preferences and the activity stack untouched.
        tick("once") // no my.db yet: nothing happens, no exception
        val db = PlannerDb.create(ctx)
        PlannerDb.addPlan(db, "once", 1, "Read", 2, 0, todayStart)
        tick(null)
        tick("once", action = "some.other.ACTION")
        tick("missing")
        for (table in listOf("planner_plan_execution", "planner_plan_daily_complete"))
            assertEquals(0L, db.long("SELECT count(*) FROM $table"))
        assertNull(db.long("SELECT execute_date FROM planner_plan"))
        assertTrue(prefs.all.isEmpty())
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun dailyStatusAllPartlyNone() {
        val db = PlannerDb.create(ctx)
        // Codes as traced below: 3 when nothing is due or nothing is done, 1 when everything due
        // is done, and 2 when only part is done.
        val status = { TaskCompleteReceiver.queryDailyStatus(db, 1, wed) }
        assertEquals(3, status())
        PlannerDb.addPlan(db, "once", 1, "Read", 1, 0, wed + 3600_000L)
        // A plan starting the next day is not due on wed, so the status stays 3.
        PlannerDb.addPlan(db, "later", 1, "Later", 1, 0, wed + 86_400_000L)
        assertEquals(3, status())
        db.execSQL("UPDATE planner_plan SET execute_date = ? WHERE id = 'once'", arrayOf(wed + 7200_000L))
        // The one plan due is now done, so the status is 1. Adding an undone daily plan makes it
        // 2.
        assertEquals(1, status())
        PlannerDb.addPlan(db, "daily", 1, "Run", 1, 1, null)
        assertEquals(2, status())
    }

    @Test
    fun weeklyAndMonthlyPlansCountOnlyOnListedDays() {
        val db = PlannerDb.create(ctx)
        val status = { TaskCompleteReceiver.queryDailyStatus(db, 1, wed) }
        db.onceDoneOnWed()
        PlannerDb.addPlan(db, "later", 1, "L", 1, 1, wed + 86_400_000L)
        // Weekdays run Monday=1, so wed is 3. Month days list the day of the month, where wed is
        // 6. Plans whose repeat JSON is malformed or lacks the list count as not due.
        PlannerDb.addPlan(db, "w-off", 1, "W", 1, 2, null, """{"weekdays":[1,2,4,5,6,7]}""")
        PlannerDb.addPlan(db, "m-off", 1, "M", 1, 3, null, """{"monthDays":[5,7]}""")
        PlannerDb.addPlan(db, "w-bad", 1, "W", 1, 2, null, "{oops")
        PlannerDb.addPlan(db, "m-bad", 1, "M", 1, 3, null, "{}")
        assertEquals(1, status())
        PlannerDb.addPlan(db, "w-on", 1, "W", 1, 2, null, """{"weekdays":[3]}""")
        assertEquals(2, status())
        // The widget's pending list matches the status: only w-on is due and undone.
        TaskCompleteReceiver.refreshWidgetData(ctx, db, 1, wed) // the widget lists as pending what the status counts
        assertEquals(listOf("w-on"), ids("pendingTasks"))
        // Marking w-on done brings the status back to 1, and the monthly plan due on day 6 makes
        // it 2.
        db.done("w-on", wed)
        assertEquals(1, status())
        PlannerDb.addPlan(db, "m-on", 1, "M", 1, 3, null, """{"monthDays":[6]}""")
        assertEquals(2, status())
    }

    @Test
    fun saveDailyCompleteInsertsThenUpdatesOneRow() {
        val db = PlannerDb.create(ctx)
        // The row is keyed by user and by wed's year, month and day. Its status is 3 first. After
        // onceDoneOnWed the second save updates it to 1 instead of adding a row.
        TaskCompleteReceiver.saveDailyComplete(db, 1, wed)
        val row = "SELECT status FROM planner_plan_daily_complete WHERE user_id = 1 AND date_year = 2024 AND date_month = 3 AND date_day = 6"
        assertEquals(3L, db.long(row))
        db.onceDoneOnWed()
        TaskCompleteReceiver.saveDailyComplete(db, 1, wed)
        assertEquals(1L, db.long(row))
        assertEquals(1L, db.long("SELECT count(*) FROM planner_plan_daily_complete"))
    }

    @Test
    fun refreshWidgetDataListsTasksAndWidgetRowsSendCompleteTask() {
        val db = PlannerDb.create(ctx)
        PlannerDb.addPlan(db, "today", 1, "Today task", 1, 0, wed + 9 * 3600_000L)
        PlannerDb.addPlan(db, "future", 1, "Future task", 1, 0, wed + 2 * 86_400_000L)
        PlannerDb.addPlan(db, "undated", 1, "Undated task", 1, 0, null)
        PlannerDb.addPlan(db, "daily", 1, "Daily task", 1, 1, null)
        db.done("daily", wed)
        val manager = shadowOf(AppWidgetManager.getInstance(ctx))
        val widgetId = manager.createWidget(TaskWidgetProvider::class.java, R.layout.widget_task)
        // On wed: the plan timed that day is pending, the done daily plan is completed, and the
        // undated one-off is scheduled with date "". The plan two days ahead is in no list, and
        // each count is "1".
        TaskCompleteReceiver.refreshWidgetData(ctx, db, 1, wed)
        assertEquals(listOf("today"), ids("pendingTasks"))
        assertEquals(listOf("daily"), ids("completedTasks"))
        assertEquals(listOf("undated"), ids("scheduledTasks"))
        assertEquals("", JSONArray(prefs.getString("scheduledTasks", null)).getJSONObject(0).getString("date"))
        assertEquals(listOf("1", "1", "1"), listOf("pendingCount", "completedCount", "scheduledCount").map { prefs.getString(it, null) })

        // The rows come out in pending, completed, scheduled order, as the provider builds them.
        TaskWidgetProvider().onUpdate(ctx, AppWidgetManager.getInstance(ctx), intArrayOf(widgetId))
        val view = manager.getViewFor(widgetId)
        assertEquals("To do: 1", view.text(R.id.pending_count))
        val rows = view.findViewById<ViewGroup>(R.id.task_list)!!
        assertEquals(listOf("Today task", "Daily task", "Undated task"), List(rows.childCount) { rows.getChildAt(it).text(R.id.task_title) })
        // Tapping the third row sends COMPLETE_TASK straight to TaskCompleteReceiver with planId
        // "undated".
        rows.getChildAt(2).findViewById<View>(R.id.task_row)!!.performClick()
        val sent = app.broadcastIntents.single()
        assertEquals(TaskWidgetProvider.COMPLETE_TASK, sent.action)
        assertEquals(TaskCompleteReceiver::class.java.name, sent.component!!.className)
        assertEquals("undated", sent.getStringExtra("planId"))
    }
}
