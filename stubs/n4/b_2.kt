// Stand-in for the concurrency library's listenable future.
package n4

import java.util.concurrent.Future

interface b_2 : Future<Any?>
