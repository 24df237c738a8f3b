// Stand-in for the Flutter engine's method-call result: success, not implemented and error
// travel back over the messenger as envelopes ([value]; null; [code, message, details]).
package j6

class f_2(private val reply: (Any?) -> Unit) : k6.o_2 {
    fun a(value: Any?) = reply(listOf(value))

    fun b() = reply(null)

    fun c(details: Any?, code: String, message: String?) = reply(listOf(code, message, details))

    /** Unpacks an envelope that came back over the messenger into one of the three answers. */
    fun deliver(envelope: Any?) {
        val list = envelope as List<*>?
        when {
            list == null -> b()
            list.size == 1 -> a(list[0])
            else -> c(list[2], list[0] as String, list[1] as String?)
        }
    }
}
