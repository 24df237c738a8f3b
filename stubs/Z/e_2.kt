// Stand-in for the camera library's capture node holder: [t] the current target, whose [Target.a_3] is its processor.
package Z

class e_2(@JvmField val t: Target?) {
    class Target(@JvmField val a_3: Any?)
}
