/*
 * Groups the device, user, version and log sections of one event under lowercase JSON keys.
 */
package com.landaren.platform.account.sdk.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadContent {
    @SerializedName("deviceinfo")
    @Expose
    var deviceInfo: DeviceInfo? = null

    @SerializedName("userinfo")
    @Expose
    var userInfo: UserInfo? = null

    @SerializedName("versioninfo")
    @Expose
    var versionInfo: VersionInfo? = null

    @SerializedName("loginfo")
    @Expose
    var logInfo: LogInfo? = null
}
