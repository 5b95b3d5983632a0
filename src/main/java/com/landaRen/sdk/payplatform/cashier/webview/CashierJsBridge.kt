/*
 * Receives string messages from the cashier page's JavaScript and parses each one as a JSON object
 * with type, data and callback fields. It forwards data and callback to the VMH5Cashier method
 * chosen by the exact type string. postMessage is the only entry point the page can call, and it
 * passes the raw text to disPatchMessage. Malformed JSON is logged and dropped, and unknown types
 * are logged at debug level. When the view model is null, every known type returns without doing
 * anything.
 */
package com.landaren.sdk.payplatform.cashier.webview

import android.webkit.JavascriptInterface
import com.landaren.sdk.payplatform.cashier.viewmodel.VMH5Cashier
import com.landaren.sdk.payplatform.utils.LasionLog
import org.json.JSONException
import org.json.JSONObject

class CashierJsBridge(private val h5CashierVM: VMH5Cashier?) {

    /**
     * The JavascriptInterface annotation exposes this method to page scripts, and WebView calls it
     * on its own background thread rather than the main thread.
     */
    @JavascriptInterface
    fun postMessage(msg: String?) {
        disPatchMessage(msg)
    }

    private fun disPatchMessage(message: String?) {
        try {
            LasionLog.v("disPatchMessage:$message")
            // Text that is not a JSON object throws JSONException here, which skips all dispatch
            // and goes to the catch at the end.
            val jsonObject = JSONObject(message)
            // optString returns an empty string for a missing key, so a message without a type
            // ends up in the else branch.
            val type = jsonObject.optString("type")
            // data and callback come from separate parses of the same text; for example
            // {"type":"MiHoYoGetNativePayVersion","callback":"cb1"} gives data "" and callback
            // "cb1", and a nested object under data comes back as its JSON text.
            val data = getData(message)
            val callback = getCallback(message)
            // This check only logs a warning; dispatch below still runs with whatever values were
            // found.
            if (type.isEmpty() || callback.isNullOrEmpty() || data == null) {
                LasionLog.w("disPatchMessage param error |$type |$callback |$data")
            }
            when (type) {
                "MiHoYoShowWebView" -> {
                    // Each branch repeats the null check on the property so the call that follows
                    // can use it as non-null.
                    h5CashierVM ?: return
                    h5CashierVM.showWebView(data, callback)
                }
                "MiHoYoCloseWebView" -> {
                    h5CashierVM ?: return
                    h5CashierVM.closeWebView(data, callback)
                }
                "MiHoYoSetStorageItem" -> {
                    h5CashierVM ?: return
                    h5CashierVM.setStorageItem(data, callback)
                }
                "MiHoYoGetStorageItem" -> {
                    h5CashierVM ?: return
                    h5CashierVM.getStorageItem(data, callback)
                }
                "MiHoYoRemoveStorageItem" -> {
                    h5CashierVM ?: return
                    h5CashierVM.removeStorageItem(data, callback)
                }
                "MiHoYoPayResult" -> {
                    h5CashierVM ?: return
                    h5CashierVM.receivePayResult(data, callback)
                }
                "MiHoYoAlipay" -> {
                    h5CashierVM ?: return
                    h5CashierVM.startAliPay(data, callback)
                }
                "MiHoYoWXpay" -> {
                    h5CashierVM ?: return
                    h5CashierVM.startWeChatPay(data, callback)
                }
                "MiHoYoSdkPay" -> {
                    h5CashierVM ?: return
                    h5CashierVM.startSDKPay(data, callback)
                }
                "MiHoYoInterceptBackEvent" -> {
                    h5CashierVM ?: return
                    h5CashierVM.interceptBackEvent(data, callback)
                }
                "MiHoYoGetNativePayVersion" -> {
                    h5CashierVM ?: return
                    h5CashierVM.getVersion(data, callback)
                }
                "MiHoYoGetNativePayPlatforms" -> {
                    h5CashierVM ?: return
                    h5CashierVM.getInstallPlatform(data, callback)
                }
                "MiHoYoTrackEvent" -> {
                    h5CashierVM ?: return
                    h5CashierVM.trackEvent(data, callback)
                }
                else -> {
                    LasionLog.d("CashierBridge postMessage,cant support type$type")
                }
            }
        } catch (e: JSONException) {
            LasionLog.w("disPatchMessage json error |$message", e)
        }
    }

    /**
     * Parses the message again on its own and returns the data field as text, or null when parsing
     * fails.
     */
    private fun getData(msg: String?): String? {
        return try {
            JSONObject(msg).optString("data")
        } catch (e: JSONException) {
            LasionLog.w("bridge get data exception msg is $msg", e)
            null
        }
    }

    private fun getCallback(msg: String?): String? {
        return try {
            JSONObject(msg).optString("callback")
        } catch (e: JSONException) {
            LasionLog.w("bridge get getCallback exception msg is $msg", e)
            null
        }
    }


}
