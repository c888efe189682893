/*
 * Builds the JSON body of one backend call, merging params from any number of addParams calls.
 */
package api

import org.json.JSONObject

/**
 * The JSON body of one backend call: {"id": id, "method": method, "params": params}.
 */
class ApiRequest(private val id: String, private val method: String) {
    private val params = JSONObject()

    fun addParams(params: JSONObject) {
        // Later keys overwrite earlier ones.
        params.keys().forEach { this.params.put(it, params.get(it)) }
    }

    fun build(): JSONObject = JSONObject().put("id", id).put("method", method).put("params", params)
}
