/*
 * Toggles one plan's completion for today when a widget sends the complete-task broadcast, then
 * refreshes everything derived from it. onReceive opens the app's SQLite file, flips or creates
 * the matching planner_plan_execution row, and for once-tasks (repeat_type 0) also sets or clears
 * planner_plan.execute_date. It then calls saveDailyComplete, which uses queryDailyStatus to store
 * the day's overall status. Next it calls refreshWidgetData, which rewrites the widget's task
 * lists in the HomeWidgetPreferences store. Only after both does it send the widget update
 * broadcast and, for some goal types, launch MainActivity; the caller opens the database and
 * closes it in a finally block.
 */
package planner.task.todolist.habit.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.io.File
import java.util.Calendar
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import planner.task.todolist.habit.MainActivity

/**
 * The receiver keeps no fields, so each broadcast reopens the database and rereads all state;
 * nothing carries over between calls.
 */
class TaskCompleteReceiver : BroadcastReceiver() {
    
    /**
     * All database work runs synchronously inside this call. None of the statements are wrapped in
     * a transaction, so each UPDATE or INSERT is committed as soon as it runs. An exception thrown
     * midway therefore leaves the earlier statements written.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("TaskCompleteReceiver", "收到广播: action=${intent.action}")
        // The action must match this exact string. Any other action, including null, is only
        // logged and nothing else happens.
        if (intent.action == "planner.task.todolist.habit.widget.COMPLETE_TASK") {
            val planId = intent.getStringExtra("planId")
            Log.d("TaskCompleteReceiver", "收到完成打卡请求: planId=$planId")
            // A missing planId extra ends the call after a log line, with no database access.
            if (planId != null) {
                // Any exception from opening the file, running SQL or sending broadcasts ends up
                // in the catch at the bottom, where it is logged and swallowed. The broadcast
                // itself never fails visibly.
                try {
                    Log.d("TaskCompleteReceiver", "开始完成打卡: $planId")
                    
                    // 打开数据库
                    val dataDir = context.filesDir.parent
                    val flutterDbFile = File(dataDir, "app_flutter/databases/my.db")
                    val defaultDbFile = context.getDatabasePath("my.db")
                    
                    // The app_flutter copy wins when both files exist. If neither exists the
                    // method returns before opening anything, so no empty database is created.
                    val dbFile = if (flutterDbFile.exists()) {
                        flutterDbFile
                    } else if (defaultDbFile.exists()) {
                        defaultDbFile
                    } else {
                        Log.e("TaskCompleteReceiver", "数据库文件不存在，尝试路径1: ${flutterDbFile.absolutePath}, 路径2: ${defaultDbFile.absolutePath}")
                        return
                    }
                    
                    Log.d("TaskCompleteReceiver", "使用数据库路径: ${dbFile.absolutePath}")
                    
                    // OPEN_READWRITE without the create flag needs an existing file, which the
                    // check above guarantees.
                    val db = SQLiteDatabase.openDatabase(
                        dbFile.absolutePath,
                        null,
                        SQLiteDatabase.OPEN_READWRITE
                    )
                    
                    // This finally closes the database on every exit after opening. That includes
                    // the early return when the plan is missing and any exception thrown inside.
                    try {
                        // One timestamp is shared by update_time, add_time, the completion
                        // date_time and execute_date. All rows written in this call therefore
                        // carry the same instant.
                        val currentTime = System.currentTimeMillis()
                        
                        // 获取今天的开始和结束时间戳
                        val todayCalendar = Calendar.getInstance()
                        // Clearing the hour, minute, second and millisecond fields gives local
                        // midnight. For example, 14:30:12.345 becomes 00:00:00.000 of the same day
                        // in the device time zone.
                        todayCalendar.set(Calendar.HOUR_OF_DAY, 0)
                        todayCalendar.set(Calendar.MINUTE, 0)
                        todayCalendar.set(Calendar.SECOND, 0)
                        todayCalendar.set(Calendar.MILLISECOND, 0)
                        val todayStart = todayCalendar.timeInMillis
                        // The next local midnight, so a 23- or 25-hour daylight-saving day is whole.
                        todayCalendar.add(Calendar.DAY_OF_MONTH, 1)
                        // todayStart and todayEnd form a half-open range. Every "today" query in
                        // this file uses date_time >= todayStart AND date_time < todayEnd.
                        val todayEnd = todayCalendar.timeInMillis
                        
                        // 获取任务信息
                        val planCursor = db.rawQuery(
                            "SELECT user_id, repeat_type, goal FROM planner_plan WHERE id = ? AND is_deleted = 0",
                            arrayOf(planId)
                        )
                        
                        // A plan that does not exist or is soft-deleted stops processing here. No
                        // execution row, daily status or widget data is touched.
                        if (!planCursor.moveToFirst()) {
                            Log.e("TaskCompleteReceiver", "任务不存在: $planId")
                            planCursor.close()
                            return
                        }
                        
                        // user_id, repeat_type and goal are copied into any new execution row and
                        // drive the later branches. goal is also parsed as JSON when deciding
                        // whether to open the app.
                        val userId = planCursor.getInt(planCursor.getColumnIndexOrThrow("user_id"))
                        val repeatType = planCursor.getInt(planCursor.getColumnIndexOrThrow("repeat_type"))
                        val goal = planCursor.getString(planCursor.getColumnIndexOrThrow("goal"))
                        planCursor.close()
                        
                        // 查询当前完成记录
                        // 单次任务：查询未指定日期、今天或完成时（execute_date）的最新记录
                        // 重复任务：只查询今天的记录
                        val executionCursor = if (repeatType == 0) {
                            // 单次任务：查询未指定日期、今天或完成时的执行记录
                            db.rawQuery(
                                """
                                SELECT id, is_completed, date_time 
                                FROM planner_plan_execution 
                                WHERE plan_id = ? 
                                AND (
                                    (date_time IS NULL OR date_time = 0) 
                                    OR (date_time >= ? AND date_time < ?)
                                    OR date_time = (SELECT execute_date FROM planner_plan WHERE id = ?)
                                )
                                AND is_deleted = 0
                                ORDER BY update_time DESC
                                LIMIT 1
                                """.trimIndent(),
                                arrayOf(planId, todayStart.toString(), todayEnd.toString(), planId)
                            )
                        } else {
                            // 重复任务：只查询今天的记录
                            db.rawQuery(
                                "SELECT id, is_completed FROM planner_plan_execution WHERE plan_id = ? AND date_time >= ? AND date_time < ? AND is_deleted = 0",
                                arrayOf(planId, todayStart.toString(), todayEnd.toString())
                            )
                        }
                        
                        // For once-tasks (repeat_type 0) this is the most recently updated row
                        // that is undated (NULL or 0), dated today, or dated at the plan's
                        // execute_date (its completion, on any day). For repeat tasks it is the
                        // first of today's rows.
                        val executionExists = executionCursor.moveToFirst()
                        // An existing row keeps its id so it can be updated in place. Otherwise a
                        // fresh random UUID becomes the id of the row inserted below.
                        val executionId = if (executionExists) {
                            executionCursor.getString(executionCursor.getColumnIndexOrThrow("id"))
                        } else {
                            UUID.randomUUID().toString()
                        }
                        
                        // With no matching row the task counts as not completed. A first tap
                        // therefore always completes it.
                        val isCompleted = if (executionExists) {
                            executionCursor.getInt(executionCursor.getColumnIndexOrThrow("is_completed"))
                        } else {
                            0
                        }
                        executionCursor.close()
                        
                        // 切换状态
                        val newIsCompleted = if (isCompleted == 0) 1 else 0
                        // complete_data mirrors the toggle as 1.0 or 0.0.
                        val newCompleteData = if (newIsCompleted == 1) 1.0 else 0.0
                        
                        // Four write paths follow. A once-task with a row updates that row by id.
                        // A repeat task with a row updates every non-deleted row of the plan dated
                        // today, setting all of them to the value toggled from the first row read.
                        // A missing row always leads to an insert.
                        if (executionExists) {
                            // 更新执行记录
                            if (repeatType == 0) {
                                // 单次任务：更新找到的记录
                                val updateSql = if (newIsCompleted == 1) {
                                    """
                                    UPDATE planner_plan_execution 
                                    SET is_completed = ?, complete_data = ?, date_time = ?, is_skipped = 0, is_deleted = 0, update_time = ?
                                    WHERE id = ?
                                    """.trimIndent()
                                } else {
                                    """
                                    UPDATE planner_plan_execution 
                                    SET is_completed = ?, complete_data = ?, is_skipped = 0, is_deleted = 0, update_time = ?
                                    WHERE id = ?
                                    """.trimIndent()
                                }
                                // The parameter order must match the placeholders. When
                                // completing, date_time is set to currentTime, so the row ends up
                                // stamped with the same instant as execute_date. That is what lets
                                // the lookup above find it again through date_time = execute_date
                                // on a later day. For example, completing at 14:30 stores 14:30 in
                                // both places; undoing keeps the row's date_time and clears only
                                // the flags.
                                val updateParams = if (newIsCompleted == 1) {
                                    arrayOf(newIsCompleted, newCompleteData, currentTime, currentTime, executionId)
                                } else {
                                    arrayOf(newIsCompleted, newCompleteData, currentTime, executionId)
                                }
                                // Values are passed as bind arguments, not spliced into the SQL
                                // text.
                                db.execSQL(updateSql, updateParams)
                            } else {
                                // 重复任务：更新今天的记录
                                db.execSQL(
                                    """
                                    UPDATE planner_plan_execution 
                                    SET is_completed = ?, complete_data = ?, is_skipped = 0, is_deleted = 0, update_time = ?
                                    WHERE plan_id = ? AND date_time >= ? AND date_time < ? AND is_deleted = 0
                                    """.trimIndent(),
                                    arrayOf(newIsCompleted, newCompleteData, currentTime, planId, todayStart, todayEnd)
                                )
                            }
                        } else {
                            // 插入执行记录
                            val executionDateTime = if (repeatType == 0 && newIsCompleted == 1) {
                                // An insert only happens when no row was found. In that case
                                // isCompleted was 0, so newIsCompleted is 1 here and a once-task's
                                // new row is stamped with the completion instant.
                                currentTime
                            } else if (repeatType != 0) {
                                // Repeat-task rows are stamped at todayStart. This keeps them
                                // inside the [todayStart, todayEnd) range that every repeat query
                                // in this file uses.
                                todayStart
                            } else {
                                0L
                            }
                            // The bind array follows the column list. parent_id is an empty
                            // string, while is_skipped, is_synchronized and is_deleted are fixed
                            // at 0 in the SQL. user_id and goal are copied from the plan row read
                            // above.
                            db.execSQL(
                                """
                                INSERT INTO planner_plan_execution 
                                (id, parent_id, user_id, plan_id, goal, is_completed, complete_data, date_time, is_skipped, is_synchronized, is_deleted, add_time, update_time)
                                VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0, 0, 0, ?, ?)
                                """.trimIndent(),
                                arrayOf(executionId, "", userId, planId, goal, newIsCompleted, newCompleteData, executionDateTime, currentTime, currentTime)
                            )
                        }
                        
                        // 对于单次任务，同步更新 planner_plan 表的 execute_date
                        if (repeatType == 0) {
                            // execute_date is the once-task's completion marker: now on
                            // completion, NULL on undo. queryDailyStatus and refreshWidgetData
                            // both read it, so it has to be written before they run.
                            val executeDate = if (newIsCompleted == 1) currentTime else null
                            // A null element in the bind array binds SQL NULL, which clears the
                            // column.
                            db.execSQL(
                                "UPDATE planner_plan SET execute_date = ?, update_time = ? WHERE id = ?",
                                arrayOf(executeDate, currentTime, planId)
                            )
                        }
                        
                        // The order below matters. The daily status is saved first, then the
                        // widget lists are rebuilt from the updated rows, and only then are the
                        // widgets told to redraw.
                        Log.d("TaskCompleteReceiver", "打卡完成成功: $planId, is_completed=$newIsCompleted")
                        
                        // 更新每日完成状态到数据库
                        saveDailyComplete(db, userId, todayStart)
                        
                        // 刷新小部件数据
                        refreshWidgetData(context, db, userId, todayStart)
                        
                        // 触发小部件更新
                        val appWidgetManager = AppWidgetManager.getInstance(context)
                        // These are the ids of every placed TaskWidgetProvider instance for this
                        // app.
                        val appWidgetIds = appWidgetManager.getAppWidgetIds(
                            android.content.ComponentName(context, TaskWidgetProvider::class.java)
                        )
                        // When no widget is placed, no update broadcast is sent, but the
                        // preferences have already been rewritten.
                        if (appWidgetIds.isNotEmpty()) {
                            // An explicit intent to the provider with the standard update action
                            // and the full id array asks every placed instance to redraw.
                            val refreshIntent = Intent(context, TaskWidgetProvider::class.java).apply {
                                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                            }
                            // The broadcast is sent after refreshWidgetData has written the new
                            // lists with apply(). Those values are already visible through the
                            // same SharedPreferences object in this process.
                            context.sendBroadcast(refreshIntent)
                            Log.d("TaskCompleteReceiver", "已触发小部件更新，appWidgetIds: ${appWidgetIds.contentToString()}")
                        }
                        
                        // 判断是否需要打开 app
                        // 只有非直接打卡的任务才需要打开 app
                        // 从任务的 goal 字段判断类型
                        val needOpenApp = try {
                            // goal is expected to be a JSON object with an integer "type". Type 1
                            // marks a task that can be checked directly from the widget.
                            val goalJson = JSONObject(goal)
                            val goalType = goalJson.getInt("type")
                            // Example: {"type":1} gives true and never opens the app. {"type":2}
                            // gives false, so completing it opens the app.
                            val canCheckDirectly = goalType == 1
                            val isCompleting = newIsCompleted == 1  // 打卡完成
                            
                            // The logged needOpenApp value uses the same expression as the result
                            // returned on the next lines.
                            Log.d("TaskCompleteReceiver", "任务类型判断: goalType=$goalType, canCheckDirectly=$canCheckDirectly, isCompleting=$isCompleting, needOpenApp=${isCompleting && !canCheckDirectly}")
                            
                            // 只有打卡完成且不是直接打卡的任务才需要打开 app
                            isCompleting && !canCheckDirectly
                        } catch (e: Exception) {
                            // A null goal, malformed JSON or a missing or non-integer "type" ends
                            // up here. The result then depends only on whether this tap completed
                            // the task.
                            Log.e("TaskCompleteReceiver", "解析 goal 失败: ${e.message}", e)
                            // 解析失败时，只有打卡完成才需要打开 app
                            newIsCompleted == 1
                        }
                        
                        // The database changes are already committed at this point. Launching the
                        // app is a follow-up and its outcome does not affect the toggle.
                        if (needOpenApp) {
                            try {
                                // This local intent shadows the onReceive parameter inside this
                                // block.
                                val intent = Intent(context, MainActivity::class.java).apply {
                                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity
                                    // from a non-activity Context such as this receiver.
                                    // SINGLE_TOP reuses the activity if it is already on top of
                                    // its task.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    // 设置执行任务的 action
                                    putExtra("action", if (newIsCompleted == 1) "execute_task" else "refreshWidget")
                                    // MainActivity receives the plan id under the "taskId" key,
                                    // next to the "action" extra.
                                    putExtra("taskId", planId)
                                }
                                // Any exception from startActivity is caught just below and
                                // logged. It does not reach the outer catch and does not undo the
                                // database writes.
                                context.startActivity(intent)
                                Log.d("TaskCompleteReceiver", "已启动应用（任务类型需要打开 app）")
                            } catch (e: Exception) {
                                Log.e("TaskCompleteReceiver", "无法启动应用: ${e.message}", e)
                            }
                        } else {
                            Log.d("TaskCompleteReceiver", "不需要打开 app（任务可以直接打卡或取消打卡）")
                        }
                    } finally {
                        // Closing here runs after every helper call, because both companion
                        // functions borrow this connection and never close it themselves.
                        db.close()
                    }
                } catch (e: Exception) {
                    // Errors are only logged. The receiver sends no result back and does not
                    // retry.
                    Log.e("TaskCompleteReceiver", "完成打卡失败: ${e.message}", e)
                }
            } else {
                // Reached only when the action matched but the planId extra was absent.
                Log.e("TaskCompleteReceiver", "planId 为空")
            }
        } else {
            Log.d("TaskCompleteReceiver", "未知的广播 action: ${intent.action}")
        }
    }
    
    companion object {
        /**
         * 查询每日完成状态
         * @param db 数据库对象
         * @param userId 用户ID
         * @param todayStart 今天的开始时间戳
         * @return 1: 全部完成, 2: 部分完成, 3: 没有完成（或无任务、出错）
         */
        @JvmStatic
        fun queryDailyStatus(db: SQLiteDatabase, userId: Int, todayStart: Long): Int {
            // todayStart is treated as local midnight. The next local midnight is derived from it
            // by adding one calendar day, which copes with 23- or 25-hour days.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = todayStart
            
            val todayEnd = (calendar.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
            
            // Calendar numbers Sunday as 1. Examples of the mapping below: Sunday 1 becomes 7,
            // Monday 2 becomes 1, Wednesday 4 becomes 3, Saturday 7 becomes 6.
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            // Calendar: Sunday = 1, Monday = 2, ..., Saturday = 7
            // 转换为：Monday = 1, Tuesday = 2, ..., Sunday = 7
            val flutterDayOfWeek = when (dayOfWeek) {
                Calendar.SUNDAY -> 7
                Calendar.MONDAY -> 1
                Calendar.TUESDAY -> 2
                Calendar.WEDNESDAY -> 3
                Calendar.THURSDAY -> 4
                Calendar.FRIDAY -> 5
                Calendar.SATURDAY -> 6
                else -> dayOfWeek
            }
            // The day of the month runs from 1 to 31 and is compared against monthDays in the
            // monthly section.
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            
            // Any exception in the queries, such as a missing column, makes the whole call return
            // 3. Partial counts are discarded.
            try {
                var completeCount = 0
                var unCompleteCount = 0
                
                // 每日一次任务 (repeat_type = 0)
                // 从 planner_plan 查询 execute_date，只查询 start_date 在今天的任务
                val onceCursor = db.rawQuery(
                    """
                    SELECT p.id, p.execute_date
                    FROM planner_plan p
                    WHERE p.user_id = ? AND p.repeat_type = 0 AND p.is_deleted = 0
                    AND p.start_date >= ? AND p.start_date < ?
                    """.trimIndent(),
                    arrayOf(userId.toString(), todayStart.toString(), todayEnd.toString())
                )
                // Only once-tasks whose start_date falls inside today are counted. Undated
                // once-tasks and those dated on other days never affect the status.
                while (onceCursor.moveToNext()) {
                    val executeDateIndex = onceCursor.getColumnIndexOrThrow("execute_date")
                    val executeDate = if (onceCursor.isNull(executeDateIndex)) {
                        null
                    } else {
                        onceCursor.getLong(executeDateIndex)
                    }
                    
                    // A positive execute_date counts as complete whatever day it records. For
                    // example, a task dated today but completed yesterday still counts as
                    // complete; NULL or 0 counts as incomplete.
                    if (executeDate != null && executeDate > 0) {
                        completeCount++
                    } else {
                        unCompleteCount++
                    }
                }
                onceCursor.close()
                
                // 今天完成的一次性任务
                val completedOnceCursor = db.rawQuery(
                    """
                    SELECT p.id
                    FROM planner_plan p
                    WHERE p.user_id = ? AND p.repeat_type = 0 AND p.is_deleted = 0
                    AND p.execute_date >= ? AND p.execute_date < ?
                    """.trimIndent(),
                    arrayOf(userId.toString(), todayStart.toString(), todayEnd.toString())
                )
                val completedOnceIds = LinkedHashSet<String>()
                while (completedOnceCursor.moveToNext()) {
                    completedOnceIds.add(completedOnceCursor.getString(0))
                }
                completedOnceCursor.close()
                
                // 不限周期非自定义重复任务 (repeat_type = 1)
                // 从 planner_plan_execution 查询 date_time 在今天范围内的执行记录
                val anytimeCursor = db.rawQuery(
                    """
                    SELECT p.id
                    FROM planner_plan p
                    WHERE p.user_id = ? AND p.repeat_type = 1 AND p.is_deleted = 0
                    AND (p.start_date IS NULL OR p.start_date < ?)
                    """.trimIndent(),
                    arrayOf(userId.toString(), todayEnd.toString())
                )
                // Each type-1 repeat plan is due every day once it has started before todayEnd, or
                // when it has no start_date. Each such plan adds exactly one to one of the
                // counters.
                while (anytimeCursor.moveToNext()) {
                    val planId = anytimeCursor.getString(0)
                    
                    // 查询执行记录的完成状态
                    val execCursor = db.rawQuery(
                        "SELECT is_completed FROM planner_plan_execution WHERE plan_id = ? AND date_time >= ? AND date_time < ? AND is_deleted = 0",
                        arrayOf(planId, todayStart.toString(), todayEnd.toString())
                    )
                    // Only the first of today's execution rows is read. No row, or a first row
                    // with is_completed other than 1, counts as incomplete.
                    if (execCursor.moveToFirst() && execCursor.getInt(0) == 1) {
                        completeCount++
                    } else {
                        unCompleteCount++
                    }
                    execCursor.close()
                }
                anytimeCursor.close()
                
                // 每周重复任务 (repeat_type = 2)
                val weeklyCursor = db.rawQuery(
                    """
                    SELECT p.id, p.repeat
                    FROM planner_plan p
                    WHERE p.user_id = ? AND p.repeat_type = 2 AND p.is_deleted = 0
                    AND (p.start_date IS NULL OR p.start_date < ?)
                    """.trimIndent(),
                    arrayOf(userId.toString(), todayEnd.toString())
                )
                // Weekly plans are counted only when today's weekday appears in the "weekdays"
                // array of their repeat JSON. Plans not scheduled today add to neither counter.
                while (weeklyCursor.moveToNext()) {
                    val planId = weeklyCursor.getString(0)
                    val repeatStr = weeklyCursor.getString(1)
                    // A null or malformed repeat string, or a missing "weekdays" array, is logged
                    // and the plan is skipped. It is not counted as incomplete.
                    try {
                        val repeatJson = JSONObject(repeatStr)
                        val weekdaysArray = repeatJson.getJSONArray("weekdays")
                        val weekdays = mutableListOf<Int>()
                        for (i in 0 until weekdaysArray.length()) {
                            weekdays.add(weekdaysArray.getInt(i))
                        }
                        
                        // Example: on a Wednesday, flutterDayOfWeek is 3, so [1,3,5] is due and
                        // [2,4] is not.
                        if (weekdays.contains(flutterDayOfWeek)) {
                            // 查询执行记录的完成状态
                            val execCursor = db.rawQuery(
                                "SELECT is_completed FROM planner_plan_execution WHERE plan_id = ? AND date_time >= ? AND date_time < ? AND is_deleted = 0",
                                arrayOf(planId, todayStart.toString(), todayEnd.toString())
                            )
                            if (execCursor.moveToFirst() && execCursor.getInt(0) == 1) {
                                completeCount++
                            } else {
                                unCompleteCount++
                            }
                            execCursor.close()
                        }
                    } catch (e: Exception) {
                        Log.e("TaskCompleteReceiver", "解析 repeat JSON 失败: ${repeatStr}", e)
                    }
                }
                weeklyCursor.close()
                
                // 每月重复任务 (repeat_type = 3)
                val monthlyCursor = db.rawQuery(
                    """
                    SELECT p.id, p.repeat
                    FROM planner_plan p
                    WHERE p.user_id = ? AND p.repeat_type = 3 AND p.is_deleted = 0
                    AND (p.start_date IS NULL OR p.start_date < ?)
                    """.trimIndent(),
                    arrayOf(userId.toString(), todayEnd.toString())
                )
                // Monthly plans match today's day of the month against "monthDays". A plan listing
                // only 31 is never due in a 30-day month.
                while (monthlyCursor.moveToNext()) {
                    val planId = monthlyCursor.getString(0)
                    val repeatStr = monthlyCursor.getString(1)
                    try {
                        val repeatJson = JSONObject(repeatStr)
                        val monthDaysArray = repeatJson.getJSONArray("monthDays")
                        val monthDays = mutableListOf<Int>()
                        for (i in 0 until monthDaysArray.length()) {
                            monthDays.add(monthDaysArray.getInt(i))
                        }
                        
                        if (monthDays.contains(dayOfMonth)) {
                            // 查询执行记录的完成状态
                            val execCursor = db.rawQuery(
                                "SELECT is_completed FROM planner_plan_execution WHERE plan_id = ? AND date_time >= ? AND date_time < ? AND is_deleted = 0",
                                arrayOf(planId, todayStart.toString(), todayEnd.toString())
                            )
                            // These nested checks give the same result as the other sections. An
                            // incomplete first row and no row at all both count as incomplete.
                            if (execCursor.moveToFirst()) {
                                if (execCursor.getInt(0) == 1) {
                                    completeCount++
                                } else {
                                    unCompleteCount++
                                }
                            } else {
                                unCompleteCount++
                            }
                            execCursor.close()
                        }
                    } catch (e: Exception) {
                        // A failure here skips only this plan, as in the weekly section. The loop
                        // goes on to the next row.
                        Log.e("TaskCompleteReceiver", "解析 repeat JSON 失败: ${repeatStr}", e)
                    }
                }
                monthlyCursor.close()
                
                Log.d("TaskCompleteReceiver", "每日完成状态统计: completeCount=$completeCount, unCompleteCount=$unCompleteCount")
                
                // 根据完成情况返回状态
                return when {
                    // Examples: 3 complete and 0 incomplete gives 1; 2 complete and 1 incomplete
                    // gives 2; 0 complete and 4 incomplete gives 3; no due tasks at all also gives
                    // 3.
                    unCompleteCount == 0 && completeCount > 0 -> 1  // 全部完成
                    completeCount > 0 -> 2  // 部分完成
                    else -> 3  // 没有完成（或无任务）
                }
            } catch (e: Exception) {
                Log.e("TaskCompleteReceiver", "检查每日完成状态失败: ${e.message}", e)
                // An error is reported with the same value as a day with no completed tasks, so
                // callers cannot tell the two apart.
                return 3  // 出错时返回没有完成
            }
        }
        
        /**
         * 保存每日完成状态到数据库
         */
        @JvmStatic
        fun saveDailyComplete(db: SQLiteDatabase, userId: Int, todayStart: Long) {
            try {
                Log.d("TaskCompleteReceiver", "开始更新每日完成状态（勋章）")
                
                // The date parts come from todayStart in the default time zone. For example, a
                // todayStart on 5 March yields 2024-style year, month 3 and day 5 after the +1
                // shift of the zero-based month.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = todayStart
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH) + 1  // Calendar.MONTH 从 0 开始
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                val currentTime = System.currentTimeMillis()
                
                // 查询完成状态
                val status = queryDailyStatus(db, userId, todayStart)
                
                // 查询是否存在记录
                val existingRecord = db.rawQuery(
                    "SELECT id FROM planner_plan_daily_complete \n" +
                    "WHERE user_id = ? AND date_year = ? AND date_month = ? AND date_day = ?",
                    arrayOf(userId.toString(), year.toString(), month.toString(), day.toString())
                )
                
                // The lookup keys are bound as strings, and the first matching row's id is reused
                // for the update.
                val recordExists = existingRecord.moveToFirst()
                val recordId = if (recordExists) {
                    existingRecord.getString(existingRecord.getColumnIndexOrThrow("id"))
                } else {
                    UUID.randomUUID().toString()
                }
                existingRecord.close()
                
                // The update rewrites status only. date_time, add_time and update_time keep the
                // values written when the row was inserted.
                if (recordExists) {
                    // 更新
                    db.execSQL(
                        "UPDATE planner_plan_daily_complete SET status = ? WHERE id = ?",
                        arrayOf(status, recordId)
                    )
                    Log.d("TaskCompleteReceiver", "已更新每日完成状态: status=$status")
                } else {
                    // 插入
                    db.execSQL(
                        "INSERT INTO planner_plan_daily_complete \n" +
                        "(id, user_id, date_time, date_year, date_month, date_day, status, add_time, update_time)\n" +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        arrayOf(recordId, userId, todayStart, year, month, day, status, currentTime, currentTime)
                    )
                    // On insert, date_time holds todayStart, while add_time and update_time both
                    // hold the current instant.
                    Log.d("TaskCompleteReceiver", "已插入每日完成状态: status=$status")
                }
            } catch (e: Exception) {
                // Exceptions are logged and swallowed here. onReceive therefore still goes on to
                // refreshWidgetData and the widget broadcast.
                Log.e("TaskCompleteReceiver", "更新每日完成状态失败: ${e.message}", e)
            }
        }
        
        /**
         * 刷新小部件数据
         * @param context 上下文
         * @param db 数据库对象
         * @param userId 用户ID
         * @param todayStart 今天的开始时间戳
         */
        @JvmStatic
        fun refreshWidgetData(context: Context, db: SQLiteDatabase, userId: Int, todayStart: Long) {
            try {
                Log.d("TaskCompleteReceiver", "开始更新小部件数据，userId=$userId")
                
                // Each list holds objects with id, title, date and canCheckDirectly, in the order
                // the queries return them.
                val pendingTasks = mutableListOf<JSONObject>()
                val completedTasks = mutableListOf<JSONObject>()
                val scheduledTasks = mutableListOf<JSONObject>()
                
                // The calendar stays at todayStart and is only read below.
                val today = Calendar.getInstance()
                today.timeInMillis = todayStart
                
                // 查询待办任务
                // 未完成的单次任务，且任务 start_date 要在今天或之前
                val todayEnd = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
                // The pending once-task candidates are undeleted once-tasks with no execute_date,
                // whose undated execution row is either absent or not completed. They are sorted
                // by global_order_num, highest first.
                val pendingCursor = db.rawQuery(
                    """
                    SELECT p.id, p.title, p.start_date, p.start_time, p.goal, p.repeat_type
                    FROM planner_plan p
                    LEFT JOIN planner_plan_execution pe ON p.id = pe.plan_id AND (pe.date_time IS NULL OR pe.date_time = 0) AND pe.is_deleted = 0
                    WHERE p.user_id = ? AND p.repeat_type = 0 AND p.is_deleted = 0
                    AND (p.execute_date IS NULL OR p.execute_date = 0)
                    AND (pe.id IS NULL OR pe.is_completed = 0)
                    ORDER BY p.global_order_num DESC
                    """.trimIndent(),
                    arrayOf(userId.toString())
                )
                
                while (pendingCursor.moveToNext()) {
                    val id = pendingCursor.getString(pendingCursor.getColumnIndexOrThrow("id"))
                    val title = pendingCursor.getString(pendingCursor.getColumnIndexOrThrow("title"))
                    val startDateIndex = pendingCursor.getColumnIndexOrThrow("start_date")
                    val startDate = if (pendingCursor.isNull(startDateIndex)) {
                        null
                    } else {
                        pendingCursor.getLong(startDateIndex)
                    }
                    // start_time is read as minutes since midnight. For example, 570 becomes 09:30
                    // below; 0 means no time is shown.
                    val startTime = pendingCursor.getInt(pendingCursor.getColumnIndexOrThrow("start_time"))
                    val goal = pendingCursor.getString(pendingCursor.getColumnIndexOrThrow("goal"))
                    
                    // 解析 goal JSON
                    var canCheckDirectly = false
                    // A goal type of 1 sets canCheckDirectly. A null goal, malformed JSON or
                    // another type leaves it false.
                    try {
                        val goalJson = JSONObject(goal)
                        val type = goalJson.getInt("type")
                        canCheckDirectly = (type == 1)
                    } catch (e: Exception) {
                        // 解析失败，使用默认值 false
                    }
                    
                    // A dated once-task goes to pending only if its start falls on or before
                    // today. An undated one, or one with start_date 0, goes to scheduled with an
                    // empty date.
                    if (startDate != null && startDate > 0) {
                        val taskDate = Calendar.getInstance()
                        taskDate.timeInMillis = startDate
                        // 只有任务 start_date 是今天或之前才加入待办列表
                        val isToday = taskDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                                     taskDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                        // before(today) compares against local midnight, so it is true for any
                        // instant earlier than todayStart. isToday covers starts anywhere within
                        // today, and later dates add nothing.
                        val isBeforeToday = taskDate.before(today)
                        
                        if (isToday || isBeforeToday) {
                            val month = taskDate.get(Calendar.MONTH) + 1
                            val day = taskDate.get(Calendar.DAY_OF_MONTH)
                            // The date shows the task's own start day. For example, 5 March gives
                            // "03-05" and, with start_time 570, "03-05 09:30".
                            var dateStr = String.format("%02d-%02d", month, day)
                            
                            // 如果有具体时间，拼接时:分
                            if (startTime > 0) {
                                val hours = startTime / 60
                                val minutes = startTime % 60
                                dateStr += String.format(" %02d:%02d", hours, minutes)
                            }
                            
                            val task = JSONObject()
                            task.put("id", id)
                            task.put("title", title)
                            task.put("date", dateStr)
                            task.put("canCheckDirectly", canCheckDirectly)
                            pendingTasks.add(task)
                        }
                        // 其他情况（未来的任务）不添加在待办列表
                    } else {
                        // 没有配置开始日期的任务，添加在待安排列表，date 为空
                        val task = JSONObject()
                        // These entries carry an empty date, and the widget gets them under
                        // scheduledTasks.
                        task.put("id", id)
                        task.put("title", title)
                        task.put("date", "")
                        task.put("canCheckDirectly", canCheckDirectly)
                        scheduledTasks.add(task)
                    }
                }
                pendingCursor.close()
                
                // 查询重复任务 (repeat_type != 0)
                // 今天没有完成的执行记录的任务显示在待办列表中
                val anytimeCursor = db.rawQuery(
                    """
                    SELECT p.id, p.title, p.start_date, p.start_time, p.goal, p.repeat_type, p.repeat
                    FROM planner_plan p
                    WHERE p.user_id = ? AND p.repeat_type != 0 AND p.is_deleted = 0
                    AND (p.start_date IS NULL OR p.start_date < ?)
                    AND NOT EXISTS (
                        SELECT 1 FROM planner_plan_execution pe 
                        WHERE pe.plan_id = p.id 
                        AND pe.date_time >= ? AND pe.date_time < ? 
                        AND pe.is_completed = 1 AND pe.is_deleted = 0
                    )
                    ORDER BY p.global_order_num DESC
                    """.trimIndent(),
                    arrayOf(userId.toString(), todayEnd.toString(), todayStart.toString(), todayEnd.toString())
                )
                
                // A repeat plan without a completed row today lands in pending when it is due
                // today as queryDailyStatus counts it: started before todayEnd (or undated), and
                // for weekly and monthly plans on a listed weekday or month day of a readable
                // repeat JSON.
                while (anytimeCursor.moveToNext()) {
                    // Type-1 plans skip the schedule check and always appear when not completed
                    // today. Weekly and monthly plans must match today as in queryDailyStatus.
                    val repeatType = anytimeCursor.getInt(anytimeCursor.getColumnIndexOrThrow("repeat_type"))
                    if (repeatType == 2 || repeatType == 3) {
                        val dueToday = try {
                            val repeatJson = JSONObject(anytimeCursor.getString(anytimeCursor.getColumnIndexOrThrow("repeat")))
                            val days = repeatJson.getJSONArray(if (repeatType == 2) "weekdays" else "monthDays")
                            // Weekdays are numbered Monday = 1 .. Sunday = 7.
                            val day = if (repeatType == 2) (today.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 else today.get(Calendar.DAY_OF_MONTH)
                            (0 until days.length()).any { days.getInt(it) == day }
                        } catch (e: Exception) {
                            // Unreadable repeat JSON counts as not due, so the plan is left out of
                            // pending. This matches queryDailyStatus skipping it.
                            false
                        }
                        if (!dueToday) continue
                    }
                    // The fields below are read only for plans that passed the due check.
                    val id = anytimeCursor.getString(anytimeCursor.getColumnIndexOrThrow("id"))
                    val title = anytimeCursor.getString(anytimeCursor.getColumnIndexOrThrow("title"))
                    val startDateIndex = anytimeCursor.getColumnIndexOrThrow("start_date")
                    val startDate = if (anytimeCursor.isNull(startDateIndex)) {
                        null
                    } else {
                        anytimeCursor.getLong(startDateIndex)
                    }
                    val startTime = anytimeCursor.getInt(anytimeCursor.getColumnIndexOrThrow("start_time"))
                    val goal = anytimeCursor.getString(anytimeCursor.getColumnIndexOrThrow("goal"))
                    
                    // 解析 goal JSON
                    var canCheckDirectly = false
                    try {
                        val goalJson = JSONObject(goal)
                        val type = goalJson.getInt("type")
                        canCheckDirectly = (type == 1)
                    } catch (e: Exception) {
                        // 解析失败，使用默认值 false
                    }
                    
                    // taskDate：有 start_date 时取 start_date，否则取 todayStart
                    val taskDate = if (startDate != null && startDate > 0) {
                        Calendar.getInstance().apply {
                            timeInMillis = startDate
                        }
                    } else {
                        Calendar.getInstance().apply {
                            timeInMillis = todayStart
                        }
                    }
                    // 重复任务显示今天的日期
                    val month = today.get(Calendar.MONTH) + 1
                    val day = today.get(Calendar.DAY_OF_MONTH)
                    // Repeat tasks always show today's date, not their start date. For example,
                    // "03-05", plus " 09:30" when start_time is 570.
                    var dateStr = String.format("%02d-%02d", month, day)
                    
                    // 如果有具体时间，拼接时:分
                    if (startTime > 0) {
                        val hours = startTime / 60
                        val minutes = startTime % 60
                        dateStr += String.format(" %02d:%02d", hours, minutes)
                    }
                    
                    val task = JSONObject()
                    task.put("id", id)
                    task.put("title", title)
                    task.put("date", dateStr)
                    task.put("canCheckDirectly", canCheckDirectly)
                    pendingTasks.add(task)
                }
                anytimeCursor.close()
                
                // 查询已完成任务
                // 1. 每日一次任务 (repeat_type = 0)
                val onceTasksCursor = db.rawQuery(
                    """
                    SELECT p.id, p.title, p.execute_date, p.goal
                    FROM planner_plan p
                    WHERE p.user_id = ? AND p.repeat_type = 0 AND p.is_deleted = 0 
                    AND p.execute_date IS NOT NULL AND p.execute_date > 0
                    ORDER BY p.update_time DESC
                    """.trimIndent(),
                    arrayOf(userId.toString())
                )
                // Every once-task with a positive execute_date is listed, completed on any day,
                // newest update first. Its date is the completion day, for example "03-04" for a
                // task finished yesterday.
                while (onceTasksCursor.moveToNext()) {
                    val id = onceTasksCursor.getString(onceTasksCursor.getColumnIndexOrThrow("id"))
                    val title = onceTasksCursor.getString(onceTasksCursor.getColumnIndexOrThrow("title"))
                    val completedAt = onceTasksCursor.getLong(onceTasksCursor.getColumnIndexOrThrow("execute_date"))
                    val goal = onceTasksCursor.getString(onceTasksCursor.getColumnIndexOrThrow("goal"))
                    
                    // 解析 goal JSON
                    var canCheckDirectly = false
                    try {
                        val goalJson = JSONObject(goal)
                        val type = goalJson.getInt("type")
                        canCheckDirectly = (type == 1)
                    } catch (e: Exception) {
                        // 解析失败，使用默认值 false
                    }
                    
                    var dateStr = ""
                    // The SQL already requires execute_date > 0, so a date string is always
                    // produced here.
                    if (completedAt > 0) {
                        val completedDate = Calendar.getInstance()
                        completedDate.timeInMillis = completedAt
                        val month = completedDate.get(Calendar.MONTH) + 1
                        val day = completedDate.get(Calendar.DAY_OF_MONTH)
                        dateStr = String.format("%02d-%02d", month, day)
                    }
                    
                    val task = JSONObject()
                    task.put("id", id)
                    task.put("title", title)
                    task.put("date", dateStr)
                    task.put("canCheckDirectly", canCheckDirectly)
                    completedTasks.add(task)
                }
                onceTasksCursor.close()
                
                // 2. 重复任务 (repeat_type != 0) - 当天完成的
                val anytimeCompletedCursor = db.rawQuery(
                    """
                    SELECT p.id, p.title, MAX(pe.date_time) as date_time, p.goal
                    FROM planner_plan p
                    INNER JOIN planner_plan_execution pe ON p.id = pe.plan_id
                    WHERE p.user_id = ? AND p.repeat_type != 0 AND p.is_deleted = 0
                    AND pe.date_time >= ? AND pe.date_time < ? AND pe.is_completed = 1 AND pe.is_deleted = 0
                    GROUP BY p.id
                    ORDER BY MAX(pe.update_time) DESC
                    """.trimIndent(),
                    arrayOf(userId.toString(), todayStart.toString(), todayEnd.toString())
                )
                // Each repeat plan with at least one completed execution row dated today appears
                // once, thanks to GROUP BY. Plans are ordered by their latest row update, newest
                // first.
                while (anytimeCompletedCursor.moveToNext()) {
                    val id = anytimeCompletedCursor.getString(anytimeCompletedCursor.getColumnIndexOrThrow("id"))
                    val title = anytimeCompletedCursor.getString(anytimeCompletedCursor.getColumnIndexOrThrow("title"))
                    // date_time is the largest of today's completed rows. Rows inserted by
                    // onReceive hold todayStart, so the shown date is today's.
                    val dateTime = anytimeCompletedCursor.getLong(anytimeCompletedCursor.getColumnIndexOrThrow("date_time"))
                    val goal = anytimeCompletedCursor.getString(anytimeCompletedCursor.getColumnIndexOrThrow("goal"))
                    
                    // 解析 goal JSON
                    var canCheckDirectly = false
                    try {
                        val goalJson = JSONObject(goal)
                        val type = goalJson.getInt("type")
                        canCheckDirectly = (type == 1)
                    } catch (e: Exception) {
                        // 解析失败，使用默认值 false
                    }
                    
                    var dateStr = ""
                    if (dateTime > 0) {
                        val completedDate = Calendar.getInstance()
                        completedDate.timeInMillis = dateTime
                        val month = completedDate.get(Calendar.MONTH) + 1
                        val day = completedDate.get(Calendar.DAY_OF_MONTH)
                        dateStr = String.format("%02d-%02d", month, day)
                    }
                    
                    val task = JSONObject()
                    task.put("id", id)
                    task.put("title", title)
                    task.put("date", dateStr)
                    task.put("canCheckDirectly", canCheckDirectly)
                    completedTasks.add(task)
                }
                anytimeCompletedCursor.close()
                
                // 查询开始日期在今天之后的单次任务（结果不写入小部件数据）
                val futureTasks = mutableListOf<JSONObject>()
                val scheduledCursor = db.rawQuery(
                    """
                    SELECT id, title
                    FROM planner_plan
                    WHERE user_id = ? AND repeat_type = 0 AND is_deleted = 0 
                    AND start_date IS NOT NULL AND start_date > ?
                    ORDER BY start_date ASC
                    """.trimIndent(),
                    arrayOf(userId.toString(), todayStart.toString())
                )
                
                while (scheduledCursor.moveToNext()) {
                    val id = scheduledCursor.getString(scheduledCursor.getColumnIndexOrThrow("id"))
                    val title = scheduledCursor.getString(scheduledCursor.getColumnIndexOrThrow("title"))
                    
                    val task = JSONObject()
                    task.put("id", id)
                    task.put("title", title)
                    task.put("date", "")
                    futureTasks.add(task)
                }
                scheduledCursor.close()
                
                // 获取主题色
                val prefs = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
                prefs.getString("primaryColor", "4294967622")
                
                // 保存数据
                val editor = prefs.edit()
                // The lists are stored as JSON array strings and the counts as decimal strings.
                // The stored keys are pendingTasks, completedTasks and scheduledTasks and their
                // matching Count keys.
                editor.putString("pendingTasks", JSONArray(pendingTasks).toString())
                editor.putString("completedTasks", JSONArray(completedTasks).toString())
                editor.putString("scheduledTasks", JSONArray(scheduledTasks).toString())
                editor.putString("pendingCount", pendingTasks.size.toString())
                editor.putString("completedCount", completedTasks.size.toString())
                editor.putString("scheduledCount", scheduledTasks.size.toString())
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background. A later read in this process therefore sees the new lists.
                editor.apply()
                
                Log.d("TaskCompleteReceiver", "小部件数据已更新: 待办=${pendingTasks.size}, 已完成=${completedTasks.size}, 待安排=${scheduledTasks.size}")
            } catch (e: Exception) {
                // An exception before apply() leaves every stored widget key as it was, because
                // nothing is put into the editor until all queries have finished.
                Log.e("TaskCompleteReceiver", "更新小部件数据失败: ${e.message}", e)
            }
        }
    }
}
