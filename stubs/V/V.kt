// Stand-ins for the camera library's surface processor and its snapshot request.
package V

/** The surface processor: [a_3] its renderer. */
class f_2(@JvmField val a_3: X.i_2)

/** A snapshot request at [b] quality and [c] degrees; the completer gets the request itself. */
class e_2(@JvmField val a: f_2, @JvmField val b: Int, @JvmField val c: Int) : n0.i_2 {
    override fun b(callback: n0.h_2): Any? {
        callback.b(this)
        return "TakeSnapshot"
    }
}
