/*
 * Builds one log record as JSON. The constructor copies device and app fields from an optional
 * BaseParams and stamps the time, and toJson serializes the object and merges extra keys into it.
 */
package com.landaren.platform.h5log.sdk

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject
import java.util.Date
import com.landaren.combo.trace.tkTimeDataFormat

/**
 * sdk data to json
 */
class SingleDataEntity(baseParams: BaseParams?) {

    /* 内容 */
    @SerializedName("tk_code")
    @Expose
    var tkCode: Int = 0

    @SerializedName("tk_message")
    @Expose
    var tkMessage: String = ""

    /**
     * Both time fields are set when the object is built, not when toJson runs, and each comes from
     * its own Date.
     */
    @SerializedName("tk_time")
    @Expose
    var tkTime: String? = tkTimeDataFormat.format(Date())

    @SerializedName("tk_timestamp")
    @Expose
    var tkTimeStamp: Long? = Date().time

    /* 系统公参 */
    @SerializedName("client_type")
    @Expose
    var clientType: String? = baseParams?.clientType

    @SerializedName("sys_version")
    @Expose
    var sysVersion: String? = baseParams?.sysVersion

    /**
     * If baseParams is null, this field and the other system fields start as null.
     */
    @SerializedName("device_id")
    @Expose
    val deviceId: String? = baseParams?.deviceId

    @SerializedName("device_fp")
    @Expose
    val deviceFp: String? = baseParams?.deviceFp

    @SerializedName("device_model")
    @Expose
    val deviceModel: String? = baseParams?.deviceModel

    @SerializedName("device_name")
    @Expose
    val deviceName: String? = baseParams?.deviceName

    @SerializedName("bundle_id")
    @Expose
    val bundleId: String? = baseParams?.packageName

    @SerializedName("app_id")
    @Expose
    val appId: String? = baseParams?.appId

    @SerializedName("app_version")
    @Expose
    val appVersion: String? = baseParams?.appVersion


    @SerializedName("game_biz")
    @Expose
    val gameBiz: String? = baseParams?.gameBiz

    @SerializedName("sdk_env")
    @Expose
    val sdkEnv: String? = baseParams?.sdkEnv


    @SerializedName("sdk_version")
    @Expose
    val sdkVersion: String? = baseParams?.sdkVersion

    /**
     * Serializes this object through JsonHelper, then adds each data entry with putOpt, which
     * overwrites a key with the same name and skips null values. For example, an entry tk_code to
     * 5 replaces the field's value. A null map leaves only the fields.
     */
    fun toJson(data: Map<String, Any?>?): String {
        val obj = JSONObject(JsonHelper.toJSONString(this))
        data?.forEach {
            obj.putOpt(it.key, it.value)
        }
        return obj.toString()
    }
}
