/*
 * Lets the page ask for the camera permission for the real-person flow. Only the exact pair type
 * camera and case realPerson is handled: on the main thread it records a tracking event and calls
 * XPermissionUtils with RealPersonManager's request code and a RequestPermissionCallback holding
 * this bridge, the WebView and the callback name. Any other pair gets -1 with no data at once.
 */
package com.landaren.platform.account.sdk.webview.js

import android.Manifest
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.login.realperson.RealPersonManager
import com.landaren.platform.account.sdk.login.realperson.RealPersonTracking
import com.landaren.platform.utilities.permissions.GotoSettingUIParam
import com.landaren.platform.utilities.permissions.RequestPermissionParam
import com.landaren.platform.utilities.permissions.TipsUIParam
import com.landaren.platform.utilities.permissions.XPermissionUtils
import org.json.JSONObject

class RequestPermissionBridge(private val activity: Activity) : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        // Missing keys give empty strings and a missing data object gives null, so both reach the
        // -1 reply.
        val permissionType = data?.optString("type")
        val caseDesc = data?.optString("case")

        if (permissionType == "camera" &&
            caseDesc == "realPerson"
        ) {
            // The request is posted to the main thread because JavaScript interface calls arrive
            // on a WebView background thread.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                RealPersonTracking.realPersonCallPermission()
                XPermissionUtils.requestPermission(
                    activity,
                    RequestPermissionParam(
                        RealPersonManager.CAMERA_REQUEST_CODE,
                        Manifest.permission.CAMERA,
                        RequestPermissionCallback(this, webView, callbackName),
                        TipsUIParam(
                            "相机权限",
                            "为了正常使用人脸识别功能，需要获取您的相机权限。",
                            "取消", "同意", true
                        ),
                        GotoSettingUIParam(
                            "相机权限",
                            "请在设置-应用中开启相机权限，以正常使用人脸识别功能。",
                            "取消", "去开启"
                        )
                    )
                )
            }
        } else {
            callback(
                webView,
                callbackName,
                -1,
                "",
                null
            )
        }
    }
}
