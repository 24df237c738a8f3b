-- The tables of app_flutter/databases/my.db that TaskCompleteReceiver reads and writes, with the
-- columns its SQL names. In the app the Flutter side creates the database; the start and the
-- tests create it from this file.
CREATE TABLE IF NOT EXISTS planner_plan (
    id TEXT PRIMARY KEY,
    user_id INTEGER NOT NULL,
    title TEXT,
    goal TEXT,
    repeat_type INTEGER NOT NULL DEFAULT 0,
    repeat TEXT,
    start_date INTEGER,
    start_time INTEGER NOT NULL DEFAULT 0,
    execute_date INTEGER,
    global_order_num INTEGER NOT NULL DEFAULT 0,
    is_deleted INTEGER NOT NULL DEFAULT 0,
    update_time INTEGER
);
CREATE TABLE IF NOT EXISTS planner_plan_execution (
    id TEXT PRIMARY KEY,
    parent_id TEXT,
    user_id INTEGER,
    plan_id TEXT NOT NULL,
    goal TEXT,
    is_completed INTEGER NOT NULL DEFAULT 0,
    complete_data REAL,
    date_time INTEGER,
    is_skipped INTEGER NOT NULL DEFAULT 0,
    is_synchronized INTEGER NOT NULL DEFAULT 0,
    is_deleted INTEGER NOT NULL DEFAULT 0,
    add_time INTEGER,
    update_time INTEGER
);
CREATE TABLE IF NOT EXISTS planner_plan_daily_complete (
    id TEXT PRIMARY KEY,
    user_id INTEGER NOT NULL,
    date_time INTEGER,
    date_year INTEGER NOT NULL,
    date_month INTEGER NOT NULL,
    date_day INTEGER NOT NULL,
    status INTEGER NOT NULL,
    add_time INTEGER,
    update_time INTEGER
);
