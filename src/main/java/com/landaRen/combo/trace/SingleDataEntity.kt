/*
 * Builds a snapshot of client, build and device details when constructed, and turns it into JSON
 * merged with caller-supplied fields. Every property is set once, at field initialisation or in
 * the init block. toJson serialises the entity through GsonUtils into a JSONObject and then lays
 * the map entries on top. Both toJson and the packageName getter first consult the shared static
 * m__m director and return its dispatched result when it reports a redirect.
 */
package com.landaren.combo.trace

import com.torvinor.support.base.H
import com.torvinor.support.base.utils.DeviceUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

import java.util.Date

import org.json.JSONObject

class SingleDataEntity {

    companion object {
        /**
         * Shared by all instances; when non-null and isRedirect is true for a member's index (17
         * for toJson, 18 for packageName), that member's local body is skipped.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * tkTime and tkTimeStamp come from separate Date() calls, so they can differ slightly.
     */
    @Expose
    @SerializedName("tk_time")
    var tkTime: String? = tkTimeDataFormat.format(Date())

    @Expose
    @SerializedName("tk_timestamp")
    var tkTimeStamp: Long? = Date().time

    @Expose
    @SerializedName("client_type")
    var clientType: String

    @Expose
    @SerializedName("sys_version")
    var sysVersion: String

    @Expose
    @SerializedName("game_version")
    val gameVersion: String

    @Expose
    @SerializedName("device_id")
    val deviceId: String

    @Expose
    @SerializedName("device_fp")
    val deviceFp: String

    @Expose
    @SerializedName("oaid")
    val oaid: String

    @Expose
    @SerializedName("device_model")
    val deviceModel: String

    @Expose
    @SerializedName("device_name")
    val deviceName: String

    @Expose
    @SerializedName("bundle_id")
    val bundleId: String

    @Expose
    @SerializedName("sdk_env")
    val sdkEnv: Int

    /**
     * Formatted with a different formatter from tkTime, at init time rather than
     * field-initialisation time.
     */
    @Expose
    @SerializedName("@timestamp")
    val timestamp: String?

    init {
        clientType = SDKInfo.clientType.toString()
        sysVersion = DeviceUtils.getDeviceVersion()
        gameVersion = SDKInfo.getGameVersion(applicationContext)
        deviceId = SDKInfo.deviceId()
        // Falls back to an empty string when either getInstance or obtain returns null, so the
        // non-null field is always assigned.
        deviceFp = DeviceFPProxy.getInstance()?.obtain() ?: ""
        oaid = ComboInternal.oaidInternal()?.getValidOAID() ?: ""
        deviceModel = DeviceUtils.getDeviceModel()
        deviceName = DeviceUtils.getUserName(applicationContext)
        // packageName is a getter with no backing field, so reading it here, above its
        // declaration, simply runs its body.
        bundleId = packageName
        sdkEnv = H.getEnv().toInt()
        timestamp = mTimestampDataFormat.format(Date())
    }

    private val packageName: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
                runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY) as String
            } else applicationContext.applicationInfo.packageName
        }

    fun toJson(data: Map<String, Any?>?): String? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            return runtimeDirector.invocationDispatch(
                17,
                this,
                arrayOf(data)
            ) as String?
        }
        // Entity fields are serialised first so map entries win: data {"device_id": "x"} replaces
        // deviceId. putOpt ignores null values, so a null entry leaves the entity's field in
        // place. Null data yields the entity alone.
        val jsonObject = JSONObject(GsonUtils.toString(this))
        data?.forEach {
            jsonObject.putOpt(it.key, it.value)
        }
        return jsonObject.toString()
    }


}
