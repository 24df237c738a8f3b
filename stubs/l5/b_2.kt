// Stand-in for a library callback object; kind 1 ignores the reply it is handed.
package l5

class b_2(@JvmField val a: Int) : (Any?) -> Unit {
    override fun invoke(reply: Any?) {}
}
