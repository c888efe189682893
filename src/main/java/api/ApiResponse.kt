/*
 * Parses a backend reply once into a JSONObject that the getters read; a null or non-JSON body
 * leaves it null, making isUnparseable true and the rest false or null.
 */
package api

import org.json.JSONException
import org.json.JSONObject

/**
 * A backend reply: {"result": data} on success, {"error": {"message": text}} on failure.
 */
class ApiResponse(body: String?) {
    private val json: JSONObject? =
        try {
            JSONObject(body ?: "")
        } catch (e: JSONException) {
            null
        }

    val isUnparseable: Boolean
        get() = json == null

    val isError: Boolean
        get() = json?.has("error") == true

    val message: String?
        get() = json?.optJSONObject("error")?.optString("message", null)

    val isSuccessful: Boolean
        get() = json?.has("result") == true && !isError

    val data: Any?
        get() = json?.opt("result")
}
