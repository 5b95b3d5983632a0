/*
 * Extends the public attribution module with internal hooks. Most reporting calls take a map of
 * string parameters. It also covers starting AppsFlyer with GDPR and ad-consent flags, login and
 * logout, FCM token delivery, an init listener and provider-value updates.
 */
package com.landaren.combo.interf

interface IAttributionModuleInternal : IAttributionModule {
    fun reportSilentPushFull(params: Map<String, String>)

    fun reportConsent(params: Map<String, String>)

    /**
     * @param isGDPRUser 是否为GDPR用户
     * @param adGranted 是否已授权广告
     */
    fun startAppsFlyer(isGDPRUser: Boolean, adGranted: Boolean)

    fun onLogin()

    fun onLogout()

    fun setDouyinAttributionParams()

    /**
     * 归因初始化监听
     */
    fun setOnAttributionInit(callback: () -> Unit)

    fun onFCMNewToken(token: String)

    fun reportLogin(params: Map<String, String>)

    fun reportPay(params: Map<String, String>)

    fun reportOrder(params: Map<String, String>)

    /**
     * Sits next to updateProviderValue below; only this variant names a whitelist.
     */
    fun updateProviderValueInWhiteList(key: String, value: String)

    fun updateProviderValue(key: String, value: String)
}
