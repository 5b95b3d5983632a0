/*
 * Handles the HTTP response of the login captcha request in three cases. When the body sets
 * isNeedAigis, it runs the GeeTest check with the x-rpc-aigis header value and, on success, sends
 * the captcha request again; failure and cancel go straight to the caller. On success it records
 * the action type for this mobile number in the shared map and reports success. Anything else
 * fails with the body's code and message, falling back to the HTTP status code.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.platform.account.sdk.entity.SendCaptchaEntity
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.network.CommonResponse
import retrofit2.Response

internal class SendCaptchaResponseHandler(
    private val activity: Activity,
    private val mobile: String,
    private val callback: ISendCaptchaCallback?,
    private val areaCode: String,
) : (Response<CommonResponse<SendCaptchaEntity>>) -> Unit {
    override fun invoke(response: Response<CommonResponse<SendCaptchaEntity>>) {
        if (response.body()?.isNeedAigis == true) {
            val aigisValue = response.headers()["x-rpc-aigis"]
            // 触发极验 去获取aigis的值 重新进行一次 createCaptcha请求
            JiyanUtils.loginGeeTest(activity, aigisValue, object : JiyanUtils.GeeVerifyCallback {
                override fun onSuccess(aigis: String?) {
                    LoginManager.sendLoginCaptcha(activity, aigis, areaCode, mobile, callback)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback?.onFailed(code, msg)
                }

                override fun onCancel() {
                    callback?.onCancel()
                }
            })
        } else if (response.body()?.isSuccess == true) {
            val data: SendCaptchaEntity? = response.body()?.data
            LoginManager.phoneActionTypeMap[mobile] = data?.actionType
            // Missing data defaults to a new user with a count of 60, and the map stores null for
            // this number.
            callback?.onSuccess(data?.isNew ?: true, data?.count ?: 60)
        } else {
            callback?.onFailed(
                response.body()?.retCode ?: response.code(), response.body()?.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }
}
