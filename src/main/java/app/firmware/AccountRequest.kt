/*
 * Builds the account calls that send one email address to the backend: accountRequest wraps it in
 * an ApiRequest body, and SuccessParser reduces the reply to ApiResponse.isSuccessful.
 */
package app.firmware

import api.ApiRequest
import api.ApiResponse
import app.http.ApiConfig
import app.http.RemoteCall
import app.http.Request
import app.http.ResponseParser
import org.json.JSONObject

/**
 * The Request of an account call to ApiConfig's base URL, with params {"email": email}; its
 * callback gets true when the backend accepted the call, false otherwise.
 */
internal fun accountRequest(call: RemoteCall, id: String, method: String, email: String): Request {
    val request = ApiRequest(id, method)
    request.addParams(JSONObject().put("email", email))
    return RemoteCall.factory.create(call, ApiConfig.instance.baseUrl)
        .setBody(request.build())
        .setParser(SuccessParser())
}

private class SuccessParser : ResponseParser() {
    /**
     * The HTTP code and the raw text are ignored.
     */
    override fun parse(code: Int, apiRes: ApiResponse, res: String): Any = apiRes.isSuccessful
}
