/*
 * Holds the logged-in player's account fields plus a free-form JSON string of channel data.
 * getDataByKey reads one entry from that string. toDataJSON merges the account fields, SDKInfo
 * values and every entry of the string into one flat map.
 */
package com.torvinor.module.platform.data

import android.text.TextUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * 玩家信息
 */
class UserData {

    var comboId: Long = 0


    /**
     * 获取openId
     * 渠道返回的用户唯一值
     */
    var openId: String = ""

    /**
     * 获取comboToken
     */
    var token: String = ""

    /**
     * 是否开启防沉迷
     */
    var heartBeat: Boolean? = false

    /**
     * 一些渠道自定义的数据
     */
    var data: String = ""

    /**
     * 账号类型
     */
    var accountType = 0

    /**
     * 游客标志
     */
    var guest = false

    /**
     * 是否为新号
     */
    var isNewAccount: Boolean? = null

    /**
     * 渠道token
     */
    var channelToken: String = ""

    /**
     * Parses data again on each call. Returns null when data is empty or lacks the key, and a
     * malformed string throws JSONException to the caller.
     */
    fun getDataByKey(key: String?): Any? {
        if (TextUtils.isEmpty(data)) return null
        val json = JSONObject(data)
        return if (json.has(key))
            json[key]
        else
            null
    }

    fun toDataJSON(): Map<String, Any?> {
        val result: MutableMap<String, Any?> = HashMap()
        SDKInfo.run {
            result["app_id"] = envInfo.appId
            result["channel_id"] = channelId
            result["combo_id"] = comboId
            result["open_id"] = openId
            result["combo_token"] = token
            result["device_id"] = deviceId()
            result["heartbeat"] = heartBeat
            result["account_type"] = accountType
            result["asterisk_name"] = ComboInternal.accountChannelInternal().getAsteriskAccountName()
        }

        // Keys from data are written after the fixed fields, so a data entry such as "open_id"
        // replaces the value set above. If data fails to parse, only the fixed fields are
        // returned.
        if (!TextUtils.isEmpty(data)) try {
            val json = JSONObject(data)
            val it = json.keys()
            while (it.hasNext()) {
                val key = it.next()
                result[key] = json[key]
            }
        } catch (ignored: JSONException) {
        }
        return result
    }
}
