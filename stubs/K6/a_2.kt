// Stand-in for a library observer; kind 1 sets the mediator's value.
package K6

class a_2(private val target: Any?, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) = (target as N.t_2).k(value)
}
