// Stand-ins for the lifecycle library's live value and a mediator's source entry.
package androidx.lifecycle

/** A live value: [d] the current one, [f] observes it, [j] stops, [k] sets it. */
open class C_2 {
    private var value: Any? = null
    private var set = false
    private val observers = ArrayList<(Any?) -> Unit>()

    fun d(): Any? = value

    open fun f(observer: (Any?) -> Unit) {
        observers.add(observer)
        if (set) observer(value)
    }

    open fun j(observer: (Any?) -> Unit) {
        observers.remove(observer)
    }

    fun k(newValue: Any?) {
        value = newValue
        set = true
        observers.toList().forEach { it(newValue) }
    }
}

/** A mediator's source [a] with its observer [b]. */
class B_2(@JvmField val a: C_2, @JvmField val b: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) = b(value)
}
