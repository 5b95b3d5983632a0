package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 *
 * @Description:奖励信息埋点
 */
@Keep
open class TrackReward(
    val rewardType: Int,//奖励类型
    val rewardId: List<RewardItem> //奖励id列表
):CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
