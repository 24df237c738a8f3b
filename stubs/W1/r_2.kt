// Stand-in for the camera library's thread check.
package W1

import android.os.Looper

object r_2 {
    @JvmStatic
    fun i() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
    }
}
