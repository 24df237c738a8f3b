// Stand-ins for the background worker plugin's worker and job update.
package P5

/** The worker: [f] the current job update, [e] the next step. */
class f_2(@JvmField val e: Runnable) {
    @JvmField var f: e_2? = null
}

/** A job update: [b] runs first. */
class e_2(@JvmField val b: Runnable)
