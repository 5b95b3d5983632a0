/*
 * Records an APK install outcome; wallet free time and coin count are read when each instance is
 * built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackInstallFinish(
    val apk: String,
    val md5: String,      // 文件md5
    val targetVersion: String,    // 目标版本
    val isPass: Int
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
