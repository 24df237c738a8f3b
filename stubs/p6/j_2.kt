// Stand-in for the plugins' task-to-result helper.
package p6

import com.google.android.gms.tasks.Task

object j_2 {
    /** Completes [result] with no value, or with the task's error. */
    @JvmStatic
    fun b(task: Task<*>, result: F6.z_2) {
        if (task.isSuccessful) result.a(null) else result.b(task.exception ?: IllegalStateException("Task failed"))
    }

    /** Completes [result] with the task's value, or with its error. */
    @JvmStatic
    fun c(task: Task<*>, result: F6.z_2) {
        if (task.isSuccessful) result.a(task.result) else result.b(task.exception ?: IllegalStateException("Task failed"))
    }
}
