// Stand-in for the Flutter engine's platform-channel classes (messenger, method channel, call,
// result, handler, codec); the real engine can't be had here.
package k6

/** A binary messenger: hands a message to the handler set on the channel name, and no more. */
interface f_2 {
    fun send(channel: String, message: Any?, reply: ((Any?) -> Unit)?)
    fun setHandler(channel: String, handler: ((Any?, (Any?) -> Unit) -> Unit)?)
}

/** The message codec; messages cross this messenger as objects, so it carries no state. */
open class l

/** A method call: [a] is the method's name, [a] (key) one of its arguments. */
class m_2(@JvmField val a: String?, @JvmField val arguments: Any?) {
    fun a(key: String): Any? = (arguments as? Map<*, *>)?.get(key)
}

/** The reply to a method call. */
interface o_2

/** A method call handler. */
interface n_2 {
    fun onMethodCall(call: m_2, result: o_2)
}

/** A method channel on a messenger: calls are sent as [m_2] and answered by [j6.f_2]'s envelopes. */
class p_2(private val messenger: f_2, private val name: String) {
    fun a(method: String, arguments: Any?, result: j6.f_2?) {
        messenger.send(name, m_2(method, arguments)) { reply -> result?.deliver(reply) }
    }

    fun b(handler: n_2?) {
        messenger.setHandler(name, handler?.let { h ->
            { message: Any?, reply: (Any?) -> Unit -> h.onMethodCall(message as m_2, j6.f_2(reply)) }
        })
    }
}
