/*
 * Tests TaskRunner and MultiCallback dispatch kinds for the camera life cycle and for
 * image-capture results. Each test builds its argument objects directly and calls run() or one
 * MultiCallback entry point with a kind number. The recording executor queues runnables in posted
 * instead of running them, so a test can first check that nothing happened and then run the queue
 * itself. request() and result() build a capture request and reach the future that later carries
 * its outcome.
 */
package app.dispatch

import G.E0_2
import G.c0_2
import G.i0_2
import G.v0_2
import G.v_2
import android.os.HandlerThread
import java.io.File
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import n0.h_2
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import plugin.bridge.MultiCallback

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * JUnit creates a new instance for each test, so posted starts empty every time.
     */
    private val posted = ArrayList<Runnable>()
    private val recording = Executor { posted.add(it) }

    private fun run(kind: Int, target: Any?, payload: Any?) = TaskRunner(kind, target, payload).run()

    /**
     * With captured true it calls it.c.b(null) first. finalResultBeforeCaptureThrows shows that
     * kinds 12, 13 and 15 throw without this step. The default pending part carries /tmp/p.jpg,
     * which becomes the saved-file result.
     */
    private fun request(captured: Boolean = true, pending: e2.l? = e2.l(File("/tmp/p.jpg"), F6.z_2())) =
        K.q_2(K.f_2(recording, pending)).also { if (captured) it.c.b(null) }

    private fun result(r: K.q_2) = (r.a_3.d!!.c as F6.z_2).c

    // Job 9: camera life cycle

    @Test fun shutdownWithoutThreadCompletesWithNull() {
        // Kind 7 with a null thread completes the payload's future with null right away.
        val done = h_2()
        run(7, v_2(null, Executor {}), done)
        assertTrue(done.b.isDone)
        assertNull(done.b.get())
    }

    @Test fun shutdownWithThreadStopsDispatcherOnce() {
        // The stub counts shutdown calls. Running kind 7 twice on one camera must shut the pool
        // once, stop the HandlerThread within 5 s, and still complete both futures with null.
        var shutdowns = 0
        val pool = object : AbstractExecutorService() {
            override fun shutdown() { shutdowns++ }
            override fun shutdownNow() = mutableListOf<Runnable>()
            override fun isShutdown() = shutdowns > 0
            override fun isTerminated() = isShutdown
            override fun awaitTermination(t: Long, u: TimeUnit) = true
            // Pool work runs inline, so any shutdown triggered inside run() has finished when
            // run() returns.
            override fun execute(command: Runnable) = command.run()
        }
        val thread = HandlerThread("camera").apply { start() }
        val camera = v_2(thread, G.q_2(pool))
        val done = listOf(h_2(), h_2())
        done.forEach { run(7, camera, it) }
        assertEquals(1, shutdowns)
        thread.join(5000)
        assertFalse(thread.isAlive)
        done.forEach { assertNull(it.b.get()) }
    }

    @Test fun releaseSurfacesWithAndWithoutSecond() {
        val a = v0_2()
        val b = v0_2()
        // Kind 8 releases both target and payload. A null payload releases only the target.
        run(8, a, b)
        assertTrue(a.released && b.released)
        val alone = v0_2()
        run(8, alone, null)
        assertTrue(alone.released)
    }

    @Test fun requestGoesToSurfaceProvider() {
        val provider = G.p0_2()
        val req = E0_2(E0_2.Range(false))
        // Kind 10 hands the request to the provider, which keeps the same object in a.
        run(10, provider, req)
        assertSame(req, provider.a)
    }

    @Test fun trackerCompletesOnlyWhenLastSurfaceRemoved() {
        val tracker = A5.Y_2(Any())
        val s1 = L.G_2()
        val s2 = L.G_2()
        val done = h_2()
        // The fields are set by hand to simulate two live surfaces. Removing s1 must leave the
        // completer (e) and its future (d) in place. Removing s2, the last one, completes the
        // future and nulls both fields.
        tracker.f = hashSetOf<Any?>(s1, s2)
        tracker.e = done
        tracker.d = done.b
        run(19, tracker, s1)
        assertFalse(done.b.isDone)
        assertSame(done, tracker.e)
        assertNotNull(tracker.d)
        run(19, tracker, s2)
        assertTrue(done.b.isDone)
        assertNull(tracker.e)
        assertNull(tracker.d)
    }

    @Test fun surfaceTermination() {
        // A failed future with closed=true and use count 2 must throw IllegalArgumentException
        // whose message embeds that state.
        val failed = L.Z_2(CompletableFuture.failedFuture<Any?>(RuntimeException("x"))).apply { c = true; b = 2 }
        val e = assertThrows(IllegalArgumentException::class.java) { run(21, failed, "trace") }
        assertTrue(e.message!!.contains("[closed: true, use_count: 2]"))
        // n is shared static state, so it is set to 3 first. A completed future then decrements it
        // to 2.
        L.Z_2.n.set(3)
        run(21, L.Z_2(CompletableFuture.completedFuture<Any?>(null)), "trace")
        assertEquals(2, L.Z_2.n.get())
    }

    @Test fun initRunsOnExecutorThenCompletes() {
        val camera = v_2(null, recording)
        val app = RuntimeEnvironment.getApplication()
        val done = h_2()
        // The returned string is the completer's tag. The init work is only queued, so done stays
        // pending until the posted runnable runs and stores the application context in camera.e.
        assertEquals("CameraX initInternal", MultiCallback(6, camera, app).b(done))
        assertFalse(done.b.isDone)
        posted.single().run()
        assertTrue(done.b.isDone)
        assertSame(app.applicationContext, camera.e)
    }

    @Test fun surfaceRecreationStoresCompleter() {
        val ref = AtomicReference<Any?>()
        val req = E0_2(E0_2.Range(false))
        val done = h_2()
        // The tag embeds the request's hashCode, for example
        // "SurfaceRequest-surface-recreation(12345)". The completer itself lands in ref.
        assertEquals("SurfaceRequest-surface-recreation(${req.hashCode()})", MultiCallback(8, req, ref).b(done))
        assertSame(done, ref.get())
    }

    @Test fun streamUpdateTagsCompletesAndCancelDetaches() {
        val builder = L.D0_2()
        val done = h_2()
        // Kind 16 adds a tag keyed by the completer's hashCode and a callback. Firing that
        // callback completes done and removes it. Cancelling the future instead also removes it.
        MultiCallback(16, null, builder).b(done)
        val tags = (builder.b.g as L.r0_2).a
        assertEquals(done.hashCode(), tags["androidx.camera.video.VideoCapture.streamUpdate"])
        (builder.b.callbacks.single() as b0.J_2).a(tags)
        assertTrue(done.b.isDone)
        assertTrue(builder.b.callbacks.isEmpty())
        val other = L.D0_2()
        val cancelled = h_2()
        MultiCallback(16, null, other).b(cancelled)
        cancelled.b.cancel(true)
        assertTrue(other.b.callbacks.isEmpty())
    }

    @Test fun yuvOnlyWhenTenBitAndOutputTakesYuv() {
        fun format(tenBit: Boolean, yuv: Boolean): Any {
            val renderer = X.i_2(Thread.currentThread())
            // The outcome follows this table: tenBit and yuv gives YUV; tenBit alone gives
            // DEFAULT; yuv alone gives DEFAULT.
            MultiCallback(0, V.f_2(renderer), E0_2(E0_2.Range(tenBit))).c(G.l(yuv))
            return renderer.n
        }
        assertEquals(X.f_2.YUV, format(true, true))
        assertEquals(X.f_2.DEFAULT, format(true, false))
        assertEquals(X.f_2.DEFAULT, format(false, true))
    }

    @Test fun snapshotDefaultsOrFailsWithoutTarget() {
        val processor = V.f_2(X.i_2(Thread.currentThread()))
        val configs = arrayListOf(L.Q_2(L.Q_2.Options(emptyMap())))
        val ready = L.a_2(L.K_2(Z.e_2(Z.e_2.Target(processor))))
        // With a target present, apply yields a snapshot whose b and c the test pins at 100 and 0.
        // A null target yields a P.l whose get throws ExecutionException.
        val snapshot = MultiCallback(0, ready, configs).apply(null).get() as V.e_2
        assertEquals(100, snapshot.b)
        assertEquals(0, snapshot.c)
        val failed = MultiCallback(0, L.a_2(L.K_2(Z.e_2(null))), configs).apply(null)
        assertTrue(failed is P.l)
        assertThrows(ExecutionException::class.java) { failed.get() }
    }

    // Job 10: image capture results

    @Test fun imageReachesPendingResultOnCallbackExecutor() {
        val req = request()
        val image = i0_2()
        // Kind 12 does not deliver at once: it posts to the callback executor. The image reaches
        // the future only when that runnable runs, and it stays open.
        run(12, K.o_2(req), image)
        assertFalse(result(req).isDone)
        posted.single().run()
        assertSame(image, result(req).get())
        assertFalse(image.closed)
    }

    @Test fun abortedRequestClosesImage() {
        // With g set, the image is closed on the spot and nothing is posted.
        val req = request().apply { g = true }
        val image = i0_2()
        run(12, K.o_2(req), image)
        assertTrue(image.closed)
        assertTrue(posted.isEmpty())
    }

    @Test fun finalResultBeforeCaptureThrows() {
        // Each payload kind paired with a request that was never marked captured fails with the
        // same message.
        for ((kind, payload) in listOf(12 to i0_2(), 13 to l5.b_2(1), 15 to c0_2("x"))) {
            val e = assertThrows(IllegalStateException::class.java) { run(kind, K.o_2(request(captured = false)), payload) }
            assertEquals("onImageCaptured() must be called before onFinalResult()", e.message)
        }
    }

    @Test fun filePathAndErrorRepostedOnCallbackExecutor() {
        val saved = request()
        run(13, K.o_2(saved), l5.b_2(1))
        val failed = request()
        val error = c0_2("boom")
        run(15, K.o_2(failed), error)
        // Kind 13 queues a TaskRunner of kind 18 and kind 15 queues one of kind 17, in call order.
        // Running them gives the absolute file path, or a failure whose cause is the original
        // error.
        assertEquals(listOf(18, 17), posted.map { (it as TaskRunner).kind })
        posted.forEach { it.run() }
        assertEquals(File("/tmp/p.jpg").absolutePath, result(saved).get())
        val e = assertThrows(ExecutionException::class.java) { result(failed).get() }
        assertSame(error, e.cause)
    }

    @Test fun errorWithoutPendingCallbackThrows() {
        // Kind 17 with no pending callback throws instead of dropping the error.
        assertThrows(IllegalStateException::class.java) { run(17, K.f_2(recording, null), c0_2("x")) }
    }

    @Test fun removesRequest() {
        val manager = K.s_2()
        val req = request()
        manager.e.add(req)
        // Kind 16 removes the payload request from the manager's set e.
        run(16, manager, req)
        assertTrue(manager.e.isEmpty())
    }
}
