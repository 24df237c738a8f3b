// Stand-in for the crash-reporting library's user metadata.
package g3

import java.util.concurrent.atomic.AtomicMarkableReference

/** [b] the metadata file store, [c] the workers, [d] the session id, [Y] the user id (marked when changed). */
class p_2(@JvmField val b: Any?, @JvmField val c: Any?, @JvmField var d: Any?) {
    @JvmField val Y = AtomicMarkableReference<String?>(null, false)
}
