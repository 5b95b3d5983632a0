/*
 * Wallet payload that Gson maps from snake_case keys. Its checks split a play card with time left
 * into trial and real kinds.
 */
package com.landaren.zennorio.commonlib.http.entity

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class WalletInfo(
        val coin: CoinInfo? = null,
        @SerializedName("free_time")
        @Expose
        val freeTime: FreeTimeInfo? = null,
        @SerializedName("play_card")
        @Expose
        val playCard: CardInfo? = null,
        val status: WalletStatus? = null,
        @SerializedName("total_time")
        @Expose
        val totalTime: Long = 0
) {

    /**
     * A null card counts as 0 seconds, so only a positive remaining balance passes.
     */
    fun cardAvailable(): Boolean {
        return (playCard?.remainingSeconds ?: 0L) > 0
    }

    /**
     * Short-circuits on a null card, so the trial check only runs on a card with time left.
     */
    fun realCardAvailable(): Boolean {
        return cardAvailable() && playCard?.isTrialPlayCard() == false
    }

    fun trialPlayCardAvailable(): Boolean {
        return cardAvailable() && playCard?.isTrialPlayCard() == true
    }

}
