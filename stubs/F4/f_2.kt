// Stand-in for the crash-reporting library's workers: [b] runs disk writes on its executor.
package F4

import java.util.concurrent.Executor

class f_2(executor: Executor) {
    @JvmField val b = Worker(executor)

    class Worker(private val executor: Executor) {
        fun a(task: Runnable) = executor.execute(task)
    }
}
