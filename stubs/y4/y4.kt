// Stand-ins for the app-services library's component and component factory.
package y4

/** A component factory. */
interface c_2 {
    fun e(container: z.p0_2): Any?
}

/** A component whose factory is [f]. */
class a_2(@JvmField val f: c_2)
