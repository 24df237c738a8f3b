// Stand-in for the in-app review plugin: [d] keeps the review info.
package S5

class b_2 {
    @JvmField var d: e4.a_2? = null
}
