package com.landaRen.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * Both arguments may be null; neither is read.
 */
internal object AccountTextHandler : (JSONObject?, INormalCallback?) -> Unit {
    // The account text element has no action of its own.
    override fun invoke(json: JSONObject?, callback: INormalCallback?) {
    }
}
