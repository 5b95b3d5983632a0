/*
 * Builds the JSON request body and the common X-Rpc headers for pay-platform calls. Most header
 * values come from CashierConfig, LasionConfig, CallerInfo and DeviceParams. Free-text device
 * values are URL-encoded, because OkHttp rejects header values that are not ASCII.
 */
package com.landaren.sdk.payplatform.network

import com.google.gson.Gson
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.constant.RemoteTradeType
import com.landaren.sdk.payplatform.utils.DeviceParams
import com.landaren.sdk.payplatform.utils.LasionLog

import java.net.URLEncoder

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal object NetRequestComplete {
    fun completeBody(params: HashMap<String, Any>): RequestBody {
        // Logs every parameter at debug level, including any sensitive ones.
        LasionLog.d("completeBody $params")
        // If serialization fails, the body is an empty string, still labeled as JSON.
        val json: String = try {
            Gson().toJson(params)
        } catch (e: Exception) {
            e.printStackTrace()
            LasionLog.w(e.message ?: "")
            ""
        }
        return json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    fun completeHeader(): MutableMap<String, String> {
        LasionLog.d("completeHeader")
        // LinkedHashMap keeps the headers in the order they are inserted.
        val headers: MutableMap<String, String> = LinkedHashMap()
        headers["X-Rpc-Cashier_ID"] = URLEncoder.encode(CashierConfig.cashierModelId, "utf-8")
        // Uses let rather than ?.let, so a null client type reaches isNullOrEmpty. Both null and
        // "" fall back to CallerInfo.gameClientType.
        headers["X-Rpc-Client_Type"] =
                LasionConfig.customPayInfo?.clientType.let {
                    if (it.isNullOrEmpty()) {
                        CallerInfo.gameClientType.toString()
                    } else {
                        it
                    }
                }
        headers["X-Rpc-Trade_Type"] = RemoteTradeType.ANDROID.value
        headers["X-Rpc-Device_ID"] = URLEncoder.encode(DeviceParams.deviceId, "utf-8")
        // Unlike its neighbors, the device fingerprint is sent without URL-encoding.
        headers["X-Rpc-Device_Fp"] = DeviceParams.deviceFp
        headers["X-Rpc-Device_Name"] = URLEncoder.encode(DeviceParams.deviceName, "utf-8")
        headers["X-Rpc-Device_Model"] = URLEncoder.encode(DeviceParams.deviceProduct, "utf-8")
        headers["X-rpc-Sys_Info"] = URLEncoder.encode(DeviceParams.androidVersionName, "utf-8")
        headers["X-rpc-Sys_Version"] = URLEncoder.encode(DeviceParams.apiLevel, "utf-8")
        // The SDK version and the payment version are separate literals; a version bump has to
        // change both.
        headers["X-Rpc-Sdk_Version"] = "2.45.0"
        headers["x-rpc-language"] = "zh-cn"
        headers["x-rpc-payment_version"] = "2.45.0"
        return headers
    }
}
