/*
 * Builds a snapshot of the current game settings from WalletDataCenter, with each default read
 * anew on every construction, and passes WalletDataCenter.nodeId to TrackGameNode. settingno has
 * no default and comes last, so callers pass it by name.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
open class TrackGameSettingState(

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
     * 服务提供商
     */
    val provider: String =
        WalletDataCenter.cloudProvider,

    /**
     * 画质增强
     */
    val picQualityStrengthen: Int =
        WalletDataCenter.superResolution,
    /*
        * 开始开始游戏二级layer点击节点编号
        */
    val settingno: String

) : TrackGameNode(nodeId = WalletDataCenter.nodeId)
