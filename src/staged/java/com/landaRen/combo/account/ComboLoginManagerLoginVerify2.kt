/*
 * Callback for the login verify request. A non-null response becomes the stored user data, and the
 * caller is notified after it is stored. The guest, channel token and new-register values are
 * taken from the extension parameters. Failures go to the caller first and then to the error
 * report.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.ComboResponseCallback
import org.json.JSONObject

class ComboLoginManagerLoginVerify2(private val callback: ComboLoginManager.IComboLoginVerifyCallback,
                                    private val extensionParams: JSONObject) : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {
    override fun onSuccess(response: PlatformApiServer.LoginVerifyEntity?) {
        if (response == null) {
            callback.onFailed(-999, "verify error, callback entity is null!")
            return
        }
        val data = response.toUserData()

        // opt returns null for absent keys, so the converted value is kept unless the key exists;
        // values that are present must be Boolean or String to pass the casts.
        extensionParams.opt("guest")?.let { data.guest = it as Boolean }
        extensionParams.opt("token")?.let { data.channelToken = it as String }
        extensionParams.opt("is_new_register")?.let { data.isNewAccount = it as Boolean }

        SDKData.instance.userData = data

        callback.onSuccess(response)
    }

    override fun onFailure(errCode: Int, t: Throwable) {
        callback.onFailed(errCode, t.message ?: "")

        LoginFlowTracker.comboLoginErrorReport(errCode, t)
    }
}
