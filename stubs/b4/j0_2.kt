// Stand-in for the Flutter engine's binary messenger: the app's side and the Flutter side both
// send through it; a message goes to the handler set on its channel name.
package b4

class j0_2 : k6.f_2 {
    private val handlers = HashMap<String, (Any?, (Any?) -> Unit) -> Unit>()

    override fun send(channel: String, message: Any?, reply: ((Any?) -> Unit)?) {
        val handler = handlers[channel]
        if (handler == null) reply?.invoke(null) else handler(message) { reply?.invoke(it) }
    }

    override fun setHandler(channel: String, handler: ((Any?, (Any?) -> Unit) -> Unit)?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }
}
