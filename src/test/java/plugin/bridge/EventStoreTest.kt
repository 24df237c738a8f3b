/*
 * Checks the event store against an in-memory SQLite database: events are saved with persist, read
 * back through MultiCallback kind 0, deleted with kind 11 and counted as dropped with kind 12, and
 * the raw tables are queried directly to see what is left. TaskRunner kinds 25 and 27 cover the
 * upload and user-metadata tasks, and both must count down their latch whether or not their work
 * succeeds. Each test opens a fresh database and clears the global uploader afterwards, so no
 * state carries over between tests.
 */
package plugin.bridge

import android.database.sqlite.SQLiteDatabase
import app.dispatch.TaskRunner
import java.io.File
import java.util.concurrent.CountDownLatch
import K2.c_2.DEFAULT
import K2.c_2.HIGHEST
import K2.c_2.VERY_LOW
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventStoreTest {
    private lateinit var db: SQLiteDatabase

    /**
     * A null path gives a fresh in-memory database for each test.
     */
    @Before fun setUp() { db = SQLiteDatabase.create(null) }

    /**
     * Clears the uploader registered by the kind 25 test, so a later test cannot pick it up.
     */
    @After fun tearDown() { N2.r_2.init(null); db.close() }

    private fun store(limit: Int = 100) = U2.h_2(db, U2.h_2.Config(limit))
    private fun ctx(p: K2.c_2) = N2.j_2("cct", p)
    /**
     * Returns the new event's row id, which later tests compare with ids() and the loaded events.
     */
    private fun U2.h_2.add(p: K2.c_2, name: String, meta: Map<String, String> = emptyMap()) =
        persist(ctx(p), U2.c_2(name, "payload-$name", meta))

    @Suppress("UNCHECKED_CAST")
    private fun load(s: U2.h_2, p: K2.c_2) = MultiCallback(0, s, ctx(p)).apply_2(db) as List<U2.b_2>

    private fun ids() = db.rawQuery("SELECT _id FROM events ORDER BY _id", null)
        .use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() }

    /**
     * Keyed by log source, so each source appears once with its reason ordinal and its accumulated
     * count.
     */
    private fun dropped() = db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", null)
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to (c.getInt(1) to c.getLong(2)) else null }.toMap() }

    @Test
    fun apply_loadsContextEventsWithTheirMetadata() {
        val s = store()
        val withMeta = s.add(HIGHEST, "a", mapOf("k" to "v", "x" to "y"))
        s.add(HIGHEST, "b")
        // A repeated name/value row for the same event.
        db.execSQL("INSERT INTO event_metadata (event_id, name, value) VALUES ($withMeta, 'k', 'v')")

        val events = load(s, HIGHEST)

        assertEquals(listOf("a", "b"), events.map { it.c.name })
        assertEquals(withMeta, events[0].a)
        // The repeated k=v row adds no second entry, because metadata is collected into a map
        // keyed by name.
        assertEquals(mapOf("k" to "v", "x" to "y"), events[0].c.metadata)
        assertEquals("payload-a", events[0].c.payload)
        assertTrue(events[1].c.metadata.isEmpty())
        assertEquals(ctx(HIGHEST), events[1].b)
    }

    @Test
    fun apply_ownPriorityFirstThenTopsUpOnlyUpToLimit() {
        val s = store(limit = 3)
        s.add(DEFAULT, "d1"); s.add(DEFAULT, "d2")
        s.add(VERY_LOW, "v1", mapOf("m" to "1")); s.add(VERY_LOW, "v2")
        s.add(HIGHEST, "h1")

        // With limit 3, VERY_LOW's two events come first and one other event fills the last slot;
        // d1 is taken, while d2 and h1 are left out.
        val events = load(s, VERY_LOW)

        assertEquals(listOf("v1", "v2", "d1"), events.map { it.c.name })
        assertEquals(listOf(VERY_LOW, VERY_LOW, DEFAULT), events.map { it.b.c })
        assertEquals(mapOf("m" to "1"), events[0].c.metadata)
    }

    @Test
    fun kind11_deletesGivenEventsWithTheirMetadata_andNothingForEmptyList() {
        val s = store()
        val a = s.add(DEFAULT, "a"); val b = s.add(DEFAULT, "b"); val c = s.add(HIGHEST, "c", mapOf("tag" to "stale"))
        val uploader = T2.j_2(s, s) {}

        // An empty id list deletes nothing, and kind 11 returns null.
        assertNull(MultiCallback(11, uploader, emptyList<Long>()).a())
        assertEquals(listOf(a, b, c), ids())

        MultiCallback(11, uploader, listOf(a, c)).a()
        assertEquals(listOf(b), ids())
        // The next event takes c's freed id and none of its metadata.
        assertEquals(c, s.add(HIGHEST, "n"))
        // After deleting a and c, HIGHEST loads the new event n and tops up with b; neither has
        // metadata, since c's tag row was removed with it.
        assertEquals(mapOf("n" to emptyMap<String, String>(), "b" to emptyMap()), load(s, HIGHEST).associate { it.c.name to it.c.metadata })
    }

    @Test
    fun otherKind_countsInvalidPayloadsPerName() {
        val s = store()
        val uploader = T2.j_2(s, s) {}
        val reason = Q2.c_2.INVALID_PAYLOD.ordinal

        // Counts add up per name across calls: a gets 2 + 4 = 6 and b gets 3, each under the
        // invalid-payload reason.
        MultiCallback(12, uploader, hashMapOf("a" to 2, "b" to 3)).a()
        MultiCallback(12, uploader, hashMapOf("a" to 4)).a()

        assertEquals(mapOf("a" to (reason to 6L), "b" to (reason to 3L)), dropped())
    }

    @Test
    fun kind25_uploadsHighestContextEventsAndReleasesLatch() {
        val s = store()
        val h1 = s.add(HIGHEST, "h1"); val h2 = s.add(HIGHEST, "h2")
        // Same priority but another backend name, so the upload leaves this event in place.
        val other = s.persist(N2.j_2("other", HIGHEST), U2.c_2("o", "p"))
        val sent = mutableListOf<List<U2.b_2>>()
        N2.r_2.init(N2.r_2(T2.j_2(s, s) { sent.add(it) }))
        val latch = CountDownLatch(1)

        // The task is built with a DEFAULT context, yet one upload sends both HIGHEST events under
        // ctx(HIGHEST) and deletes them.
        TaskRunner(25, L4.c_2(A5.Y_2(ctx(DEFAULT))), latch).run()

        assertEquals(1, sent.size)
        assertEquals(listOf(h1, h2), sent[0].map { it.a })
        assertEquals(ctx(HIGHEST), sent[0][0].b)
        assertEquals(listOf(other), ids())
        assertEquals(0L, latch.count)
    }

    @Test
    fun kind25_releasesLatchWhenUploadFails() {
        // With no uploader registered the upload cannot run, but the latch is still released.
        N2.r_2.init(null)
        val latch = CountDownLatch(1)

        TaskRunner(25, L4.c_2(A5.Y_2(ctx(DEFAULT))), latch).run()

        assertEquals(0L, latch.count)
    }

    @Test
    fun kind27_runsTaskAndCountsDown() {
        // A nanoTime-based directory keeps files from earlier runs out of this test.
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "meta-${System.nanoTime()}")
        val metadata = g3.p_2(G4.h_2(dir), null, "session")
        // Marking the reference is what makes the kind 7 task write it; the task unmarks it and
        // writes user-data for "session".
        metadata.Y.set("user-1", true)
        val latch = CountDownLatch(1)

        TaskRunner(27, A.y_2(metadata, 7), latch).run()

        assertTrue(File(dir, "session/user-data").readText().contains("user-1"))
        assertEquals(0L, latch.count)
    }
}
