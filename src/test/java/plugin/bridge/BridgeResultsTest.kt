/*
 * Checks how MultiCallback and TaskRunner turn plugin results into replies and channel messages:
 * each test builds one with a kind code and collaborators, feeds it a billing, review or task
 * result, and asserts what reaches the messenger, the product cache, the reply callbacks or a
 * completed future. Kind 0 covers the product-details, user-choice and service-state paths, kind
 * 10 the review request, and kinds 20, 23 and 4 how a task result completes a future. Every test
 * gets fresh state from its own instance, so the shared messenger field is never reused between
 * tests.
 */
package plugin.bridge

import A6.E_2
import app.dispatch.TaskRunner
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BridgeResultsTest {
    /**
     * Shared by listen and by the registrar built in job8, so messages posted by the code under
     * test land in handlers registered here.
     */
    private val messenger = b4.j0_2()

    /** Captures what arrives on [channel] from the app's side. */
    private fun listen(channel: String): MutableList<Any?> {
        val got = mutableListOf<Any?>()
        // Records each message in arrival order and answers it with null, so a test can assert the
        // exact list of messages sent.
        messenger.setHandler(channel) { msg, reply -> got.add(msg); reply(null) }
        return got
    }

    /**
     * Product type is always "subs", so converted details carry "SUBS"; description defaults to
     * non-null so only the test that passes null hits the failure path.
     */
    private fun product(id: String?, description: String? = "desc", offers: List<m2.i_2>? = null, oneTime: m2.h_2? = null) =
        m2.j_2(id, "subs", "Title", "Name", description, offers, oneTime)

    private fun convert(vararg products: m2.j_2): Pair<A6.K_2, List<A6.w_2>> {
        val handler = A6.K_2()
        val out = mutableListOf<A6.w_2>()
        try {
            // Kind 0 with a product-details call: the billing result (0, "ok") and the products go
            // in, and each converted response is appended to out.
            MultiCallback(0, handler, A6.f_2 { out.add(it) }).g(m2.e_2(0, "ok"), arrayListOf(*products))
        } finally {
            // Runs in finally so the cache check also applies when conversion throws; every
            // product id must be cached whether or not its conversion succeeded.
            assertEquals(products.map { it.c }.toSet(), handler.f.keys)
        }
        return handler to out
    }

    @Test
    fun job8_postsJavaScriptMessageToFlutter() {
        val got = listen("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage")
        val channel = F6.u_2(F6.q_2(A5.Y_2(messenger)))

        TaskRunner(5, channel, "hello").run()

        // The channel object itself is sent before the text, so the message is the two-element
        // list [channel, "hello"].
        assertEquals(listOf<Any?>(listOf(channel, "hello")), got)
    }

    @Test
    fun job13_productDetailsCachedConvertedAndSent() {
        val p = product("p1", oneTime = m2.h_2("$1.00", 1_000_000, "USD"))
        val (handler, out) = convert(p)

        assertSame(p, handler.f["p1"])
        val response = out.single()
        assertEquals(0, response.a!!.a); assertEquals("ok", response.a!!.b)
        val d = response.b!!.single()
        // Fields a to e come out as description, name, id, uppercased type and title; f is the
        // one-time offer with micros 1000000.
        assertEquals(listOf("desc", "Name", "p1", "SUBS", "Title"), listOf(d.a, d.b, d.c, d.d, d.e))
        assertEquals(1_000_000L, d.f!!.a); assertEquals("$1.00", d.f!!.b); assertEquals("USD", d.f!!.c)
        // No subscription offers were given, so the offer list stays null rather than empty.
        assertNull(d.g)
    }

    @Test
    fun job13_productCachedEvenWhenRequiredFieldIsNull() {
        val error = assertThrows(IllegalStateException::class.java) {
            // Conversion fails on "bad" after "ok" has converted, yet convert's finally still
            // finds both ids cached.
            convert(product("ok"), product("bad", description = null))
        }
        assertEquals("Nonnull field \"description\" is null.", error.message)
    }

    @Test
    fun job13_subscriptionOffersMapRecurrenceAndFreeTrial() {
        // Both trailing arguments equal mode, so mode 2 gives price "$2", 20 micros, period P1M
        // and the second recurrence value.
        fun phase(mode: Int) = m2.h_2("$$mode", mode * 10L, "EUR", "P1M", mode, mode)
        val trial = m2.i_2("base", "o1", "t1", m2.i_2.Phases(arrayListOf(phase(1), phase(2), phase(3))),
            listOf("tag"), m2.i_2.Trial(7, 1))
        val plain = m2.i_2("base", null, "t2", m2.i_2.Phases(arrayListOf()), emptyList(), null)

        val offers = convert(product("s", offers = listOf(trial, plain))).second.single().b!!.single().g!!

        val phases = offers[0].e!!
        // Recurrence values 1, 2 and 3 map in order to infinite, finite and non-recurring, and a
        // keeps the cycle count 1, 2, 3.
        assertEquals(listOf(E_2.INFINITE_RECURRING, E_2.FINITE_RECURRING, E_2.NON_RECURRING), phases.map { it.b })
        assertEquals(listOf(1L, 2L, 3L), phases.map { it.a })
        assertEquals(listOf("P1M", "$2", "EUR", 20L), phases[1].let { listOf(it.d, it.e, it.f, it.c) })
        assertEquals(listOf("base", "o1", "t1"), listOf(offers[0].a, offers[0].b, offers[0].c))
        // Trial(7, 1) is copied to the free-trial record as a = 7, b = 1; the plain offer has no
        // trial, so its f is null.
        assertEquals(7L to 1L, offers[0].f!!.let { it.a to it.b })
        assertNull(offers[1].f)
        assertTrue(offers[1].e!!.isEmpty())
    }

    @Test
    fun job13_userChoiceDetailsSentAsOneElementList() {
        val got = listen("dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling")
        val json = JSONObject().put("externalTransactionToken", "tok").put("originalExternalTransactionId", "GPA.1")

        // No handler is needed here; the user-choice details go out through the callback API built
        // on the test messenger.
        MultiCallback(0, null, K1.i_2(messenger)).i(e2.e_2(json, arrayListOf(m2.m_2("p1", "inapp", "offer"))))

        // The single channel message is a one-element list holding the details record.
        val details = (got.single() as List<*>).single() as A6.H_2
        assertEquals("GPA.1", details.a); assertEquals("tok", details.b)
        val item = details.c!!.single()
        // Product entries are id, offer token and uppercased type.
        assertEquals(listOf("p1", "offer", "INAPP"), listOf(item.a, item.b, item.c))
    }

    @Test
    fun job13_emptyOriginalIdBecomesNull() {
        val got = listen("dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling")
        val json = JSONObject().put("externalTransactionToken", "tok").put("originalExternalTransactionId", "")

        MultiCallback(0, null, K1.i_2(messenger)).i(e2.e_2(json, arrayListOf<m2.m_2>()))

        val details = (got.single() as List<*>).single() as A6.H_2
        // An empty original transaction id is sent as null, and an empty product list stays an
        // empty list rather than null.
        assertNull(details.a)
        assertTrue(details.c!!.isEmpty())
    }

    @Test
    fun job13_serviceStateClearsFlagAndIsHandedOn() {
        val flag = o4.b_2(true)
        val states = mutableListOf<o6.i_2>()
        val state = o6.i_2("disconnected")

        // The service-state path first clears the flag to false, then hands the same state object
        // to the listener.
        MultiCallback(0, flag, o6.H_2 { states.add(it) }).h(state)

        assertFalse(flag.a)
        assertEquals(listOf(state), states)
    }

    @Test
    fun job14_successfulReviewRequestSavesInfoAndAnswersTrue() {
        val plugin = S5.b_2()
        val replies = mutableListOf<Any?>()
        val info = e4.a_2()

        // Kind 10: a successful task's result is stored on the plugin and the reply is the
        // one-element list [true].
        MultiCallback(10, plugin, j6.f_2 { replies.add(it) }).onComplete(Tasks.forResult<Any?>(info))

        assertSame(info, plugin.d)
        assertEquals(listOf<Any?>(listOf(true)), replies)
    }

    @Test
    fun job14_failedReviewRequestAnswersFalse() {
        val plugin = S5.b_2()
        val replies = mutableListOf<Any?>()

        MultiCallback(10, plugin, j6.f_2 { replies.add(it) }).onComplete(Tasks.forException(RuntimeException("no")))

        // On failure nothing is stored and the reply is [false], not an error.
        assertNull(plugin.d)
        assertEquals(listOf<Any?>(listOf(false)), replies)
    }

    @Test
    fun job14_kinds20And23CompleteWithoutValue_othersWithResult() {
        val results = listOf(20, 23, 4).associateWith { kind ->
            F6.z_2().also { MultiCallback(kind, null, it).onComplete(Tasks.forResult<Any?>("value")) }.c.get()
        }
        assertEquals(mapOf(20 to null, 23 to null, 4 to "value"), results)
    }
}
