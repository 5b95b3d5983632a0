/*
 * Turns a network response into one of three outcomes. On success, the data is re-serialized and
 * handed to successAction as a JSONObject. A token-invalid response clears the current account
 * before failedAction runs. Any other response goes to failedAction with fallback values. The
 * success check comes first, so a response flagged as both successful and token-invalid counts as
 * a success.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject

internal class LoginManagerActionTicket1(
    private val successAction: (JSONObject) -> Unit,
    private val failedAction: (Int, String) -> Unit
) : (CommonResponse<Any>) -> Unit {

    override fun invoke(it: CommonResponse<Any>) {
        when {
            it.isSuccess -> {
                // This starts as an empty object, so successAction still runs with {} if
                // serializing or parsing the data throws.
                var temp = JSONObject()
                try {
                    temp = JSONObject(JsonHelper.toJSONString(it.data))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                successAction.invoke(temp)
            }

            it.isTokenInvalid -> {
                // The account is cleared before failedAction so callers already see no current
                // account; -100 is used when retCode is null.
                PorteAccountManager.clearCurrentAccount()
                failedAction.invoke(it.retCode ?: -100, it.message ?: "登录态失效，请重新登录")
            }

            else -> {
                failedAction.invoke(it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR, it.message
                    ?: "网络异常，请检查网络环境后再试")
            }
        }
    }
}
