// Stand-in for the concurrency library's direct executor.
package H4

import java.util.concurrent.Executor

object u0_2 {
    @JvmStatic
    fun i(): Executor = Executor { it.run() }
}
