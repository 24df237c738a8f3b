// Stand-ins for the in-app purchase plugin's Flutter-side records and callbacks.
package A6

enum class E_2 { INFINITE_RECURRING, FINITE_RECURRING, NON_RECURRING }

/** A subscription offer. */
class G_2 {
    var a: String? = null
    var b: String? = null
    var c: String? = null
    var d: List<String>? = null
    var e: List<u_2>? = null
    var f: q_2? = null
}

/** User-choice details: [a] original external transaction id, [b] token, [c] products. */
class H_2 {
    var a: String? = null
    var b: String? = null
    var c: List<I>? = null
}

/** A user-choice product. */
class I {
    var a: String? = null
    var b: String? = null
    var c: String? = null
}

/** The billing handler: [f] caches product details by id. */
class K_2 {
    @JvmField val f = HashMap<String?, m2.j_2>()
}

/** A one-shot callback. */
class e_2(private val onValue: (B6.g) -> Unit) {
    fun g(value: B6.g) = onValue(value)
}

/** The product-details reply. */
class f_2(private val onValue: (w_2) -> Unit) {
    fun a(value: w_2) = onValue(value)
}

/** The plugin's message codec. */
object h_2 {
    @JvmField val d = k6.l()
}

/** A free-trial period. */
class q_2 {
    var a: Long = 0
    var b: Long = 0
}

/** A one-time purchase offer. */
class r_2 {
    var a: Long = 0
    var b: String? = null
    var c: String? = null
}

/** A pricing phase. */
class u_2 {
    var a: Long = 0
    var b: E_2? = null
    var c: Long = 0
    var d: String? = null
    var e: String? = null
    var f: String? = null
}

/** Product details. */
class v_2 {
    var a: String? = null
    var b: String? = null
    var c: String? = null
    var d: String? = null
    var e: String? = null
    var f: r_2? = null
    var g: List<G_2>? = null
}

/** The product-details response: [a] the billing result, [b] the products. */
class w_2 {
    var a: e2.f_2? = null
    var b: List<v_2>? = null
}
