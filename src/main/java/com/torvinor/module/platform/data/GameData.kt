/*
 * Holds the current server and role fields plus a free-form extras map, and counts as in-game only
 * while serverId is non-empty. clear empties every field, puts in a new extras map and passes null
 * to SDKInternalTracer.setGameRoleInfo, while toMap merges the extras with the five fixed fields.
 */
package com.torvinor.module.platform.data

import android.text.TextUtils
import com.landaren.combo.SDKInternalTracer

class GameData {

    var serverId: String = ""
    var serverName: String = ""
    var roleId: String = ""
    var roleName: String = ""
    var roleLevel: String = ""

    var extData = HashMap<String, String>()

    fun clear() {
        serverId = ""
        serverName = ""
        roleId = ""
        roleName = ""
        roleLevel = ""
        // A new map is assigned instead of clearing the old one, so any reference to the previous
        // map keeps its entries.
        extData = HashMap()

        SDKInternalTracer.setGameRoleInfo(null)
    }

    fun isEnterGame(): Boolean {
        return !TextUtils.isEmpty(serverId)
    }

    /**
     * Returns def only when the key is absent; the map holds non-null values, so a present key
     * never yields def.
     */
    fun getExtData(key: String, def: String?): String? {
        return if (extData.containsKey(key)) {
            extData[key]
        } else def
    }

    fun toMap(): HashMap<String, String> {
        val map: HashMap<String, String> = HashMap()
        for ((key, value) in extData) {
            map[key] = value
        }
        // The fixed fields are written after the extras, so an extras entry named serverId or
        // roleLevel is overwritten.
        map["serverId"] = serverId
        map["serverName"] = serverName
        map["roleId"] = roleId
        map["roleName"] = roleName
        map["roleLevel"] = roleLevel
        return map
    }

    override fun toString(): String {
        return "GameData(serverId='$serverId', serverName='$serverName', " +
                "roleId='$roleId', " +
                "roleName='$roleName', roleLevel='$roleLevel', extData=$extData)"
    }
}
