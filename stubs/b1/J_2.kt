// Stand-in for the camera library's value consumer.
package b1

class J_2(private val onValue: (Any?) -> Unit) {
    fun a(value: Any?) = onValue(value)
}
