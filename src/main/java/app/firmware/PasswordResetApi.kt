package app.firmware

import api.ApiRequest
import api.ApiResponse
import app.http.ApiConfig
import app.http.RemoteCall
import app.http.Request
import app.http.ResponseParser
import org.json.JSONObject

class PasswordResetApi : RemoteCall() {

    companion object {

        fun request(email: String): Request {
            val request = ApiRequest("3", "user.resetPassword")
            request.addParams(JSONObject().put("email", email))
            return RemoteCall.factory.create(PasswordResetApi(), ApiConfig.instance.baseUrl)
                .setBody(request.build())
                .setParser(SuccessParser())
        }

        // The callback gets true when the backend accepted the call, false otherwise.
        private class SuccessParser : ResponseParser() {
            override fun parse(code: Int, apiRes: ApiResponse, res: String): Any = apiRes.isSuccessful
        }
    }
}
