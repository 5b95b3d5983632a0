/*
 * Continues a payment after a guest account is bound: a successful bind builds a token object and
 * verifies it through ComboLoginManager. A verified login updates the pay platform's user data and
 * then runs the pay action. A cancelled bind or a failed verification sends -107 with a localized
 * message to the optional callback and clears the executor's preloaded web page.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.platform.PlatformApiServer
import com.landaRen.sdk.platform.callback.BindCallback
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import org.json.JSONObject

class CheckStateCallback(
    private val action: () -> Unit,
    private val callback: IInvokeCallback?,
    private val executor: AbstractPayExecutor
) : BindCallback {


    override fun onSuccess(guestId: String?, aid: String?, token: String?) {
        // The bound aid is sent as uid together with the token, and guest is set to false because
        // the account is no longer a guest.
        val tokenData = JSONObject()
        tokenData.put("uid", aid)
        tokenData.put("token", token)
        tokenData.put("guest", false)
        ComboLoginManager.loginVerify(
            tokenData,
            object : ComboLoginManager.IComboLoginVerifyCallback {
                override fun onFailed(code: Int, message: String) {
                    // A failed verification after a successful bind still stops the payment, using
                    // a different localized message from the one for a cancelled bind.
                    callback?.callback(
                        -107,
                        "mdk pay failed cause: \u6e38\u620f\u5207\u6362\u8d26\u53f7\u5931\u8d25.",
                        MDKTools.getString(
                            "pay_failed_binding_failed"
                        )
                    )
                    executor.clearPreloadWeb()
                }

                override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
                    val userMap = verifyEntity.toMap()
                    // The user data is updated before action.invoke(), so the pay action runs with
                    // the verified account already in place.
                    PayPlatformHandler.setUpdateUserData(userMap)
                    action.invoke()
                }
            }
        )
    }

    override fun onFailed(msg: String?) {
        callback?.callback(
            -107,
            "mdk pay failed cause: \u6e38\u5ba2\u8d26\u53f7\u53d6\u6d88\u7ed1\u5b9a.",
            MDKTools.getString(
                "pay_failed_binding_cancelled"
            )
        )
        executor.clearPreloadWeb()
    }
}
