// Stand-in for the plugins' channel-reply adapters: a channel's reply is handed to the callback.
package A4

class d_2(private val callback: (Any?) -> Unit, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(reply: Any?) = callback(reply)
}

typealias c_2 = d_2
