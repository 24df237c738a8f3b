/*
 * Plain JUnit tests, without Robolectric, for dispatch kinds around observers, live values and
 * completers. consumer and forward both append to received, so a test asserts the exact objects a
 * kind delivered, and in what order, with one list comparison.
 */
package app.dispatch

import androidx.lifecycle.C_2
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import n0.h_2
import org.junit.Assert.*
import org.junit.Test
import plugin.bridge.MultiCallback

class ObservablesFuturesTest {
    private val received = ArrayList<Any?>()
    private val consumer = b1.J_2 { received.add(it) }
    private val forward = L.j0_2 { received.add(it) }

    private fun run(kind: Int, target: Any?, payload: Any?) = TaskRunner(kind, target, payload).run()

    // Job 11: observables

    @Test fun currentValueGoesToConsumer() {
        val current = L.q0_2("now")
        // Kind 1 hands the consumer the current value object itself, not its contents.
        run(1, B6.b_2(current), consumer)
        assertEquals(listOf<Any?>(current), received)
    }

    @Test fun sourcesRequestsAndHoldersForwardToObserver() {
        val source = B1.f_2()
        val request = G.m0()
        val surface = G.v0_2()
        val holder = e2.l(null, null)
        // Each of the four paths forwards its target, not the argument, to the observer. The list
        // must therefore hold source, request, surface and holder in that order.
        run(6, source, forward)
        run(9, request, forward)
        MultiCallback(7, surface, forward).d(B1.f_2())
        MultiCallback(0, holder, forward).d(B1.f_2())
        assertEquals(listOf<Any?>(source, request, surface, holder), received)
    }

    @Test fun mediatorAttachesNewSourceOnlyWhileActive() {
        val mediator = N.t_2()
        val early = C_2()
        run(26, mediator, early)
        // A source added while the mediator has no observer is not wired up, so "a" never arrives.
        // Once an observer is attached, a newly added source's "b" passes through.
        early.k("a")
        assertNull(mediator.d())
        mediator.f { }
        val late = C_2()
        run(26, mediator, late)
        late.k("b")
        assertEquals("b", mediator.d())
    }

    @Test fun mediatorRefusesSourceAddedWithAnotherObserver() {
        val mediator = N.t_2()
        val source = C_2()
        run(26, mediator, source)
        // Adding the same source a second time throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { run(26, mediator, source) }
    }

    @Test fun removedObserverGetsNoValues() {
        val live = C_2()
        val observer = L.m0(consumer, Executor { it.run() })
        live.f(observer)
        // Kind 22 detaches the observer, so the value set afterwards never reaches consumer.
        run(22, e2.l(live, null), observer)
        live.k(L.n0_2(L.F_2("v")))
        assertTrue(received.isEmpty())
    }

    @Test fun liveValueIntoCompleter() {
        val live = C_2()
        val unset = h_2()
        // With no value yet, kind 23 fails the completer with IllegalStateException. Once a
        // wrapped value exists, it completes with the inner value.
        run(23, e2.l(live, null), unset)
        val e = assertThrows(ExecutionException::class.java) { unset.b.get() }
        assertTrue(e.cause is IllegalStateException)
        val value = L.F_2("v")
        live.k(L.n0_2(value))
        val set = h_2()
        run(23, e2.l(live, null), set)
        assertSame(value, set.b.get())
    }

    @Test fun valueDroppedAfterObserverFlagClears() {
        val observer = L.m0(consumer, Executor { it.run() })
        val first = L.F_2(1)
        run(24, observer, L.n0_2(first))
        // Clearing flag a makes kind 24 drop later values, so only the first value is received.
        observer.a.set(false)
        run(24, observer, L.n0_2(L.F_2(2)))
        assertEquals(listOf<Any?>(first), received)
    }

    @Test fun subscriptionResultOrFailure() {
        val errors = ArrayList<Throwable>()
        val done = L.s0_2({ received.add(it) }, { errors.add(it) })
        val ok = h_2().apply { b("v") }
        // Kind 20 routes success to the first lambda and failure to the second. The failure
        // arrives wrapped in ExecutionException.
        run(20, L.V_2(ok.b), done)
        val boom = RuntimeException("boom")
        val failed = h_2().apply { d(boom) }
        run(20, L.V_2(failed.b), done)
        assertEquals(listOf<Any?>("v"), received)
        assertSame(boom, (errors.single() as ExecutionException).cause)
    }

    // Job 15: futures and jobs

    @Test fun oneShotCallbackRunsOnce() {
        val once = MultiCallback(0, B6.d_2(), A6.e_2 { received.add(it) })
        val value = B6.g("x")
        // The callback passes on only its first value, so "y" is ignored.
        once.f(value)
        once.f(B6.g("y"))
        assertEquals(listOf<Any?>(value), received)
    }

    @Test fun completeThenCancelKeepsValue() {
        val completer = h_2()
        // Kind 28 completes the future with null. The cancel that follows has no effect, so
        // isCancelled stays false.
        run(28, completer, completer.b)
        assertTrue(completer.b.isDone)
        assertFalse(completer.b.isCancelled)
        assertNull(completer.b.get())
    }

    @Test fun jobCompletionCompletesCallback() {
        val job = f7.H_2()
        val done = h_2()
        // The call returns the label as the tag. done completes only when the job completes.
        assertEquals("label", MultiCallback(0, job, "label").b(done))
        assertFalse(done.b.isDone)
        job.complete()
        assertTrue(done.b.isDone)
    }

    @Test fun workerRunsUpdateBeforeStoringAndNextStepAfter() {
        lateinit var worker: P5.f_2
        val seen = ArrayList<Any?>()
        worker = P5.f_2 { seen.add(worker.f) }
        val update = P5.e_2 { seen.add(worker.f) }
        // seen must be [null, update]. The update runs while f is still null, and the worker's own
        // step runs after f has been set to the update.
        run(99, worker, update)
        assertEquals(listOf(null, update), seen)
        assertSame(update, worker.f)
    }
}
