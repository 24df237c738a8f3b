// Stand-ins for the lifecycle library's mediator and its observer wrapper.
package N

import androidx.lifecycle.B_2
import androidx.lifecycle.C_2

/** A mediator: [l] its sources, [c] its active observer count; sources are attached while active. */
class t_2 : C_2() {
    @JvmField val l = Sources()
    @JvmField var c = 0

    class Sources : LinkedHashMap<C_2, B_2>() {
        /** Adds [entry] unless [source] has one; gives the one it had. */
        fun e(source: C_2, entry: B_2): B_2? = putIfAbsent(source, entry)
    }

    override fun f(observer: (Any?) -> Unit) {
        if (c++ == 0) l.forEach { (source, entry) -> source.f(entry) }
        super.f(observer)
    }

    override fun j(observer: (Any?) -> Unit) {
        super.j(observer)
        if (--c == 0) l.forEach { (source, entry) -> source.j(entry) }
    }
}

/** An observer that hands values to [a]. */
class s_2(private val a: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) = a(value)
}
