/*
 * Carries the game, region, uid and player level for a red dot request, and playLevel goes out
 * under the player_level key.
 */
package com.landaren.zennorio.interfaces.remind

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RedDotRequest(
    @SerializedName("game_biz")
    val gameBiz: String,
    val region: String,
    val uid: Int,
    @SerializedName("player_level")
    val playLevel: Int
)
