/*
 * Defines a fixed set of tracking action kinds, each pairing a numeric id with a string name. The
 * two constructor values go into backing fields. Both public getters first consult a
 * RuntimeDirector held in the companion object. When the director is set and reports a redirect
 * for its key and the getter's index, the value comes from invocationDispatch instead of the
 * stored field. While the director stays null, every entry returns the values written in its own
 * declaration.
 */
package com.landaren.zennorio.track

import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * These are plain constructor parameters, not properties, so afterwards they can only be read
 * through the actionId and actionName getters declared after the entry list, and those getters can
 * be redirected.
 */
enum class ActionType(
    actionId: Int,
    actionName: String,
) {
    /**
     * Entries are not declared in id order, so ordinal and actionId differ; for example
     * PLAYER_GET_REWARD (302) is declared after PLAYER_SETTING_CLICK (308). Code that needs the id
     * must read actionId rather than ordinal or position in values().
     */
    REGISTER(
        101,
        "playerRegister",
    ),
    LOGIN(
        102,
        "playerAppLogin",
    ),
    LOGOUT(
        103,
        "playerAppLogout",
    ),
    FOREGROUND(
        104,
        "playerAppOpen",
    ),
    BACKGROUND(
        105,
        "playerAppClose",
    ),
    START_GAME(
        106,
        "playerStartGame",
    ),
    ENTER_GAME(
        107,
        "playerEnterGame",
    ),
    QUIT_GAME(
        108,
        "playerQuitGame",
    ),
    NET_STATE(
        109,
        "playerNetState",
    ),
    PLAYER_START_GAME_FAILED(
        110,
        "playerStartGameFailed",
    ),
    PLAYER_ON_LINE(
        111,
        "PlayerOnLine",
    ),
    /**
     * The id jumps from 111 to 122 here, but several ids in between, such as 112 and 118, belong
     * to entries declared further down, so each id is set per entry and is not derived from
     * position.
     */
    PLAYER_ABTEST_INFO(
        122,
        "playerABtestInfo",
    ),

    GAME_BALL_SETTING(
        301,
        "playerGameSetting",
    ),
    PLAYER_SETTING_START(
        304,
        "playerSettingStart"
    ),
    PLAYER_SETTING_CLICK(
        308,
        "playerSettingClick"
    ),
    PLAYER_GET_REWARD(
        302,
        "playerGetReward",
    ),
    PLAYER_SPEED_TEST(
        401,
        "playerSpeedTest",
    ),
    PLAYER_IN_LINE(
        402,
        "playerInLine",
    ),
    PLAYER_LEFT_LINE(
        403,
        "playerLeftLine",
    ),
    RE_SPEED_TEST(
        404,
        "playerReSpeedTest",
    ),
    IS_CONTINUE_GAME(
        405,
        "playerIsContinueGame",
    ),

    TIME_OUT_CHOICE(
        406,
        "playerTimeOutChoice",
    ),
    NET_OUT_CHOICE(
        407,
        "playerNetOutChoice",
    ),
    UPDATE_SHOW(
        408,
        "playerUpdateShow",
    ),
    UPDATE_FAILED(
        409,
        "playerUpdateFailed",
    ),
    PLAYER_RECHARGE(
        412,
        "playerRecharge",
    ),


    /**
     * Ids 112, 113, 114 and 116 are declared after the 4xx entries even though they sit
     * numerically just above LOGIN and LOGOUT; before picking an id for a new entry, search the
     * whole list, because neighbours in the source are not numeric neighbours.
     */
    DOWNLOAD_START(
        112,
        "playerDownloadStart"
    ),
    DOWNLOAD_FINISH(
        113,
        "playerDownloadFinish"
    ),
    INSTALL_FINISH(
        114,
        "playerInstallFinish"
    ),
    MOBILE_SETTING_INFO_CHANGE(
        116,
        "playerMobileSettingInfoChange"
    ),
    /*
    * 线路选择开始
    * */
    NODE_CHOICE_START(
        410,
        "playerNodeChoiceStart",
    ),
    /*
    * 线路选择结束
    * */
    NODE_CHOICE_END(
        411,
        "playerNodeChoiceEnd",
    ),
    /*
    * 游戏内横幅展示
    * */
    IN_GAME_BANNER(
        501,
        "playerIngameBanner",
    ),
    /*
    * 计费提示框开始展示
    * */
    COST_NOTICE_START(
        413,
        "playerCostNoticeStart",
    ),
    /*
    * 计费提示框展示结束
    * */
    COST_NOTICE_END(
        414,
        "playerCostNoticeEnd",
    ),
    /*
    * 网络提示框开始展示
    * */
    NETWORK_NOTICE_START(
        415,
        "playerNetworkNoticeStart",
    ),
    /*
    * 网络提示框展示结束
    * */
    NETWORK_NOTICE_END(
        416,
        "playerNetworkNoticeEnd",
    ),
    /*
    * 黑页开始
    * */
    BLACK_PAGE_START(
        418,
        "playerBlackPageStart",
    ),
    /*
    * 黑页结束
    * */
    BLACK_PAGE_END(
        419,
        "playerBlackPageEnd",
    ),

    //图片下载
    PICTURE_DOWNLOAD_END(
        305,
        "pictureDownloadEnd"
    ),
    PICTURE_DOWNLOAD_START(
        306,
        "pictureDownloadStart"
    ),
    /*
    * ==============================
    * 排队页面/排队浮窗页面曝光
    * ==============================
    * */
    //排队页面曝光开始
    PLAYER_IN_LINE_INFO_PAGE_START(
        420,
        "playerInLineInfoPageStart"
    ),
    //排队页面曝光结束
    PLAYER_IN_LINE_INFO_PAGE_END(
        421,
        "playerInLineInfoPageEnd"
    ),
    //排队浮窗页面曝光开始
    PLAYER_IN_LINE_FLOAT_VIEW_PAGE_START(
        422,
        "playerInLineFloatViewPageStart"
    ),
    //排队浮窗页面曝光结束
    PLAYER_IN_LINE_FLOAT_VIEW_PAGE_END(
        423,
        "playerInLineFloatViewPageEnd"
    ),
    /*
    * ==============================
    * 排队页面点击事件
    * ==============================
    * */
    PLAYER_IN_LINE_INFO_CLICK(
        424,
        "playerInLineInfoClick"

    ),
    /*
     * PC扫码登录点击事件
     * */
    PLAYER_PC_SCAN_LOGIN_CLICK(
        427,
        "playerPCScanLoginClick"
    ),
    /*
    * 设置信息汇总
    * */
    PLAYER_SETTING_INFO_SUMMARY(
        428,
        "playerSettingInfoSummary"
    ),
    /*
    * 图片保存结束
    * */
    PICTURE_SAVE_END(
        307,
        "pictureSaveEnd"
    ),
    /*
    * 无操作
    * */
    PLAYER_NO_ACTION_START(
        429,
        "playerNoActionStart"
    ),
    /*
    * 取消无操作
    * */
    PLAYER_NO_ACTION_END(
        430,
        "playerNoActionEnd"
    ),
    /*
    * 无操作外敲
    * */
    PLAYER_NO_ACTION_OUT_KNOCK_WINDOW(
        431,
        "playerNoActionOutKnockWindow"
    ),
    /*
    * 线路选择
    * */
    PLAYER_MI_COIN_LINE_CHOOSE(
        434,
        "playerMiCoinLineChoose"
    ),
    /*
    * 网络类型自定义
    * */
    PLAYER_NET_TYPE_CUSTOMIZE(
        435,
        "playerNetTypeCustomize"
    ),
    /*
    * 画质增强首次展示
    * */
    PLAYER_PIC_QUALITY_STRENGTHEN_FIRST_SHOW(
        436,
        "playerPicQualityStrengthenFirstShow"
    ),
    /*
    * 确认是否选择加速队列
    * */
    PLAYER_ACCELERATE_QUEUE_CONFIRM(
        439,
        "playerAccelerateQueueConfirm"
    ),
    /*
    * 游戏无操作QTE
    * */
    PLAYER_NO_GAME_ACTION_START(
        440,
        "playerNoGameActionStart"
    ),
    /*
    * 游戏有操作QTE
    * */
    PLAYER_NO_GAME_ACTION_END(
        441,
        "playerNoGameActionEnd"
    ),
    /*
    * 点击充值入口
    * */
    PLAYER_RECHARGE_CLICK(
        442,
        "playerRechargeClick"
    ),
    /*
    * APK补丁下载开始
    * */
    PLAYER_PATCH_DOWNLOAD_START(
        118,
        "playerPatchDownloadStart"
    ),
    /*
    * APK补丁下载结束
    * */
    PLAYER_PATCH_DOWNLOAD_END(
        119,
        "playerPatchDownloadEnd"
    ),
    /*
    * APK补丁安装开始
    * */
    PLAYER_PATCH_INSTALL_START(
        120,
        "playerPatchInstallStart"
    ),
    /*
    * APK补丁安装结束
    * */
    PLAYER_PATCH_INSTALL_END(
        121,
        "playerPatchInstallEnd"
    ),
    /*
    * 游戏前置流程按钮点击
    * */
    PLAYER_FRONT_PAGE_BUTTON_CLICK(
        437,
        "playerFrontPageButtonClick"
    ),
    /*
    * 排队操作
    * */
    PLAYER_QUEUE_ACTION(
        444,
        "playerQueueAction"
    ),
    /*
    * CA SDK 错误码
    * */
    CA_SDK_ERROR_CODE(
        445,
        "CaSDKErrorCode"
    ),
    PLAYER_REGION_CHOICE_END(
        446,
        "playerRegionChoiceEnd"
    ),
    PLAYER_AREA_INIT(
        447,
        "playerAreaInit"
    ),

    /*
    * 手柄连接状态
    * */
    PLAYER_GAMEPAD_STATE(
        450,
        "PlayerGamepadState"
    ),
    /*
    * 米币兑换
    * */
    PLAYER_COIN_REDEEM(
        452,
        "playerCoinRedeem"
    ),
    /*
    * 线路切换
    * */
    PLAYER_LINE_CHANGE(
        453,
        "playerLineChange"
    ),
    /*
    * 手柄提示
    * */
    GAME_PAD_TIPS(
        456,
        "GamePadTips",
    ),
    /*
    * API加载缓慢
    * */
    API_SLOW_LOADING(
        648,
        "apiSlowLoading",
    ),
    /*
     * 线路选择弹窗展示
     * */
    NETWORK_SELECTION_EXPOSURE(
        649,
        "networkSelectionExposure",
    ),
    /*
     * 点击线路
     * */
    NETWORK_SELECTION_CLICK(
        650,
        "networkSelectionClick",
    ),
    /*
     * 资讯窗口展示
     * */
    WINDOW_NEWS_EXPOSURE(
        652,
        "windowNewsExposure",
    ),
    /*
     * 资讯窗口点击
     * */
    WINDOW_NEWS_CLICK(
        653,
        "windowNewsClick"
    ),
    /*
     * 网络状态切换
     * */
    NETWORK_STATUS_SWITCH(
        654,
        "networkStatusSwitch"
    ),
    /*
     * 画质切换
     * */
    IMAGE_QUALITY_SWITCH(
        655,
        "imageQualitySwitch"
    ),
    /*
     * 赠送窗口曝光
     * */
    GIFT_WINDOW_EXPOSURE(
        661,
        "giftWindowExposure"
    ),
    /*
     * 赠送窗口点击
     * */
    GIFT_WINDOW_CLICK(
        662,
        "giftWindowClick"
    ),
    /**
     * From here entries use the single-line form with the same (id, name) argument pair; 502
     * follows IN_GAME_BANNER's 501, which is declared much earlier, while the entries after it
     * continue from 667.
     */
    PLAYER_SPEED_RESULT(502, "playerSpeedResult"),
    RICH_TAP_ALERT_CLOSE(667, "richTapAlertClose"),
    RICH_TAP_SETTING_GAME_BUTTON(668, "richTapSettingGameButton"),
    RICH_TAP_SETTING_CLOSE(669, "richTapSettingClose"),
    /**
     * The last entry has no trailing comma, which is valid because the semicolon follows; an entry
     * added after it needs a comma inserted here.
     */
    CREDIT_NOT_ENOUGH_ALERT(670, "creditNotEnoughAlert")
    /**
     * The semicolon closes the entry list; Kotlin requires it because members follow, and without
     * it the property declarations would not compile.
     */
    ;


    /**
     * Returns the id from the entry's declaration unless the companion director redirects index 0
     * under this enum's key; in that case the dispatched result is cast to Int, and a non-Int
     * result would throw ClassCastException at the cast.
     */
    val actionId: Int = actionId
        get() {
            // Copying the mutable companion field into a local lets Kotlin smart-cast it after the
            // null check, and keeps the check and both calls on the same director even if the
            // field is reassigned in between.
            val runtimeDirector = Companion.runtimeDirector
            // Both getters share one string key and differ only by index (0 here, 1 for
            // actionName), so the key and index pair identifies this accessor to isRedirect and
            // invocationDispatch; the entry is passed as the receiver, and EmptyArgs.EMPTY is
            // spread as the argument list because the getter takes none.
            return if (runtimeDirector != null && runtimeDirector.isRedirect("-2f1a157e", 0)) runtimeDirector.invocationDispatch(
                "-2f1a157e",
                0,
                this,
                *EmptyArgs.EMPTY
            ) as Int else field
        }

    /**
     * Follows the same scheme as actionId, with index 1 and a String cast; with no director, or
     * when isRedirect returns false, the declared name is returned exactly as written.
     */
    val actionName: String = actionName
        get() {
            val runtimeDirector = Companion.runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("-2f1a157e", 1)) runtimeDirector.invocationDispatch(
                "-2f1a157e",
                1,
                this,
                *EmptyArgs.EMPTY
            ) as String else field
        }

    /**
     * One director serves every entry of the enum. It starts null, so until code assigns it both
     * getters behave as plain field reads.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }


}
