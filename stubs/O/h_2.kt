// Stand-in for the camera library's precondition check.
package O

object h_2 {
    @JvmStatic
    fun k(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
