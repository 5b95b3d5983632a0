package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * Defaults are read from WalletDataCenter on each construction, not once; settingno and
 * is_redspot have no default, so is_redspot must be passed by name to keep the others.
 */
@Keep
data class TrackGameSettingStart(

    /**
     * 开始游戏设置埋点二级节点编号
     */
    val settingno: String,

    /**
     * 图像质量
     */
    val imageQuality: Int =
        WalletDataCenter.imageQuality,

    /**
     * 画质类别
     */
    val picQualityType: Int =
        WalletDataCenter.picQualityMode,

    /**
     * FPS类别
     */
    val fpsType: Int =
        WalletDataCenter.fps,

    /**
     * 网络类别
     */
    val netType: Int =
        WalletDataCenter.coinType,


    /**
     * 画质增强
     */
    val picQualityStrengthen: Int =
        WalletDataCenter.superResolution,

    val source: Int = 1,
    val is_redspot: Int

) : TrackGameNodeWithProvider()
