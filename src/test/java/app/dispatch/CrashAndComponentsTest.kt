/*
 * Tests dispatch kinds of the crash-reporting core and of component registration. Session files
 * are written under a per-test TemporaryFolder in session directory s1. The direct executor counts
 * each post and then runs it inline, so a test can assert both how many writes were queued and
 * what the JSON files hold once run() returns. The second half builds a container holding the
 * application context and checks MultiCallback kinds 1 and 5 against it.
 */
package app.dispatch

import android.content.Context
import android.content.pm.PackageManager
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrace
import plugin.bridge.MultiCallback

@RunWith(RobolectricTestRunner::class)
class CrashAndComponentsTest {
    @get:Rule val temp = TemporaryFolder()

    private var posted = 0
    private val direct = Executor { posted++; it.run() }

    /**
     * Files land in temp.root/s1, which sessionFile reads back as JSON.
     */
    private fun metadata() = g3.p_2(G4.h_2(temp.root), F4.f_2(direct), "s1")
    /**
     * The two counters start at 3 and 1, which is why kind 3 is expected to write "3" and "1".
     */
    private fun core(meta: g3.p_2 = metadata()) = E4.u_2(E4.o_2(meta), e2.e_2(AtomicInteger(3), AtomicInteger(1)))
    private fun sessionFile(name: String) = JSONObject(File(temp.root, "s1/$name").readText())

    // Job 6

    @Test
    fun recordErrorWritesCountersAndHandsErrorOn() {
        val core = core()
        core.h.o = M2.s_2()
        val error = FlutterError("bad widget")
        // Kind 3 writes both counters as strings. It passes the error on only because core.h.o was
        // set just above.
        TaskRunner(3, core, error).run()
        assertEquals("3", core.h.keys["com.crashlytics.on-demand.recorded-exceptions"])
        assertEquals("1", core.h.keys["com.crashlytics.on-demand.dropped-exceptions"])
        assertEquals(listOf(error), core.h.errors)
    }

    @Test
    fun recordErrorWithoutSettingsProviderOnlyWritesCounters() {
        val core = core()
        TaskRunner(3, core, FlutterError("bad widget")).run()
        // Without o only the two counter keys appear and no error is forwarded.
        assertEquals(2, core.h.keys.size)
        assertTrue(core.h.errors.isEmpty())
    }

    @Test
    fun setUserIdCutsTo1024AndPersists() {
        // 1500 characters are cut to 1024, and the write costs exactly one posted task.
        TaskRunner(4, core(), "u".repeat(1500)).run()
        assertEquals(1, posted)
        assertEquals("u".repeat(1024), sessionFile("user-data").getString("userId"))
    }

    @Test
    fun unchangedUserIdPostsNoTask() {
        val core = core()
        TaskRunner(4, core, "user-1").run()
        // A repeated id posts nothing. Clearing an id on a fresh core also posts nothing and
        // leaves the reference null.
        TaskRunner(4, core, "user-1").run()
        assertEquals(1, posted)

        val cleared = core()
        TaskRunner(4, cleared, null).run()
        assertEquals(1, posted)
        assertEquals(null, cleared.h.d.Y.reference)
    }

    @Test
    fun openSessionAndWriteRollouts() {
        val meta = metadata()
        // Kind 2 opens session s2 by storing it in meta.d. Kind 11 writes rollouts-state as
        // {"rollouts":[...]}.
        TaskRunner(2, E4.o_2(meta), "s2").run()
        assertEquals("s2", meta.d)

        TaskRunner(11, metadata(), listOf("rollout-a")).run()
        assertEquals("rollout-a", sessionFile("rollouts-state").getJSONArray("rollouts").getString(0))
    }

    @Test
    fun postedTaskRunsAndReleasesLatchEvenWhenItFails() {
        val meta = metadata()
        meta.Y.set("user-2", true)
        val latch = CountDownLatch(1)
        // Kind 27 writes the pending user id and then counts the latch down.
        TaskRunner(27, A.y_2(meta, 7), latch).run()
        assertEquals(0L, latch.count)
        assertEquals("user-2", sessionFile("user-data").getString("userId"))

        // A null directory and executor make the write throw NullPointerException. The latch must
        // still reach 0, or a waiting caller would block.
        val broken = g3.p_2(null, null, "s1").apply { Y.set("user-3", true) }
        val latch2 = CountDownLatch(1)
        assertThrows(NullPointerException::class.java) { TaskRunner(27, A.y_2(broken, 7), latch2).run() }
        assertEquals(0L, latch2.count)
    }

    // Job 7

    private val context: Context = RuntimeEnvironment.getApplication()
    private val container = z.p0_2(mapOf(Context::class.java to context))
    /**
     * Kind 1 builds a library entry named "lib" whose value depends on the selector.
     */
    private fun entry(selector: Int) = MultiCallback(1, "lib", o4.i_2(selector)).e(container)

    @Test
    fun factoryRunsInsideTraceSection() {
        var open: List<String>? = null
        val factory = object : y4.c_2 {
            override fun e(container: z.p0_2): Any? {
                open = ShadowTrace.getCurrentSections().toList()
                return container.a(Context::class.java)
            }
        }
        // Kind 5 runs the factory inside a trace section named after the library and closes the
        // section afterwards.
        assertEquals(context, MultiCallback(5, "fire-core", y4.a_2(factory)).e(container))
        assertEquals(listOf("fire-core"), open)
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    }

    @Test
    fun throwingFactoryStillEndsTraceSection() {
        val factory = object : y4.c_2 {
            override fun e(container: z.p0_2): Any? = throw IllegalStateException("no component")
        }
        val thrown = assertThrows(IllegalStateException::class.java) {
            // The factory's exception propagates unchanged, yet the trace section is still ended.
            MultiCallback(5, "fire-core", y4.a_2(factory)).e(container)
        }
        assertEquals("no component", thrown.message)
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    }

    @Test
    fun sdkEntries() {
        // Selectors 0 and 1 give the version strings this test setup pins.
        assertEquals(u5.a_2("lib", "34"), entry(0))
        assertEquals(u5.a_2("lib", "21"), entry(1))
    }

    @Test
    fun deviceKindEntry() {
        val pm = shadowOf(context.packageManager)
        // Selector 2 gives "" by default and "watch" with the watch feature. It gives "tv" once
        // television is also set, so tv wins when both are present.
        assertEquals(u5.a_2("lib", ""), entry(2))
        pm.setSystemFeature(PackageManager.FEATURE_WATCH, true)
        assertEquals(u5.a_2("lib", "watch"), entry(2))
        pm.setSystemFeature("android.hardware.type.television", true)
        assertEquals(u5.a_2("lib", "tv"), entry(2))
    }

    @Test
    fun installerEntry() {
        // Selector 3 reports the installer package, or "" when none is set.
        assertEquals(u5.a_2("lib", ""), entry(3))
        context.packageManager.setInstallerPackageName(context.packageName, "com.android.vending")
        assertEquals(u5.a_2("lib", "com.android.vending"), entry(3))
    }
}
