/*
 * Single entry object that forwards the caller's setup and pay calls to LasionConfig, CallerInfo,
 * CashierConfig and PreloadConfig. init fills the shared configuration: the application context,
 * WeChat app id and API, game biz, environment and optional combo interface, and it also starts
 * logging and event tracking. The set and config methods record device, game, user and cashier
 * settings, and startPay opens the cashier with them. beginNewPayProcess and closeCashier share
 * one interrupt flag in CashierConfig.
 */
package com.landaren.sdk.payplatform

import android.app.Activity
import android.content.Context
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.caller.LasionCallBack
import com.landaren.sdk.payplatform.caller.LasionEnv
import com.landaren.sdk.payplatform.caller.LasionOrderInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.preload.PreloadConfig
import com.landaren.sdk.payplatform.constant.NativeInnerEnv
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.ContextUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * @Desc: 收银台 SDK 入口
 */
object Lasion {

    fun init(
        context: Context,
        weChatAppId: String,
        gameBiz: String,
        env: LasionEnv = LasionEnv.PROD,
        sdkApi: IComboSupportApi? = null
    ) {
        // Stores the application context, so the held reference never keeps a passed-in Activity
        // alive.
        ContextUtils.setContext(context.applicationContext)
        LasionLog.init(context)
        LasionConfig.weChatAppId = weChatAppId
        LasionConfig.gameBiz = gameBiz
        // The mapping is by name, so every LasionEnv needs a NativeInnerEnv of the same name, or
        // valueOf throws IllegalArgumentException.
        LasionConfig.currentNativeInnerEnv = NativeInnerEnv.valueOf(env.name)
        LasionConfig.comboInterface = sdkApi
        // Creates the WeChat API with signature checking enabled and registers the app id before
        // storing it.
        LasionConfig.wxApi = WXAPIFactory.createWXAPI(context, weChatAppId, true).apply {
            registerApp(weChatAppId)
        }
        EventTrack.init(context)
        LasionLog.i("init $gameBiz | $env")
    }

    fun setDeviceInfo(deviceId: String, deviceFp: String, deviceName: String) {
        CallerInfo.setDeviceInfo(deviceId, deviceFp, deviceName)
    }

    fun setGameInfo(gameCpsId: String, gameChannelId: String, gameSubChannelId: String, gameClientType: Int = 2) {
        CallerInfo.setGameInfo(gameCpsId, gameChannelId, gameSubChannelId, gameClientType)
    }

    fun setUserInfo(roleId: String, accountId: String, accountType: String, userChannelId: String, accountToken: String) {
        CallerInfo.setUserInfo(roleId, accountId, accountType, userChannelId, accountToken)
    }

    fun setFontPath(fontPath: String) {
        CashierConfig.setFontPath(fontPath)
    }

    fun configCashier(
        abTestCashierId: String,
        blockH5Cashier: Boolean,
        originLimitInt: Int,
        currentLang: String? = null,
        hideBindSubChannel: Boolean = true,
        disableUserMarketing: Boolean = false,
        enablePreload: Boolean = false
    ) {
        // A null currentLang keeps the language that CashierConfig.getCashierLang already reports.
        CashierConfig.setConfig(
            abTestCashierId,
            blockH5Cashier,
            originLimitInt,
            currentLang ?: CashierConfig.getCashierLang(),
            hideBindSubChannel,
            disableUserMarketing,
            enablePreload
        )
    }

    /**
     * 每次支付开始前调用，清掉上一次 closeCashier 留下的中断标记
     */
    fun beginNewPayProcess() {
        CashierConfig.setNeedInterruptPayProcess(false)
    }

    fun startPay(
        activity: Activity,
        jwtToken: String,
        payLifeCycleId: String,
        orderInfo: LasionOrderInfo,
        callBack: LasionCallBack
    ) {
        CashierConfig.openCashier(activity, jwtToken, payLifeCycleId, orderInfo, callBack)
    }

    /**
     * 关闭收银台；收银台还未打开时，中断随后这一次打开
     */
    fun closeCashier() {
        // With no cashier activity, the close is recorded as the interrupt flag, which stays set
        // until beginNewPayProcess clears it.
        val activity = CashierConfig.cashierActivity
        if (activity == null) {
            CashierConfig.setNeedInterruptPayProcess(true)
        } else {
            activity.finish("external")
        }
    }

    fun startWebPreload(context: Context) {
        PreloadConfig.startPreloadWebCashier(context)
    }

    fun clearPreloadWeb() {
        PreloadConfig.clearPreloadWeb()
    }
}
