/*
 * Sends a registration call for one email, with request id 2.
 */
package app.firmware

import app.http.RemoteCall
import app.http.Request

class RegistrationApi : RemoteCall() {

    companion object {

        fun request(email: String): Request = accountRequest(RegistrationApi(), "2", "user.register", email)
    }
}
