/*
 * Describes a recharge tracking event with two integer fields, type and source, added to whatever
 * TrackGameNodeWithProvider supplies. The nested Source enum lists named entry points, and each
 * constant carries a sourceName string.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class TrackPlayerRecharge(
    val type: Int,
    val source: Int
) : TrackGameNodeWithProvider() {

    companion object {
        // Set by the hotfix runtime, which looks the field up by name
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Each constant's sourceName is the same text as its constant name, so renaming a constant
     * leaves its string unchanged unless the string is edited too.
     */
    enum class Source constructor(val sourceName: String) {
        HomepagePlayCardLabel("HomepagePlayCardLabel"),
        HomepagePlayCardButton("HomepagePlayCardButton"),
        HomepageCloudCoinButton("HomepageCloudCoinButton"),
        UserInfoPagePlayCardLabel("UserInfoPagePlayCardLabel"),
        UserInfoPagePlayCardButton("UserInfoPagePlayCardButton"),
        FloatViewPlayCardLabel("FloatViewPlayCardLabel"),
        FloatViewPlayCardButton("FloatViewPlayCardButton"),
        FloatViewCloudCoinButton("FloatViewCloudCoinButton"),
        TopNoticeLowCoin("TopNoticeLowCoin"),
        TimeOutTickDialogButton("TimeOutTickDialogButton"),
        LaunchCheckGameTimeTaskDialog("LaunchCheckGameTimeTaskDialog"),
        EnqueueDialogSpeedUp("EnqueueDialogSpeedUp"),
        HomepagePlayCardText("HomepagePlayCardText"),
        PaymentSwitchTab("PaymentSwitchTab"),
        Schema("Schema"),
        FloatViewActiveGoodButton("FloatViewActiveGoodButton")
        ;
        /**
         * Gives the enum its own m__m field, separate from the outer class's field. The semicolon
         * above is needed to end the constant list before this member.
         */
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }
}
