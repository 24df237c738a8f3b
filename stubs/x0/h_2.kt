// Stand-in for the support library's permission check.
package x0

import android.content.Context
import android.os.Process

object h_2 {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())
}
