// Stand-in for the event transport's critical section.
package V2

interface b_2 {
    fun a(): Any?
}
