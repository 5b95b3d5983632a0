/*
 * Handles the login captcha response. If the body asks for human verification, it starts a GeeTest
 * check with the x-rpc-aigis header. Otherwise it reports success or failure to the optional
 * callback.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.platform.account.sdk.entity.SendCaptchaEntity
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.network.CommonResponse
import retrofit2.Response

internal class SendLoginCaptchaSuccessHandler(
    val activity: Activity,
    val mobile: String,
    val callback: ISendCaptchaCallback?,
    val areaCode: String
) : (Response<CommonResponse<SendCaptchaEntity>>) -> Unit {

    override fun invoke(it: Response<CommonResponse<SendCaptchaEntity>>) {
        if (it.body()?.isNeedAigis == true) {
            // 需要人机验证时，用响应头中的 aigis 数据调起极验
            val header = it.headers()["x-rpc-aigis"]
            JiyanUtils.loginGeeTest(
                activity,
                header,
                LoginCaptchaGeeVerifyCallback(activity, areaCode, mobile, callback)
            )
        } else {
            if (it.body()?.isSuccess == true) {
                val entity = it.body()?.data
                // This overwrites any earlier entry for the same mobile, and a missing data field
                // stores null.
                LoginManager.phoneActionTypeMap[mobile] = entity?.actionType
                // Missing fields default to a new user and a count of 60.
                callback?.onSuccess(
                    entity?.isNew ?: true,
                    entity?.count ?: 60
                )
            } else {
                // The body's retCode and message are preferred. Without a body, the HTTP status
                // code and the fixed network message are used.
                callback?.onFailed(
                    it.body()?.retCode ?: it.code(),
                    it.body()?.message ?: "网络异常，请检查网络环境后再试"
                )
            }
        }
    }
}
