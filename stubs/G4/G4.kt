// Stand-ins for the crash-reporting library's text helper and metadata file store.
package G4

import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object e_2 {
    /** Cuts [text] to [limit] characters; null stays null. */
    @JvmStatic
    fun b(limit: Int, text: String?): String? =
        if (text != null && text.length > limit) text.substring(0, limit) else text
}

/** Keeps each session's metadata as JSON files under [dir]/<session>. */
class h_2(private val dir: File) {
    /** Writes the session's rollouts. */
    fun i(sessionId: String, rollouts: List<*>) =
        write(sessionId, "rollouts-state", JSONObject().put("rollouts", JSONArray(rollouts)))

    /** Writes the session's user id. */
    fun j(sessionId: String, userId: String?) =
        write(sessionId, "user-data", JSONObject().put("userId", userId ?: JSONObject.NULL))

    private fun write(sessionId: String, name: String, json: JSONObject) {
        val sessionDir = File(dir, sessionId)
        sessionDir.mkdirs()
        File(sessionDir, name).writeText(json.toString())
    }
}
