/*
 * Adapts one object to many callback interfaces. The integer kind picks what each shared method
 * does, and primary and secondary hold that behaviour's captured values, so every method casts
 * them to the types its branch expects. The methods cover several areas: trace-wrapped component
 * creation, app-metadata values, event-store deletes and reads with metadata merging, camera
 * format and initialisation hooks, billing product conversion, Flutter method-channel handling for
 * notifications, and task completion forwarding. Nothing is shared between calls except the
 * objects held in primary and secondary, such as atomic flags and references.
 */
package plugin.bridge

import A6.E_2
import A6.G_2
import A6.H_2
import A6.I
import A6.K_2
import A6.e_2
import A6.f_2
import A6.h_2
import A6.q_2
import A6.r_2
import A6.u_2
import A6.v_2
import A6.w_2
import G.D0_2
import G.E0_2
import G.v0_2
import H4.u0_2
import L.Q_2
import L.j0_2
import L.k0_2
import L.r0_2
import R0.W_2
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import f7.q0_2
import planner.task.todolist.habit.MainActivity
import z.p0_2
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

/**
 * Shared callback whose behaviour is selected by [kind]; [primary] and [secondary]
 * hold the values captured for that behaviour.
 */
class MultiCallback(val kind: Int, val primary: Any?, val secondary: Any?)
    : k6.n_2, y4.c_2, n0.i_2, j0_2, OnCompleteListener<Any?>, V2.b_2, U2.f_2, D0_2, P.a_2 {


    /**
     * With kind 5 it builds a traced component. Every other kind derives a string from the context
     * and passes it, keyed by primary, to u5.a_2.
     */
    override fun e(container: p0_2): Any? {
        when (kind) {
            5 -> {
                val sectionName = primary as String
                val component = secondary as y4.a_2
                try {
                    // The section opens before the component factory runs and is closed in the
                    // finally block, so an exception from the factory cannot leave the trace
                    // section open.
                    Trace.beginSection(sectionName)
                    return component.f.e(container)
                } finally {
                    Trace.endSection()
                }
            }

            else -> {
                val context = container.a(Context::class.java) as Context
                // The selector picks the derived value. 0 gives targetSdkVersion, 1 gives
                // minSdkVersion, 2 gives a device form factor, and any other number falls through
                // to the installer name.
                val selector = (secondary as o4.i_2).a
                // Every path that cannot find its value leaves this empty string, so the caller
                // always gets a non-null value.
                var value = ""
                if (selector == 0) {
                    val applicationInfo = context.applicationInfo
                    if (applicationInfo != null) {
                        value = applicationInfo.targetSdkVersion.toString()
                    }
                } else if (selector == 1) {
                    val applicationInfo = context.applicationInfo
                    // ApplicationInfo.minSdkVersion exists only from API 24. On older devices the
                    // value stays empty.
                    if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        value = applicationInfo.minSdkVersion.toString()
                    }
                } else if (selector == 2) {
                    // The features are checked in order, and the first match wins. For example, a
                    // device that reports both television and watch gives "tv". The embedded
                    // feature is only queried from API 26, and no match gives an empty string.
                    value = if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                        "tv"
                    } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                        "watch"
                    } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                        "auto"
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                        "embedded"
                    } else {
                        ""
                    }
                } else {
                    val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                    // getInstallerPackageName can return null, for example for an app that was
                    // installed manually. In that case the value stays empty.
                    if (installerPackageName != null) {
                        // The installer name is passed through FirebaseCommonRegistrar.a before it
                        // is used as the value.
                        value = FirebaseCommonRegistrar.a(installerPackageName)
                    }
                }
                return u5.a_2(primary as String, value)
            }
        }
    }

    /**
     * The parameter is not used. Kind 7 forwards primary as a v0_2 to secondary's d, and every
     * other kind forwards it as an e2.l.
     */
    override fun d(run: k0_2) {
        if (kind == 7) {
            (secondary as j0_2).d(primary as v0_2)
        } else {
            (secondary as j0_2).d(primary as e2.l)
        }
    }

    /**
     * Both branches run for their side effects and return null.
     */
    override fun a(): Any? {
        return if (kind == 11) {
            val store = (primary as T2.j_2).c as U2.h_2
            val collection = secondary as Iterable<Long>
            // The delete only runs when there is at least one id, so no statement is compiled with
            // an empty id list.
            if (collection.iterator().hasNext()) {
                // U2.h_2.x turns the ids into the SQL list that follows IN.
                val sql = "DELETE FROM events WHERE _id in " + U2.h_2.x(collection)
                store.a().compileStatement(sql).execute()
            }
            null
        } else {
            val uploader = primary as T2.j_2
            val droppedCounts = secondary as HashMap<String, Int>
            // Each entry records its count against the name with the INVALID_PAYLOD reason, one
            // call per map entry.
            for ((name, count) in droppedCounts) {
                (uploader.i as U2.h_2).v(count.toLong(), Q2.c_2.INVALID_PAYLOD, name)
            }
            null
        }
    }

    /**
     * Loads up to config.b events for the transport context, filling spare room from the same
     * context at other priorities. It then attaches each event's stored metadata rows and returns
     * the list in load order.
     */
    override fun apply_2(input: Any?): Any? {
        val database = input as SQLiteDatabase
        val store = primary as U2.h_2
        val config = store.d
        val transportContext = secondary as N2.j_2
        // The first query uses the context's own priority with the full limit. The loop below
        // skips that priority so the same events are not loaded twice.
        val events = store.u(database, transportContext, config.b)

        for (priority in K2.c_2.values()) {
            if (priority == transportContext.c) continue

            // This is the room left under the limit. For example, with a limit of 100 and 40
            // events loaded, the next priority is queried for at most 60. The loop stops as soon
            // as nothing is left.
            val diff = config.b - events.size
            if (diff <= 0) break

            events.addAll(store.u(database, transportContext.b(priority), diff))
        }

        val metadataByEvent = HashMap<Long, MutableSet<U2.g>>()

        // This builds a comma-separated id list. For events with ids 4, 7 and 9 it yields
        // "event_id IN (4,7,9)".
        val whereClause = StringBuilder("event_id IN (")
        for (i in events.indices) {
            whereClause.append((events[i] as U2.b_2).a)
            if (i < events.size - 1) {
                whereClause.append(',')
            }
        }
        whereClause.append(')')

        val metaCursor: Cursor = database.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            whereClause.toString(),
            null,
            null,
            null,
            null
        )
        // The cursor is closed in finally, so a failure while reading rows does not leak it.
        try {
            while (metaCursor.moveToNext()) {
                val eventId = metaCursor.getLong(0)
                // Rows are grouped by event id, and a set is created the first time an id is seen.
                var set = metadataByEvent[eventId]
                if (set == null) {
                    set = HashSet<U2.g>()
                    metadataByEvent[eventId] = set
                }
                set.add(U2.g(metaCursor.getString(1), metaCursor.getString(2)))
            }
        } finally {
            metaCursor.close()
        }

        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val original = iterator.next() as U2.b_2
            // Events without metadata rows are kept unchanged.
            if (!metadataByEvent.containsKey(original.a)) {
                continue
            }

            // The event's payload is copied through its builder, and each name/value pair is added
            // to the copy.
            val builder = original.c.c()

            for (metadata in metadataByEvent[original.a]!!) {
                builder.a(metadata.a, metadata.b)
            }
            // set replaces the element in place, so the list keeps its order and size while the
            // event is swapped for the rebuilt copy.
            iterator.set(U2.b_2(original.a, original.b, builder.b()))
        }
        return events
    }

    override fun c(info: G.l) {
        val processor = primary as V.f_2
        // YUV is chosen only when both secondary's c.a() and info.d are true. Otherwise the
        // default format is used.
        val format = if ((secondary as E0_2).c.a() && info.d) {
            X.f_2.YUV
        } else {
            X.f_2.DEFAULT
        }
        val renderer = processor.a_3

        // The renderer's flag is set and its thread passed to X.i_2.c before the format is
        // compared, so both happen even when the format is unchanged.
        X.i_2.d(renderer.d as AtomicBoolean, true)
        X.i_2.c(renderer.f as Thread)
        // The renderer is only reconfigured through m when the format actually changes, which
        // avoids repeated work for the same format.
        if (renderer.n as X.f_2 != format) {
            renderer.n = format
            renderer.m(renderer.c)
        }
    }

    fun f(value: B6.g) {
        val callback = secondary as e_2
        // compareAndSet from true to false lets only the first call while the flag is set reach
        // the callback. Later calls are dropped until something sets the flag back to true.
        if ((primary as B6.d_2).c.compareAndSet(true, false)) {
            callback.g(value)
        }
    }

    /**
     * Each branch registers the completer it is given and returns a label string. Kind 6 starts
     * CameraX initialisation, kind 8 stores the completer, kind 16 wires a stream update, and
     * every other kind completes on a job.
     */
    override fun b(callback: n0.h_2): Any? {
        if (kind == 6) {
            val cameraX = primary as G.v_2
            // The start time is taken here on the calling thread, before the initialisation task
            // is queued on the executor.
            val startTime = SystemClock.elapsedRealtime()
            val context = secondary as Context
            val executor: Executor = cameraX.d
            executor.execute(G.u_2(cameraX, context, executor, 1, callback, startTime))
            return "CameraX initInternal"
        } else if (kind == 8) {
            val request = primary as E0_2
            (secondary as AtomicReference<Any?>).set(callback)
            return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
        } else if (kind == 16) {
            val sessionBuilder = secondary as L.D0_2
            (sessionBuilder.b.g as r0_2).a.put("androidx.camera.video.VideoCapture.streamUpdate", callback.hashCode())
            // The cancelled flag is shared by the listener and the cancellation action given to
            // callback.a. This lets both of them see when the request was cancelled.
            val cancelled = AtomicBoolean(false)
            val listener = b0.J_2(cancelled, callback, sessionBuilder)
            callback.a(A.l(cancelled, sessionBuilder, listener, 15), u0_2.i())
            sessionBuilder.b.b(listener)
            // The hash is formatted in hex. A hash of 255 gives
            // "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
            return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", callback.hashCode())
        } else {
            val job: q0_2 = primary as f7.H_2
            // The completer is completed from the job's completion handler. The label returned is
            // whatever secondary holds.
            job.invokeOnCompletion(W_2(2, callback, job))
            return secondary
        }
    }

    /**
     * Caches each product in the handler and converts the billing result and products into the
     * platform types, then passes them to secondary's a. If any required field is null, an
     * IllegalStateException stops the conversion, and the callback is not called.
     */
    fun g(billingResult: m2.e_2, productDetailsList: ArrayList<m2.j_2>) {
        val handler = primary as K_2
        for (product in productDetailsList) {
            // Products are keyed by c, so a later product with the same key replaces an earlier
            // one in the map.
            handler.f[product.c] = product
        }
        val platformBillingResult = e2.f_2.r(billingResult)

        val platformProducts = mutableListOf<v_2>()
        for (productDetails in productDetailsList) {
            val title = productDetails.e
            val productType = e2.f_2.S(productDetails.d)

            var oneTimePurchaseOffer: r_2? = null
            val oneTimeOffer = productDetails.a()
            if (oneTimeOffer != null) {
                // oneTimePurchaseOffer stays null when the product has no one-time offer.
                oneTimePurchaseOffer = r_2().apply {
                    this.a = oneTimeOffer.b
                    this.b = oneTimeOffer.a ?: throw IllegalStateException("Nonnull field \"formattedPrice\" is null.")
                    this.c = oneTimeOffer.c ?: throw IllegalStateException("Nonnull field \"priceCurrencyCode\" is null.")
                }
            }

            var subscriptionOfferDetails: MutableList<G_2>? = null
            val offers = productDetails.j
            if (offers != null) {
                // subscriptionOfferDetails is null when offer details are absent, but it is an
                // empty list when they are present and empty.
                subscriptionOfferDetails = mutableListOf()
                for (offer in offers as List<m2.i_2>) {
                    val offerId = offer.b
                    val offerTags = offer.e

                    val detailedPricing = mutableListOf<u_2>()
                    val pricingPhases = offer.d
                    for (phase in pricingPhases.b as ArrayList<m2.h_2>) {
                        val formattedPrice = phase.a
                        val priceAmountMicros = phase.b
                        val billingCycleCount = phase.e.toLong()

                        // The phase's f value is mapped as follows: 1 is infinite recurring, 2 is
                        // finite recurring, and any other value is non-recurring.
                        val type = when (phase.f) {
                            1 -> E_2.INFINITE_RECURRING
                            2 -> E_2.FINITE_RECURRING
                            else -> E_2.NON_RECURRING
                        }

                        val priceEntry = u_2().apply {
                            this.a = billingCycleCount
                            this.b = type
                            this.c = priceAmountMicros
                            this.d = phase.d ?: throw IllegalStateException("Nonnull field \"billingPeriod\" is null.")
                            this.e = formattedPrice ?: throw IllegalStateException("Nonnull field \"formattedPrice\" is null.")
                            this.f = phase.c ?: throw IllegalStateException("Nonnull field \"priceCurrencyCode\" is null.")
                        }

                        detailedPricing.add(priceEntry)
                    }

                    // freeTrialPeriod stays null when the offer has no free-trial data.
                    var freeTrialPeriod: q_2? = null
                    val freeTrial = offer.f
                    if (freeTrial != null) {
                        val durationUnitCount = freeTrial.b.toLong()
                        val durationUnitType = freeTrial.c.toLong()

                        freeTrialPeriod = q_2().apply {
                            this.a = durationUnitCount
                            this.b = durationUnitType
                        }
                    }

                    val entry = G_2().apply {
                        this.a = offer.a ?: throw IllegalStateException("Nonnull field \"basePlanId\" is null.")
                        this.b = offerId
                        this.c = offer.c ?: throw IllegalStateException("Nonnull field \"offerToken\" is null.")
                        this.d = offerTags ?: throw IllegalStateException("Nonnull field \"offerTags\" is null.")
                        this.e = detailedPricing
                        this.f = freeTrialPeriod
                    }

                    subscriptionOfferDetails.add(entry)
                }
            }

            platformProducts.add(
                v_2().apply {
                    this.a = productDetails.g ?: throw IllegalStateException("Nonnull field \"description\" is null.")
                    this.b = productDetails.f ?: throw IllegalStateException("Nonnull field \"name\" is null.")
                    this.c = productDetails.c ?: throw IllegalStateException("Nonnull field \"productId\" is null.")
                    this.d = productType
                    this.e = title ?: throw IllegalStateException("Nonnull field \"title\" is null.")
                    this.f = oneTimePurchaseOffer
                    this.g = subscriptionOfferDetails
                }
            )
        }
        (secondary as f_2).a(w_2().apply {
            a = platformBillingResult
            b = platformProducts
        })
    }

    /**
     * The flag in primary is cleared before the state is forwarded, so code that runs from the
     * forwarded call already sees it as false.
     */
    fun h(state: o6.i_2) {
        (primary as o4.b_2).a = false
        (secondary as o6.H_2).a(state)
    }

    fun i(details: e2.e_2) {
        val json = details.b as JSONObject
        // optString gives an empty string for a missing key. The empty transaction id is then
        // turned into null, but the token keeps its empty value.
        val externalTransactionToken = json.optString("externalTransactionToken")
        val originalExternalTransactionId = json.optString("originalExternalTransactionId").ifEmpty { null }
        val products = details.c as ArrayList<m2.m_2>

        val detailsList: MutableList<I>?
        if (products.isEmpty()) {
            detailsList = Collections.emptyList()
        } else {
            val productList = ArrayList<I>(products.size)
            for (product in products) {
                val id = product.a
                val productType = e2.f_2.S(product.b)

                productList.add(I().apply {
                    this.a = id ?: throw IllegalStateException("Nonnull field \"id\" is null.")
                    this.b = product.c
                    this.c = productType
                })
            }
            detailsList = productList
        }

        val userChoiceDetails = H_2().apply {
            this.a = originalExternalTransactionId
            this.b = externalTransactionToken ?: throw IllegalStateException("Nonnull field \"externalTransactionToken\" is null.")
            this.c = detailsList ?: throw IllegalStateException("Nonnull field \"products\" is null.")
        }

        val reply = l5.b_2(1)
        val callbackApi = secondary as K1.i_2
        val codec = h_2.d
        val messenger = callbackApi.b as k6.f_2
        val channel = e2.i_2(
            messenger,
            "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling",
            codec,
            null,
            12
        )
        // The details are sent over the channel as a one-element list, and the reply is handled by
        // A4.c_2 around l5.b_2(1).
        channel.q(ArrayList(Collections.singletonList(userChoiceDetails)), A4.c_2(reply, 4))
    }

    /**
     * Answers notification calls from the method channel. Each handled method replies and returns
     * early. A null or unlisted method reaches b(). Any exception, including one from b(), is
     * logged and reported with the code "ERROR".
     */
    override fun onMethodCall(call: k6.m_2, result: k6.o_2) {
        val activity = primary as MainActivity
        var error: Exception? = null
        val method = call.a
        if (method != null) {
            val notificationHelper = secondary as e2.l
            val notificationManager = notificationHelper.c as J6.g
            try {
                when (method) {
                    "requestNotificationPermission" -> {
                        // Below API 33 there is no runtime notification permission to ask for, so
                        // the call reports true at once.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            (result as j6.f_2).a(true)
                            return
                        }

                        val permissionStatus = x0.h_2.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS)
                        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                            (result as j6.f_2).a(true)
                            return
                        }

                        // The request is started, but the reply is false straight away. The answer
                        // therefore reflects the state before the user has responded.
                        v0.e_2.a(
                            activity,
                            arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                            activity.notificationPermissionRequestCode
                        )
                        (result as j6.f_2).a(false)
                        return
                    }

                    "showNotification" -> {
                        // A missing or null argument becomes an empty string, so B always receives
                        // non-null text. The updateNotification branch does the same.
                        val title: String = call.a("title") as String? ?: ""
                        val content: String = call.a("content") as String? ?: ""
                        notificationHelper.B(title, content)
                        (result as j6.f_2).a(null)
                        return
                    }

                    "cancelNotification" -> {
                        (notificationManager.a() as NotificationManager).cancel(227381890)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // From API 26 the manager is also passed to A.b_2.r after the fixed
                            // notification id is cancelled.
                            A.b_2.r(notificationManager.a() as NotificationManager)
                        }
                        (result as j6.f_2).a(null)
                        return
                    }

                    "updateNotification" -> {
                        val title: String = call.a("title") as String? ?: ""
                        val content: String = call.a("content") as String? ?: ""
                        notificationHelper.B(title, content)
                        (result as j6.f_2).a(null)
                        return
                    }
                }
            } catch (e: Exception) {
                error = e
            }
        }
        if (error == null) {
            try {
                (result as j6.f_2).b()
                return
            } catch (e: Exception) {
                error = e
            }
        }
        Log.e("MainActivity", "Method channel error: ${error.message}", error)
        (result as j6.f_2).c(null, "ERROR", error.message)
    }

    /**
     * Kind 10 handles a review-flow request. Kinds 20 and 23 forward the task through p6.j_2.b,
     * and every other kind uses p6.j_2.c.
     */
    override fun onComplete(task: Task<Any?>) {
        if (kind == 10) {
            val plugin = primary as S5.b_2
            val successful = task.isSuccessful
            val reply = secondary as j6.f_2
            if (successful) {
                Log.i("InAppReviewPlugin", "onComplete: Successfully requested review flow")
                val reviewInfo = task.result as e4.a_2
                // The review info is stored on the plugin before the reply, so it is already set
                // when the caller is told the request succeeded.
                plugin.d = reviewInfo
                reply.a(true)
            } else {
                Log.w("InAppReviewPlugin", "onComplete: Unsuccessfully requested review flow")
                reply.a(false)
            }
        } else {
            val callback = secondary as F6.z_2
            if (kind == 20 || kind == 23) p6.j_2.b(task, callback)
            else p6.j_2.c(task, callback)
        }
    }


    /**
     * Reads the JPEG quality and rotation from the first config in the list, then builds the
     * result from the owner's current pipeline target. It gives a failure result when there is no
     * target.
     */
    override fun apply(input: Any?): n4.b_2 {
        val owner = primary as L.a_2
        val list = secondary as ArrayList<*>
        val config = (list[0] as Q_2).b
        val qualityKey = Q_2.j
        var qualityValue: Any? = 100
        try {
            // If config.D throws IllegalArgumentException, the value keeps its default, so quality
            // falls back to 100 and rotation to 0.
            qualityValue = config.D(qualityKey)
        } catch (e: IllegalArgumentException) {
        }
        val jpegQuality: Int = Objects.requireNonNull(qualityValue as Int?)!!

        val rotationKey = Q_2.i
        var rotationValue: Any? = 0
        try {
            rotationValue = config.D(rotationKey)
        } catch (e: IllegalArgumentException) {
        }
        val rotationDegrees: Int = Objects.requireNonNull(rotationValue as Int?)!!

        val holder = (owner.d as L.K_2).b
        val target = (holder as Z.e_2).t
        // A null target means the pipeline is not ready, so a failure result built by P.l is
        // returned instead of calling the processor.
        return if (target != null) {
            val processor = target.a_3 as V.f_2
            P.j_2.f(
                a.a_2.o(
                    V.e_2(processor, jpegQuality, rotationDegrees)
                )
            )
        } else {
            P.l(
                Exception("Failed to take picture: pipeline is not ready."),
                1
            )
        }
    }
}
