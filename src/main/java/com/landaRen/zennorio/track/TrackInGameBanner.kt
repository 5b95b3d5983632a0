/*
 * Describes one in-game banner tracking event as two integer codes: type names the banner from the
 * TYPE_ constants and op names the user's response from the OP_ constants. Neither field is
 * checked against these lists, so any Int is accepted.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

@Keep
data class TrackInGameBanner(
    val type: Int,
    val op: Int
) : TrackGameNodeWithProvider() {

    /**
     * Type and op codes overlap (1 is both TYPE_LONG_TIME_NO_OPERATION and OP_CLICK_I_KNOW), so a
     * constant only has meaning in its own field. The type codes are listed out of numeric order,
     * so check every existing value before adding a new one.
     */
    companion object {

        const val TYPE_PHOTO_DOWNLOAD = 6

        const val TYPE_RECONNECTED = 4

        const val TYPE_WALLET_STATUS_CHANGE = 2

        const val TYPE_REWARD_NOTIFICATION = 3

        //长时间无游戏操作
        const val TYPE_LONG_TIME_NO_OPERATION = 1

        //网络异常提示（无按钮）
        const val TYPE_BAD_NETWORK_TIP_WITHOUT_BUTTON = 9

        //用户第一次手柄按键提示
        const val TYPE_FIRST_CLICK_GAMEPAD = 8

        //网络异常提示（有按钮）
        const val TYPE_BAD_NETWORK_TIP_WITH_BUTTON = 5

        //分辨率修改提示
        const val TYPE_RESOLUTION_CHANGE = 10

        //超分失败提示
        const val TYPE_SUPER_RESOLUTION_OPEN_FAILED = 12

        //网络提示（有按钮）
        const val TYPE_NETWORK_TIP_WITH_BUTTON = 19

        //网络提示（无按钮）
        const val TYPE_NETWORK_TIP_WITHOUT_BUTTON = 13

        //悬浮球反馈提示
        const val TYPE_FLOATBALL_FEEDBACK_NOTICE = 21

        const val TYPE_BAD_PERFORMANCE = 14

        //UGC档位提升引导
        const val TYPE_UGC_LEVEL_NOTICE = 22

        const val TYPE_GAMEPAD_BY_BLUETOOTH_TIPS = 20

        //网络异常提示V2（多按钮）
        const val TYPE_BAD_NETWORK_TIP_V2_WITH_BUTTON = 24

        //票卡一键启动
        const val TYPE_PLAY_CARD_FAST_LAUNCH = 15

        //确认已知
        const val OP_CLICK_I_KNOW = 1

        //自动隐藏
        const val OP_AUTO_DISMISS = 2

        //点击调节画质
        const val OP_CLICK_ADJUST_IMAGE_QUALITY = 3
    }
}
