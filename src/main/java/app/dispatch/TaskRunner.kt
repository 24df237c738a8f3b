/*
 * Runs one of many small deferred actions: run() switches on the integer kind and casts target and
 * payload to the types that branch expects, so pairing a kind with the wrong arguments fails with
 * ClassCastException only when the runnable executes. The branches cover a Flutter channel call
 * from the activity, Crashlytics key and user-id updates, a webview JavaScript channel message,
 * camera capture callbacks, surface and observable bookkeeping, and tasks that release a latch.
 * Kinds 13 and 15 build new TaskRunner instances of kinds 18 and 17 and hand them to a callback
 * executor, so those results arrive in two steps. Any kind not matched by 0 to 28 falls to the
 * else branch.
 */
package app.dispatch

import A.y_2
import A5.Y_2
import B6.b_2
import E4.o_2
import E4.u_2
import F4.f_2
import F6.z_2
import G.E0_2
import G.c0_2
import G.i0_2
import G.m0
import G.p0_2
import G.q_2
import G.v0_2
import G.v_2
import K.t_2
import L.F_2
import L.G_2
import L.V_2
import L.Z_2
import L.n0_2
import L.q0_2
import L.s0_2
import M2.s_2
import N2.j_2
import W1.r_2
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.B_2
import androidx.lifecycle.C_2
import b1.J_2
import b4.j0_2
import b6.c_2
import e2.e_2
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.io.File
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicMarkableReference
import k6.p_2
import n0.h_2
import n0.k_2
import o6.g0_2
import planner.task.todolist.habit.MainActivity

/**
 * Runs one of several deferred actions; [kind] selects the action and
 * [target] and [payload] are its two arguments.
 */
class TaskRunner(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {
    /**
     * run keeps no state of its own; each branch reads target and payload at the moment it
     * executes, not when the runner was built.
     */
    override fun run() {
        when (this.kind) {
            0 -> {
                val mainActivity: MainActivity = this.target as MainActivity
                val planId: String = this.payload as String
                // The engine lookup and the channel call are inside the try, so their failures are
                // logged instead of reaching the executing thread; the payload cast above is not
                // covered.
                try {
                    val engine: c_2? = mainActivity.J0.k1.b
                    // With no engine attached the request is logged and dropped; it is not retried
                    // here.
                    if (engine != null) {
                        // The only argument is a one-entry map holding planId, and the trailing
                        // null gives no result callback, so the outcome of completeTask is not
                        // observed.
                        p_2(engine.c.e as j0_2, "planner.task.todolist.habit/widget_complete_task")
                            .a("completeTask", mapOf("planId" to planId), null)
                        Log.d("MainActivity", "\u5df2\u8bf7\u6c42\u5b8c\u6210\u6253\u5361: " + planId)
                    } else {
                        Log.e("MainActivity", "Flutter Engine \u672a\u521d\u59cb\u5316")
                    }
                } catch (e: Exception) {
                    Log.e("MainActivity", "\u8c03\u7528\u5b8c\u6210\u6253\u5361\u5931\u8d25: " + e.message, e)
                }
            }
            1 -> {
                // The field u0 is read when the runnable executes, so the value passed on is
                // whatever is current then.
                val currentValue: q0_2 = (this.target as b_2).u0
                (this.payload as J_2).a(currentValue)
            }
            2 -> {
                val controller: o_2 = this.target as o_2
                controller.c(this.payload as String, false)
            }
            3 -> {
                val crashlyticsCore: u_2 = this.target as u_2
                val controller: o_2 = crashlyticsCore.h
                val sessionCounts: e_2 = crashlyticsCore.c
                // Each counter is read with its own get() and stored as a decimal string, so the
                // two keys are not an atomic snapshot; an increment between the reads can show in
                // one and not the other.
                controller.i("com.crashlytics.on-demand.recorded-exceptions", Integer.toString((sessionCounts.b as AtomicInteger).get()))
                controller.i("com.crashlytics.on-demand.dropped-exceptions", Integer.toString((sessionCounts.c as AtomicInteger).get()))
                val currentThread: Thread = Thread.currentThread()
                val settingsProvider: s_2? = controller.o
                // Without a settings provider the FlutterError is not passed to g, and only a
                // warning is logged.
                if (settingsProvider == null) {
                    Log.w("FirebaseCrashlytics", "settingsProvider not set", null)
                } else {
                    controller.g(settingsProvider, currentThread, this.payload as FlutterError, true)
                }
            }
            4 -> {
                val crashlyticsCore: u_2 = this.target as u_2
                val userId: String? = this.payload as String?
                val metadata: g3.p_2 = crashlyticsCore.h.d
                // The comparison below uses the result of G4.e_2.b with 1024, not the raw userId.
                val truncated: String? = G4.e_2.b(1024, userId)
                val reference: AtomicMarkableReference<String?> = metadata.Y
                synchronized(reference) {
                    val current: String? = reference.reference
                    // Null equals only null; for example a stored null and a new "x" counts as
                    // changed, while null and null counts as unchanged and run returns without
                    // scheduling anything.
                    val unchanged: Boolean = if (truncated == null) current == null else truncated == current
                    if (unchanged) {
                        return
                    }
                    // Comparing and setting under the reference's monitor means two concurrent
                    // updates cannot both see the old value; the mark is set to true on every
                    // change.
                    reference.set(truncated, true)
                }
                (metadata.c as f_2).b.a(y_2(metadata, 7))
            }
            5 -> {
                val reply: F6.f_2 = F6.f_2(1)
                val javaScriptChannel: F6.u_2 = this.target as F6.u_2
                val api: F6.q_2 = javaScriptChannel.b
                val message: String = this.payload as String
                val registrar: Y_2 = api.a_3
                val codec: k6.l = registrar.h()
                // The message goes out as a two-element list of the channel object and the text,
                // with the reply object built above wrapped as the response handler.
                e2.i_2(registrar.b as k6.f_2, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec, null, 12)
                    .q(listOf(javaScriptChannel, message), A4.d_2(reply, 19))
            }
            6 -> {
                val source: B1.f_2 = this.target as B1.f_2
                (this.payload as L.j0_2).d(source)
            }
            7 -> {
                val cameraInitializer: v_2 = this.target as v_2
                val completer: h_2 = this.payload as h_2
                // Shutdown and quit happen only when f exists, but the completer below is
                // completed with null either way.
                if (cameraInitializer.f != null) {
                    val cameraDispatcher = cameraInitializer.d
                    if (cameraDispatcher is q_2) {
                        val lock: Any = cameraDispatcher.a
                        synchronized(lock) {
                            // The isShutdown check and the shutdown call share the dispatcher's
                            // lock, so two runs cannot interleave between the check and the call.
                            if (!cameraDispatcher.b.isShutdown) {
                                cameraDispatcher.b.shutdown()
                            }
                        }
                    }
                    cameraInitializer.f.quit()
                }
                completer.b(null)
            }
            8 -> {
                (this.target as v0_2).a()
                // The second object is optional; only the target is required.
                val other: v0_2? = this.payload as v0_2?
                if (other != null) {
                    other.a()
                }
            }
            9 -> {
                val request: m0 = this.target as m0
                (this.payload as L.j0_2).d(request)
            }
            10 -> {
                (this.target as p0_2).c(this.payload as E0_2)
            }
            11 -> {
                val metadata: g3.p_2 = this.target as g3.p_2
                (metadata.b as G4.h_2).i(metadata.d as String, this.payload as List<*>)
            }
            12 -> {
                val request: K.q_2 = (this.target as K.o_2).h
                // Kinds 12 to 15 all call r_2.i() before reading the abort flag g.
                r_2.i()
                val aborted: Boolean = request.g
                val image: AutoCloseable = this.payload as i0_2
                // When the request is aborted the image is closed here; otherwise it is handed to
                // a t_2 task on the callback's executor, which then holds it.
                if (aborted) {
                    image.close()
                } else {
                    O.h_2.k("onImageCaptured() must be called before onFinalResult()", request.c.b.isDone)
                    // request.a() runs after the isDone check and before the callback work is
                    // queued.
                    request.a()
                    val callback: K.f_2 = request.a_3
                    val task = t_2(callback, image, 0)
                    callback.c.execute(task)
                }
            }
            13 -> {
                val request: K.q_2 = (this.target as K.o_2).h
                r_2.i()
                if (!request.g) {
                    O.h_2.k("onImageCaptured() must be called before onFinalResult()", request.c.b.isDone)
                    request.a()
                    val callback: K.f_2 = request.a_3
                    // The result is not delivered here; a kind 18 runner is queued on the
                    // callback's executor c.
                    val task = TaskRunner(18, callback, this.payload as l5.b_2)
                    callback.c.execute(task)
                }
            }
            14 -> {
                val request: K.q_2 = (this.target as K.o_2).h
                r_2.i()
                if (!request.g) {
                    val callback: K.f_2 = request.a_3
                    // Unlike kinds 12, 13 and 15, this branch neither checks isDone nor calls
                    // request.a() before queuing the bitmap task.
                    val task = t_2(callback, this.payload as Bitmap, 1)
                    callback.c.execute(task)
                }
            }
            15 -> {
                val request: K.q_2 = (this.target as K.o_2).h
                r_2.i()
                if (!request.g) {
                    O.h_2.k("onImageCaptured() must be called before onFinalResult()", request.c.b.isDone)
                    request.a()
                    val error: c0_2 = this.payload as c0_2
                    r_2.i()
                    val callback: K.f_2 = request.a_3
                    // The error reaches the callback through a kind 17 runner on executor c.
                    val task = TaskRunner(17, callback, error)
                    callback.c.execute(task)
                }
            }
            // Removes this request object from the collection e.
            16 -> {
                (this.target as K.s_2).e.remove(this.payload as K.q_2)
            }
            17 -> {
                val pending: e2.l? = (this.target as K.f_2).d
                // A null d throws with this message before the error is read.
                if (pending == null) {
                    throw IllegalStateException("One and only one callback is allowed.")
                }
                val error: c0_2 = this.payload as c0_2
                g0_2.a(pending.c as z_2, error)
            }
            18 -> {
                val pending = (this.target as K.f_2).d
                // The payload is only checked for null; the reported value is the absolute path of
                // pending.b.
                Objects.requireNonNull(pending)
                Objects.requireNonNull(this.payload as l5.b_2)
                g0_2.b((pending.b as File).absolutePath, pending.c as z_2)
            }
            19 -> {
                val tracker: Y_2 = this.target as Y_2
                val surface: G_2 = this.payload as G_2
                // Removal and the empty check share tracker.b's lock; with surfaces {s1, s2},
                // removing s1 changes nothing else, while removing s2 empties the set, completes e
                // with null and clears e and d.
                synchronized(tracker.b) {
                    (tracker.f as HashSet<Any?>).remove(surface)
                    if ((tracker.f as HashSet<Any?>).isEmpty()) {
                        (tracker.e as h_2).b(null)
                        tracker.e = null
                        tracker.d = null
                    }
                }
            }
            20 -> {
                val done: s0_2 = this.payload as s0_2
                val subscription: V_2 = this.target as V_2
                try {
                    // ExecutionException and InterruptedException are routed to onError; any other
                    // exception propagates from run.
                    done.a(subscription.a.b)
                } catch (e: ExecutionException) {
                    done.onError(e)
                } catch (e: InterruptedException) {
                    done.onError(e)
                }
            }
            21 -> {
                val surface: Z_2 = this.target as Z_2
                val stackTrace: String = this.payload as String
                try {
                    // get() blocks until e finishes, then n is decremented and its new value is
                    // passed with m's current value to e.
                    surface.e.get()
                    surface.e(Z_2.n.decrementAndGet(), Z_2.m.get(), "Surface terminated")
                } catch (e: Exception) {
                    // Any exception is logged with the stack trace string given as payload, then
                    // rethrown as IllegalArgumentException built while holding a_3.
                    a.a_2.k("DeferrableSurface", "Unexpected surface termination for $surface\nStack Trace:\n$stackTrace")
                    synchronized(surface.a_3) {
                        val message: String = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", surface, surface.c, surface.b)
                        throw IllegalArgumentException(message, e)
                    }
                }
            }
            // Passes the observer to the observable's j.
            22 -> {
                ((this.target as e2.l).b as C_2).j(this.payload as L.m0)
            }
            23 -> {
                val result: n0_2? = ((this.target as e2.l).b as C_2).d() as n0_2?
                val completer: h_2 = this.payload as h_2
                // A null d() result means no value yet, so the completer fails instead of
                // completing with null.
                if (result == null) {
                    completer.d(IllegalStateException("Observable has not yet been initialized with a value."))
                } else {
                    completer.b(result.a)
                }
            }
            24 -> {
                val observer: L.m0 = this.target as L.m0
                // Delivery happens only while flag a is true, so runners queued earlier do nothing
                // once it is cleared.
                if (observer.a.get()) {
                    val result: n0_2 = this.payload as n0_2
                    val value: F_2 = result.a
                    observer.b.a(value)
                }
            }
            25 -> {
                val uploader: L4.c_2 = this.target as L4.c_2
                try {
                    val transport: Y_2 = uploader.h
                    val priority: K2.c_2 = K2.c_2.HIGHEST
                    val context: j_2 = (transport.b as j_2).b(priority)
                    // The context derived at HIGHEST priority is passed with 1 to d.a.
                    N2.r_2.a().d.a(context, 1)
                } catch (exception: Exception) {
                    // Failures are ignored; the waiting thread is released below either way.
                }
                (this.payload as CountDownLatch).countDown()
            }
            26 -> {
                val mediator: N.t_2 = this.target as N.t_2
                // A new observer wrapper is created on each run, so the identity check below
                // compares against this fresh object.
                val observer: N.s_2 = N.s_2(K6.a_2(mediator, 1))
                val source: C_2? = this.payload as C_2?
                if (source == null) {
                    throw NullPointerException("source cannot be null")
                }
                val entry: B_2 = B_2(source, observer)
                // The result of l.e is treated as any entry already stored for source: a different
                // observer there is rejected.
                val existing: B_2? = mediator.l.e(source, entry) as B_2?
                if (existing != null && existing.b !== observer) {
                    throw IllegalArgumentException("This source was already added with the different observer")
                }
                // The source is observed only when newly added and when mediator.c is above zero.
                if (existing == null && mediator.c > 0) {
                    source.f(entry)
                }
            }
            27 -> {
                val task: y_2 = this.target as y_2
                val latch: CountDownLatch = this.payload as CountDownLatch
                try {
                    task.run()
                } finally {
                    // The finally releases the waiting thread even when task.run() throws.
                    latch.countDown()
                }
            }
            // The completer is completed with null before k_2 is cancelled with interruption
            // allowed.
            28 -> {
                (this.target as h_2).b(null)
                (this.payload as k_2).cancel(true)
            }
            else -> {
                val backgroundWorker: P5.f_2 = this.target as P5.f_2
                val jobUpdate: P5.e_2 = this.payload as P5.e_2
                // Order matters: jobUpdate.b runs, jobUpdate is then stored as f, and e runs
                // after, so e sees the new f.
                jobUpdate.b.run()
                backgroundWorker.f = jobUpdate
                backgroundWorker.e.run()
            }
        }
    }
}
