/*
 * Answers a web page's request for the signed-in user's real-name record. RealPersonManager
 * fetches it asynchronously, and the result goes back through the named JS callback, either as the
 * manager's error code and message or as a map of the entity's fields.
 */
package com.landaren.platform.account.sdk.login.realperson.web

import android.webkit.WebView
import com.landaren.platform.account.sdk.login.realperson.IGetRealnameInfoCallback
import com.landaren.platform.account.sdk.login.realperson.RealPersonManager
import com.landaren.platform.account.sdk.login.realperson.RealnameInfoEntity
import com.landaren.platform.account.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * 获取用户身份信息
 */
class GetRealnameInfoBridge : BaseCallbackBridge() {
    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        RealPersonManager.getUserRealnameInfo(object : IGetRealnameInfoCallback{
            override fun onFailed(code: Int, msg: String) {
                // Failures pass the manager's code and message straight through, without the page
                // check below.
                callback(webView, callbackName, code, msg, null)
            }

            override fun onSuccess(entity: RealnameInfoEntity?) {
                // The ID card and name go only to the account pages; the page's address is read on
                // its thread.
                webView?.post {
                    if (!isTrustedPage(webView.url)) {
                        callback(webView, callbackName, -1, "", null)
                        return@post
                    }
                    // A null entity still yields code 0, with every map value null.
                    callback(webView, callbackName, 0, "", hashMapOf(
                        "identity_card" to entity?.identityCard,
                        "name" to entity?.name,
                        "realname_status" to entity?.realnameStatus,
                        "realp_status" to entity?.realpStatus,
                        "realname_modified" to entity?.realnameModified
                    ))
                }
            }
        })
    }
}
