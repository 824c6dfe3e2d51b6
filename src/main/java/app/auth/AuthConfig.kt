/*
 * Holds fixed authentication constants and one mutable, nullable connection-check handler
 * reference.
 */
package app.auth

import ia.ConnectionCheck

object AuthConfig {
    const val SPEC_RECEIVE_URL: String =
        "https://id.login.example/sso/auth/spReceive/"
    const val VERSION_CODE: Int = 246
    @JvmField
    var authHandler: ConnectionCheck? = null
}
