// Stand-ins for the billing library's records (billing is a service: nothing is bought here).
package m2

/** The billing result: [a] the response code, [b] the debug message. */
class e_2(@JvmField val a: Int, @JvmField val b: String)

/** A price: [a] formatted, [b] in micros, [c] currency; as a phase also [d] period, [e] cycles, [f] recurrence. */
class h_2(
    @JvmField val a: String?,
    @JvmField val b: Long,
    @JvmField val c: String?,
    @JvmField val d: String? = null,
    @JvmField val e: Int = 0,
    @JvmField val f: Int = 0,
)

/** A subscription offer: [a] base plan, [b] offer id, [c] token, [d] phases, [e] tags, [f] free trial. */
class i_2(
    @JvmField val a: String?,
    @JvmField val b: String?,
    @JvmField val c: String?,
    @JvmField val d: Phases,
    @JvmField val e: List<String>?,
    @JvmField val f: Trial?,
) {
    class Phases(@JvmField val b: ArrayList<h_2>)

    /** A free trial: [b] units, [c] unit type. */
    class Trial(@JvmField val b: Int, @JvmField val c: Int)
}

/** Product details: [c] id, [d] type, [e] title, [f] name, [g] description, [j] offers. */
class j_2(
    @JvmField val c: String?,
    @JvmField val d: String?,
    @JvmField val e: String?,
    @JvmField val f: String?,
    @JvmField val g: String?,
    @JvmField val j: List<i_2>?,
    private val oneTime: h_2?,
) {
    /** The one-time purchase offer. */
    fun a(): h_2? = oneTime
}

/** A user-choice product: [a] id, [b] type, [c] offer token. */
class m_2(@JvmField val a: String?, @JvmField val b: String?, @JvmField val c: String?)
