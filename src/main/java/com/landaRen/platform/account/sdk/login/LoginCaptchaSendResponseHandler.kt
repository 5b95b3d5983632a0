/*
 * Handles the login captcha send response by checking three cases in order. When the body sets
 * isNeedAigis, JiyanUtils verification starts with the x-rpc-aigis header, and its callback
 * resends the request. When the body reports success, the action type is stored per mobile and the
 * caller is told. Any other response is forwarded as a failure.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.platform.account.sdk.entity.SendCaptchaEntity
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.network.CommonResponse
import retrofit2.Response

/**
 * 发送Captcha接口响应回调
 */
internal class LoginCaptchaSendResponseHandler(
    private val activity: Activity,
    private val mobile: String,
    private val callback: ISendCaptchaCallback?,
    private val areaCode: String
) : (Response<CommonResponse<SendCaptchaEntity>>) -> Unit {
    override fun invoke(response: Response<CommonResponse<SendCaptchaEntity>>) {
        // Checked before isSuccess, so a body that needs isNeedAigis verification never reaches
        // the success branch.
        if (response.body()?.isNeedAigis == true) {
            val headers = response.headers()
            JiyanUtils.loginGeeTest(
                activity,
                headers["x-rpc-aigis"],
                LoginCaptchaGeeVerifyCallback(activity, areaCode, mobile, callback)
            )
        } else if (response.body()?.isSuccess == true) {
            val data: SendCaptchaEntity? = response.body()?.data
            LoginManager.phoneActionTypeMap[mobile] = data?.actionType
            // Missing data defaults to a new user and a count of 60.
            callback?.onSuccess(data?.isNew ?: true, data?.count ?: 60)
        } else {
            // The body's retCode wins over the HTTP status, so a response with no body reports its
            // HTTP code, such as 500.
            callback?.onFailed(
                response.body()?.retCode ?: response.code(),
                response.body()?.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }
}
