/*
 * Singleton callback for the overseas cookie token request; a non-empty token is saved to the user
 * session, while an empty one is only logged.
 */
package com.landaren.zennorio.combosdkholder.nap

import app.log.SoraLog
import app.config3.UserSession

class OverseasCookieTokenCallback private constructor() : (String) -> Unit {


    override fun invoke(token: String) {
        SoraLog.verbose("getCookieTokenCloudOS: token length = ${token.length}")
        if (token.isNotEmpty()) {
            UserSession.saveCookieToken(token)
        }
    }

    companion object {
        val instance = OverseasCookieTokenCallback()
    }
}
