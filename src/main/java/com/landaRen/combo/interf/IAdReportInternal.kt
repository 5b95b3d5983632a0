/*
 * Declares internal ad reporting: a consent banner shown with a callback, event logging with an
 * optional Bundle, login and logout hooks, blacklist refresh and a timed instance-id lookup.
 */
package com.landaren.combo.interf

import android.os.Bundle

import com.landaren.combo.base.IInvokeCallback

interface IAdReportInternal : IComboModuleInterfaceRoot {

    fun checkAndShowConsentBanner(level: String, callback: IInvokeCallback)

    fun logEvent(key: String, bundle: Bundle?)

    fun onLogin(accountExtData: String?)

    fun onLogout()

    fun refreshBlacklistConfig(enableBlacklist: Boolean, blacklistVersion: Int)

    /**
     * The return type is nullable, so callers must handle a null id.
     */
    fun getFirebaseAppInstanceId(timeout: Long): String?
}
