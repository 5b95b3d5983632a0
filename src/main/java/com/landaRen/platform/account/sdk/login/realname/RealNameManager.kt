/*
 * Runs the real-name identity binding flows for the current account. A first bind either opens a
 * web page through FirstBindRealNameWebHelper or, through realName, sends the name and identity
 * number directly. The direct path gets an action ticket first when none is given, encrypts both
 * values and posts a signed request. Its response updates and saves the current account only when
 * the mid matches. Each entry point tracks its start, and the direct path tracks success or
 * failure before calling back.
 */
package com.landaren.platform.account.sdk.login.realname

import android.app.Activity
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.RequestStage
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.progressSubscribe
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.account.sdk.utils.RSAUtils
import com.landaren.platform.account.sdk.PorteAccountManager

internal object RealNameManager {

    /**
     * Notifies onStart and tracks the start before handing the activity and callback to the web
     * helper; nothing in this method reports the outcome.
     */
    fun bindRealName(activity: Activity, callback: ICheckRealNameCallback?) {
        callback?.onStart()
        RealNameTracking.realNameStart()
        FirstBindRealNameWebHelper.startRealName(activity, callback)
    }

    fun realName(
        name: String,
        identity: String,
        callback: ICommonCallback?,
        actionTicket: String? = null,
    ) {
        RealNameTracking.realNameStart()
        // A null or empty ticket triggers a request for a fresh one for the add_realname action,
        // read from the result's action_ticket field; if that request fails, the failure is
        // tracked and passed to the callback without sending the add request.
        if (actionTicket.isNullOrEmpty()) {
            LoginManager.actionTicket("add_realname", null, {
                val innerActionTicket = it.optString("action_ticket")
                requestAddRealName(innerActionTicket, name, identity, callback)
            }, { code, msg ->
                RealNameTracking.realNameFailed()
                callback?.onFailed(code, msg)
            })
        } else {
            requestAddRealName(actionTicket, name, identity, callback)
        }
    }

    private fun requestAddRealName(
        innerActionTicket: String,
        name: String,
        identity: String,
        callback: ICommonCallback?,
    ) {
        val apiService = HttpUtils.create(
            RealNameApiService::class.java,
            PorteInfo.loginBaseUrl
        ) ?: return
        // The sign is computed over the same map that becomes the body, so both must come from
        // params.
        val encryptName = RSAUtils.encryptByPublicKey(name)
        val encryptIdentity = RSAUtils.encryptByPublicKey(identity)
        val params = hashMapOf(
            "action_ticket" to innerActionTicket,
            "identity_card" to encryptIdentity,
            "realname" to encryptName
        )
        apiService.addRealName(
            sign = RequestUtils.createSign(params),
            body = RequestUtils.createBody(params)
        ).dispatchDefault().progressSubscribe(RequestStage.VERIFY.value, {
            if (it.isSuccess) {
                val currentAccount = PorteAccountManager.getCurrentAccount()
                // The account is updated only when the response belongs to the logged-in account;
                // a mismatch gives code -20003 with an empty message and a warning carrying both
                // mids.
                if (currentAccount != null && currentAccount.mid == it.data?.userInfoEntity?.mid) {
                    currentAccount.update(
                        it.data?.needRealPerson,
                        it.data?.loginTicket,
                        it.data?.tokenEntity,
                        it.data?.userInfoEntity
                    )
                    PorteAccountManager.saveAccount(currentAccount)
                    RealNameTracking.realNameSucceed()
                    callback?.onSuccess()
                } else {
                    RealNameTracking.realNameFailed()
                    callback?.onFailed(
                        -20003,
                        ""
                    )
                    PorteLogUtils.reportWarning("internal error in add_real_name, mid:[${currentAccount?.mid}]-[${it.data?.userInfoEntity?.mid}]")
                }


            } else {
                RealNameTracking.realNameFailed()
                // Falls back to -20010 and the fixed network message when the response's own code
                // or message is null.
                callback?.onFailed(
                    it.retCode ?: -20010,
                    it.message ?: "网络异常，请检查网络环境后再试"
                )
            }

        }, { throwable ->
            PorteH5logUtils.alarmLocalNetworkError(
                "addRealName",
                throwable.message
            )
            // For transport errors, the code is derived from the throwable, and the error is
            // reported against the login base URL with the addRealname path.
            RealNameTracking.realNameFailed()
            callback?.onFailed(
                CommonResponse.clientNetErrCode(throwable),
                "网络异常，请检查网络环境后再试"
            )
            LoginManager.loginRequestErrorReport(
                PorteInfo.loginBaseUrl,
                "account/ma-cn-passport/passport/addRealname",
                throwable.message ?: ""
            )
        })
    }


    /**
     * Only tracks the rebind start; the page and result handling live in RebindRealNameWebHelper.
     */
    fun rebindRealName(
        activity: Activity,
        callback: ICommonCallback?,
        actionTicket: String? = null,
    ) {
        RealNameTracking.rebindRealNameStart()
        RebindRealNameWebHelper.openWeb(activity, callback, actionTicket)
    }

}
