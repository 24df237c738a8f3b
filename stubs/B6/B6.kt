// Stand-ins for the coroutine library's state values and one-shot guard that the callbacks read.
package B6

/** A state value (B6.b_2.u0 is the current one). */
class b_2(@JvmField var u0: L.q0_2)

/** A one-shot guard: [c] flips from true once. */
class d_2 {
    @JvmField val c = java.util.concurrent.atomic.AtomicBoolean(true)
}

/** A value handed to a one-shot callback. */
class g(@JvmField val a: Any?)

