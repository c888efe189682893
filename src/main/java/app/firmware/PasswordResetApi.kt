/*
 * Sends a password-reset call for one email, with request id 3.
 */
package app.firmware

import app.http.RemoteCall
import app.http.Request

class PasswordResetApi : RemoteCall() {

    companion object {

        fun request(email: String): Request = accountRequest(PasswordResetApi(), "3", "user.resetPassword", email)
    }
}
