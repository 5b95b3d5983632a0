/*
 * Payload with a uid and the cookie_token that WebWithAuthRouter saves to UserSession.
 */
package com.landaren.zennorio.interfaces.router

import androidx.annotation.Keep

@Keep
data class CookieTokenBean(
    val uid: String,
    val cookie_token: String
)
