/*
 * Starts the face-verification flow for a token supplied by the page and reports the outcome to
 * the page, to tracking and to the H5 log. The SDK's verify result arrives in a lambda, which maps
 * it onto the JS callback.
 */
package com.landaren.platform.account.sdk.login.realperson.web

import android.content.Context
import android.webkit.WebView
import com.alipay.face.api.ZIMFacadeBuilder
import com.alipay.face.api.ZIMResponse
import com.landaren.platform.account.sdk.login.realperson.RealPersonTracking
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * 拉起阿里实人
 */
internal class RealPersonBridge(private val context: Context) : BaseCallbackBridge() {
    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        // A missing token, or missing data, gives an empty string, which is still passed to
        // verify.
        val token = data?.optString("token") ?: ""
        RealPersonTracking.realPersonCallRPSDK()
        PorteH5logUtils.report("real_person", "rp_verify", hashMapOf(
            "stage" to "call", "msg" to token
        ))
        // Extra options handed to verify alongside the token.
        val optionNew = HashMap<String, String>()
        // 是否做no权限的camera权限校验
        optionNew["params_key_need_permission_toast"] = "true"
        // 没有权限引导文案的展示时间，单位ms
        optionNew["params_key_need_permission_toast_duration"] = "10000"
        ZIMFacadeBuilder.create(context)
            .verify(token, false, optionNew) { response: ZIMResponse? ->
                if (response != null ) {
                    val code = response.code
                    // Response code 1000 is the only success case; any other code, such as 1001,
                    // is reported as a failed check.
                    if (code == 1000) {
                        RealPersonTracking.realPersonRPVerifySucceed()
                        callback(webView, callbackName, 0, "",
                            hashMapOf(
                                "isRealPerson" to true
                            ))
                        PorteH5logUtils.report("real_person", "rp_verify", hashMapOf(
                            "stage" to "success"
                        ))
                    } else {
                        RealPersonTracking.realPersonRPVerifyFailed(code.toString())
                        // A failure still uses callback code 0, so the page tells the outcome
                        // apart by isRealPerson and reads failReason and message, while the log
                        // records it as an alarm with -1.
                        callback(webView, callbackName, 0, "",
                            hashMapOf(
                                "isRealPerson" to false,
                                "failReason" to response.code,
                                "message" to response.reason
                            ))
                        PorteH5logUtils.alarm("real_person", "rp_verify", -1, response.code.toString(),
                            hashMapOf(
                                "stage" to "failed",
                                "code" to response.code,
                                "msg" to response.reason
                            )
                        )
                    }
                }
                true
            }
    }
}
