// Stand-in for the support library's permission request.
package v0

import android.app.Activity

object e_2 {
    @JvmStatic
    fun a(activity: Activity, permissions: Array<String>, requestCode: Int) =
        activity.requestPermissions(permissions, requestCode)
}
