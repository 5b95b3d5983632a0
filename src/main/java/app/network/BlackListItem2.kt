/*
 * Holds one blacklisted device as an operating system version and device model, read from JSON by
 * Gson.
 */
package app.network

import com.google.gson.annotations.SerializedName

data class BlackListItem(
    // 操作系统版本
    @SerializedName("os_version") val osVersion: String,
    // 设备型号
    @SerializedName("device_model") val device: String
) {
    override fun toString(): String {
        return "BlackListItem(osVersion=${osVersion}, device=${device})"
    }
}
