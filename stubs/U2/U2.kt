// Stand-ins for the event transport's SQLite event store and its records; the store creates the
// tables its SQL uses; an event's metadata goes with the event.
package U2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/** A function over the database. */
interface f_2 {
    fun apply_2(input: Any?): Any?
}

/** A metadata pair. */
data class g(@JvmField val a: String, @JvmField val b: String)

/** An event: [name], [payload] and its metadata; c() copies it, a() adds a pair, b() gives the copy. */
class c_2(@JvmField val name: String, @JvmField val payload: String, metadata: Map<String, String> = emptyMap()) {
    @JvmField val metadata = LinkedHashMap(metadata)

    fun c(): c_2 = c_2(name, payload, metadata)

    fun a(key: String, value: String) {
        metadata[key] = value
    }

    fun b(): c_2 = this
}

/** A stored event: id [a], context [b], event [c]. */
class b_2(@JvmField val a: Long, @JvmField val b: N2.j_2, @JvmField val c: c_2)

/** The event store on [db]; [d] its config. */
class h_2(private val db: SQLiteDatabase, @JvmField val d: Config) {
    /** [b] the most events loaded at once. */
    class Config(@JvmField val b: Int)

    init {
        db.setForeignKeyConstraintsEnabled(true)
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, transport_name TEXT NOT NULL, payload TEXT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL REFERENCES events(_id) ON DELETE CASCADE, name TEXT NOT NULL, value TEXT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
    }

    fun a(): SQLiteDatabase = db

    /** Stores [event] for [context]; gives its id. */
    fun persist(context: N2.j_2, event: c_2): Long {
        val id = db.insert("events", null, ContentValues().apply {
            put("backend_name", context.a)
            put("priority", context.c.ordinal)
            put("transport_name", event.name)
            put("payload", event.payload)
        })
        for ((name, value) in event.metadata) {
            db.insert("event_metadata", null, ContentValues().apply {
                put("event_id", id)
                put("name", name)
                put("value", value)
            })
        }
        return id
    }

    /** Loads up to [limit] of [context]'s events, oldest first, without their metadata. */
    fun u(database: SQLiteDatabase, context: N2.j_2, limit: Int): MutableList<Any> {
        val events = ArrayList<Any>()
        database.query(
            "events", arrayOf("_id", "transport_name", "payload"), "backend_name = ? AND priority = ?",
            arrayOf(context.a, context.c.ordinal.toString()), null, null, "_id ASC", limit.toString()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                events.add(b_2(cursor.getLong(0), context, c_2(cursor.getString(1), cursor.getString(2))))
            }
        }
        return events
    }

    /** Counts [count] events of [name] dropped for [reason]. */
    fun v(count: Long, reason: Q2.c_2, name: String) {
        db.execSQL(
            "INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?) " +
                "ON CONFLICT(log_source, reason) DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
            arrayOf<Any>(name, reason.ordinal, count)
        )
    }

    companion object {
        /** The ids as an SQL list, "(1,2,3)". */
        @JvmStatic
        fun x(ids: Iterable<Long>): String = ids.joinToString(",", "(", ")")
    }
}
