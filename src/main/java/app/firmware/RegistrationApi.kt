package app.firmware

import api.ApiRequest
import api.ApiResponse
import app.http.ApiConfig
import app.http.RemoteCall
import app.http.Request
import app.http.ResponseParser
import org.json.JSONObject

class RegistrationApi : RemoteCall() {

    companion object {

        fun request(email: String): Request {
            val request = ApiRequest("2", "user.register")
            request.addParams(JSONObject().put("email", email))
            return RemoteCall.factory.create(RegistrationApi(), ApiConfig.instance.baseUrl)
                .setBody(request.build())
                .setParser(SuccessParser())
        }

        // The callback gets true when the backend accepted the call, false otherwise.
        private class SuccessParser : ResponseParser() {
            override fun parse(code: Int, apiRes: ApiResponse, res: String): Any = apiRes.isSuccessful
        }
    }
}
