/*
 * Asks the server for the latest firmware and turns the reply into a pair of download URL and
 * display name. fetchLatest builds a call against the configured base URL, attaches the body from
 * buildRequest and the nested parser, and returns the request so the caller can add a callback and
 * run it. Every failure becomes a pair of empty strings, not null.
 */
package app.firmware

import app.http.ApiConfig
import app.http.RemoteCall
import app.http.Request
import app.http.ResponseParser
import api.ApiRequest
import api.ApiResponse
import org.json.JSONObject

class LatestFirmwareFetcher : RemoteCall() {

    companion object {

        private fun buildRequest(): Any {
            val params = JSONObject()
            val request = ApiRequest("5", "firmware.latest")
            request.addParams(params)
            return request.build()
        }

        fun fetchLatest(): Request {
            return ApiConfig.instance.let {
                RemoteCall.factory.create(LatestFirmwareFetcher(), it.baseUrl)
                    .setBody(buildRequest())
                    .setParser(FirmwareInfoCallback())
            }
        }

        private class FirmwareInfoCallback : ResponseParser() {
            override fun parse(statusCode: Int, response: ApiResponse, responseStr: String): Any {
                val emptyResult = Pair("", "")
                if (!response.isSuccessful) return emptyResult
                return try {
                    // A data field that is not a JSONObject makes this cast throw, which the catch
                    // turns into the empty pair. optString gives "" for a missing key, so a reply
                    // without DownloadUrl also ends with an empty first value.
                    val json = response.data as JSONObject
                    Pair(
                        json.optString("DownloadUrl"),
                        json.optString("DisplayName")
                    )
                } catch (e: Exception) {
                    emptyResult
                }
            }
        }
    }
}
