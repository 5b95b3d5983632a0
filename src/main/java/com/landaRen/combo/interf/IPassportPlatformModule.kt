/*
 * Passport platform contract that combines lifecycle hooks with several features. These are QR
 * login (checking the URL, confirming, cancelling, fetching status), Douyin game-code and flash
 * pre-login, cloud cookie token refresh, an auto-test toggle, and version and enablement queries.
 */
package com.landaren.combo.interf

import android.app.Activity

import com.landaren.platform.account.sdk.callback.IFetchQRStatusCallback
import com.landaren.platform.account.sdk.callback.IQRLoginCallback
import com.landaren.platform.account.sdk.login.douyin.PorteDouYinLoginManager

interface IPassportPlatformModule : IComboModuleInterfaceRoot, IGameLifecycle {
    fun passportAppId(): String

    /**
     * The QR calls here and below all key on the same url string, and their callbacks are
     * nullable.
     */
    fun isNewQRCode(url: String): Boolean

    fun confirmQRLogin(activity: Activity, url: String, extParam: String?, callback: IQRLoginCallback?)

    fun cancelQRLogin(url: String)

    fun fetchQRStatus(url: String, callback: IFetchQRStatusCallback?)

    fun setAutoTestEnable(enable: Boolean)

    fun getPortePlatformVersion(): String

    fun isEnabled(): Boolean

    /**
     * The result comes back as a String through the lambda rather than as a return value.
     */
    fun refreshCookieTokenCloud(resultCallback: (String) -> Unit)

    fun getGameCodeByDouYinCloud(
        riskInfo: String,
        showLoading: Boolean,
        callback: PorteDouYinLoginManager.GetGameCodeCallback
    )

    fun preLoginByDouYinFlash(
        token: String,
        callback: PorteDouYinLoginManager.PreLoginCallback
    )

}
