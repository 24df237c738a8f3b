// Stand-in for the component container of the app-services library: a(Class) gives what was registered.
package z

class p0_2(private val components: Map<Class<*>, Any>) {
    fun a(type: Class<*>): Any? = components[type]
}
