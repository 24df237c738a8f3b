// Stand-in for the language library's lazy value: a() creates it once.
package J6

class g(private val initializer: () -> Any) {
    private val value by lazy(initializer)

    fun a(): Any = value
}
