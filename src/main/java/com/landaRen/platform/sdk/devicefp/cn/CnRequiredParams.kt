/*
 * Adds oaid, vaid and aaid to the common parameters as lambdas, so each value is read from
 * OAIDInitializer only when its lambda runs.
 */
package com.landaren.platform.sdk.devicefp.cn

import com.landaren.platform.oaidkit.OAIDInitializer
import com.landaren.platform.sdk.devicefp.CommonRequiredParams

object CnRequiredParams : CommonRequiredParams() {

    override fun initParams() {
        // Calling super first keeps the common entries alongside the three added here.
        super.initParams()
        params["oaid"] = { OAIDInitializer.getOAID() }
        params["vaid"] = { OAIDInitializer.getVAID() }
        params["aaid"] = { OAIDInitializer.getAAID() }
    }
}
