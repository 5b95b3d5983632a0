/*
 * Routes an action-ticket response to one of three outcomes. Success passes the data on as a
 * JSONObject. An invalid token logs the user out and then fails. Any other result fails with the
 * server's code and message.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject

/**
 * get actionTicket API的response处理
 */
internal class ActionTicketResponseHandler(
    //成功处理，执行成功回调
    private val successAction: (JSONObject) -> Unit,
    private val failedAction: (Int, String) -> Unit
) : (CommonResponse<Any>) -> Unit {
    override fun invoke(response: CommonResponse<Any>) {
        if (response.isSuccess) {
            // Starts empty so that a failed conversion below still ends in the success action,
            // with an empty object instead of the data.
            var obj = JSONObject()
            try {
                // The data is typed Any, so it is serialised to a JSON string and parsed back; if
                // it does not parse as a JSON object, this throws and the empty object is kept.
                obj = JSONObject(JsonHelper.toJSONString(response.data))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            successAction(obj)
        } else if (response.isTokenInvalid) {
            //登录态失效：优先交给自定义的登出处理，否则直接登出
            if (PorteCustomUIHelper.getLogoutHandler() != null) {
                // A registered logout handler replaces the built-in logout; in both cases the
                // failure action still runs afterwards.
                PorteCustomUIHelper.getLogoutHandler()?.invoke(
                    LogoutType.TOKEN,
                    PorteAccountManager.getLoggedAccount()
                )
            } else {
                LoginManager.logout(LogoutType.TOKEN, PorteAccountManager.getLoggedAccount(), null)
            }

            // Without a server code or message, this falls back to -100 and a message asking the
            // user to log in again.
            failedAction(response.retCode ?: -100, response.message ?: "登录态失效，请重新登录")
        } else {
            failedAction(
                response.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                response.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }

}
