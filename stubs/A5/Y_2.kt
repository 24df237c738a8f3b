// Stand-in for a library holder used as a plugin registrar ([b] messenger, [h] codec), a surface
// tracker ([b] lock, [f] surfaces, [e] completer, [d] its future) and a transport ([b] context).
package A5

class Y_2(@JvmField val b: Any) {
    @JvmField var d: Any? = null
    @JvmField var e: Any? = null
    @JvmField var f: Any? = null
    private val codec = k6.l()

    fun h(): k6.l = codec
}
