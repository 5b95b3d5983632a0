package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
class TrackPlayerRegionChoiceEnd(
        val transno: String,
        val nodeId: String,
        val choose_game_id: String,  //选择的区服ID
        @Transient val prev_game_id: String = WalletDataCenter.R.getGameId()
) : CommonTrackBodyInfo(WalletDataCenter.R.getFreeTime(), WalletDataCenter.R.getCoinCount(), game_id = prev_game_id)
