/*
 * Tracking body recording each phone setting's value before and after a change, for one gameBiz.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * Free time and coin count are read from WalletDataCenter on each construction and passed up, so
 * equality covers only the fields listed here.
 */
@Keep
data class TrackMobileSettingInfo(
    val gameBiz: String,
    //手机振动提醒功能设置
    val shake_setting_before: Int,
    val shake_setting_after: Int,

    //手机常亮功能设置
    val always_bright_before: Int,
    val always_bright_after: Int,

    //默认节点设置
    val default_node_before: Int,
    val default_node_after: Int,

    //一分钱排队功能
    val micoinlinechoose_before: Int,
    val micoinlinechoose_after: Int,

    //礼包通知设置
    val zero_gift_notification_before: Int,
    val zero_gift_notification_after: Int,
): CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
