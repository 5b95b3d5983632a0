/*
 * Region-choice-end tracking payload; at construction it reads free time, coin count and the
 * current game id from WalletDataCenter.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * prev_game_id fills the base game_id, while its own field is transient and is left out by
 * serializers that honor transient.
 */
@Keep
class TrackPlayerRegionChoiceEnd(
        val transno: String,
        val nodeId: String,
        val choose_game_id: String,  //选择的区服ID
        @Transient val prev_game_id: String = WalletDataCenter.getGameId()
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount(), game_id = prev_game_id)
