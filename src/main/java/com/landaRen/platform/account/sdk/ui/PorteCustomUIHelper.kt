/*
 * Holds, in one process-wide object, the handlers and listeners an app registers to replace the
 * SDK's own UI. These cover toasts, logout, account switching, the real-name and reactivation
 * views, the unlock, confirm and select dialogs, web pages and risk events, plus a flag for the
 * login real-name module. Public register and unregister methods store or clear each slot.
 * Internal setters write the same fields for SDK code. Internal getters return the current value,
 * or null when none is registered. Each slot keeps only the latest value, so registering again
 * replaces the earlier handler instead of adding to it.
 */
package com.landaren.platform.account.sdk.ui

import android.app.Activity
import android.content.Context
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.ReflectionUtils

object PorteCustomUIHelper {
    /**
     * Null until registerLogoutHandler or setLogoutHandler stores a handler;
     * unregisterLogoutHandler sets it back to null.
     */
    private var logoutHandler: ((type: LogoutType, accountInfo: Account?) -> Unit)? = null
    /**
     * The handler gets the account being logged out and an ISwitchAccountMysCallback, and either
     * may be null.
     */
    private var switchAccountHandler: (
        (
            logoutAccount: Account?,
            callback: ISwitchAccountMysCallback?
        ) -> Unit
    )? = null
    /**
     * The listener parameter is non-null in this signature, so a custom real-name view always has
     * something to report confirm or cancel to; only the login type may be null.
     */
    private var realNameViewHandler: ((activity: Activity, type: LoginType?, eventListener: IPorteRealNameEventListener) -> Unit)? = null
    /**
     * The handler gets the activity, a non-null login type, the name, reason, cdPeriod and
     * duration strings as given, and an optional listener.
     */
    private var reactivateViewHandler:
        (
            (
                activity: Activity,
                type: LoginType,
                name: String,
                reason: String,
                cdPeriod: String,
                duration: String,
                eventListener: IPorteReactivateEventListener?
            ) -> Unit
            )? = null
    /**
     * Unlike the confirm and select handlers below, this one takes no dialogType, so a single
     * handler cannot tell dialogs apart by type.
     */
    private var unlockAccountDialogHandler: ((context: Context, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteDialogEventListener?) -> Unit)? =
        null
    /**
     * The confirm and select handlers take the same parameters except the listener:
     * IPorteDialogEventListener here, IPorteSelectDialogEventListener for select.
     */
    private var confirmDialogHandler: ((context: Context, dialogType: PorteCustomDialogType, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteDialogEventListener?) -> Unit)? =
        null
    private var selectDialogHandler: ((context: Context, dialogType: PorteCustomDialogType, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteSelectDialogEventListener?) -> Unit)? =
        null
    /**
     * The listener may be null; when given, it is an IPorteWebEventListener, such as a
     * DefaultWebEventListener.
     */
    private var webHandler: ((context: Context, url: String, isFullScreen: Boolean, eventListener: IPorteWebEventListener?) -> Unit)? =
        null
    /**
     * Unlike the other slots, this holds an interface object, not a function. It has a getter and
     * register and unregister methods, but no internal setter.
     */
    private var riskEventListener: IPorteRiskEventListener? = null
    /**
     * Starts true, so the login real-name module stays enabled unless
     * setLoginRealNameEnable(false) is called.
     */
    private var isLoginRealNameEnable = true
    /**
     * Read by showToast; while null, toast messages are dropped.
     */
    private var toastHandler: ((context: Context, text: String) -> Unit)? = null

    /**
     * Each internal getter returns the field as currently stored. A function reference taken
     * earlier keeps pointing at the old handler even after a new one is registered.
     */
    internal fun getRiskEventListener(): IPorteRiskEventListener? {
        return riskEventListener
    }

    internal fun getWebHandler(): ((context: Context, url: String, isFullScreen: Boolean, eventListener: IPorteWebEventListener?) -> Unit)? {
        return PorteCustomUIHelper.webHandler
    }

    internal fun getSelectDialogHandler(): ((context: Context, dialogType: PorteCustomDialogType, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteSelectDialogEventListener?) -> Unit)? {
        return PorteCustomUIHelper.selectDialogHandler
    }

    internal fun getConfirmDialogHandler(): ((context: Context, dialogType: PorteCustomDialogType, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteDialogEventListener?) -> Unit)? {
        return PorteCustomUIHelper.confirmDialogHandler
    }

    internal fun getUnlockAccountDialogHandler(): ((context: Context, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteDialogEventListener?) -> Unit)? {
        return PorteCustomUIHelper.unlockAccountDialogHandler
    }

    internal fun getReactivateViewHandler():
        (
            (
                activity: Activity,
                type: LoginType,
                name: String,
                reason: String,
                cdPeriod: String,
                duration: String,
                eventListener: IPorteReactivateEventListener?
            ) -> Unit
            )? {
        return PorteCustomUIHelper.reactivateViewHandler
    }

    internal fun getRealNameViewHandler(): ((activity: Activity, type: LoginType?, eventListener: IPorteRealNameEventListener) -> Unit)? {
        return PorteCustomUIHelper.realNameViewHandler
    }

    internal fun getSwitchAccountHandler(): ((
        logoutAccount: Account?,
        callback: ISwitchAccountMysCallback?
    ) -> Unit)? {
        return switchAccountHandler
    }

    internal fun getLogoutHandler(): ((type: LogoutType, accountInfo: Account?) -> Unit)? {
        return logoutHandler
    }

    internal fun getToastHandler(): ((context: Context, text: String) -> Unit)? {
        return toastHandler
    }

    /**
     * The internal setters write the same fields as the public register methods but accept null,
     * so SDK code can install or clear a handler through one call.
     */
    internal fun setWebHandler(webHandler: ((context: Context, url: String, isFullScreen: Boolean, eventListener: IPorteWebEventListener?) -> Unit)?) {
        PorteCustomUIHelper.webHandler = webHandler
    }

    internal fun setSelectDialogHandler(selectDialogHandler: ((context: Context, dialogType: PorteCustomDialogType, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteSelectDialogEventListener?) -> Unit)?) {
        PorteCustomUIHelper.selectDialogHandler = selectDialogHandler
    }

    internal fun setConfirmDialogHandler(confirmDialogHandler: ((context: Context, dialogType: PorteCustomDialogType, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteDialogEventListener?) -> Unit)?) {
        PorteCustomUIHelper.confirmDialogHandler = confirmDialogHandler
    }

    internal fun setUnlockAccountDialogHandler(unlockAccountDialogHandler: ((context: Context, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteDialogEventListener?) -> Unit)?) {
        PorteCustomUIHelper.unlockAccountDialogHandler = unlockAccountDialogHandler
    }

    internal fun setReactivateViewHandler(
        reactivateViewHandler:
            (
                (
                    activity: Activity,
                    type: LoginType,
                    name: String,
                    reason: String,
                    cdPeriod: String,
                    duration: String,
                    eventListener: IPorteReactivateEventListener?
                ) -> Unit
                )?
    ) {
        PorteCustomUIHelper.reactivateViewHandler = reactivateViewHandler
    }

    internal fun setRealNameViewHandler(realNameViewHandler: ((activity: Activity, type: LoginType?, eventListener: IPorteRealNameEventListener) -> Unit)?) {
        PorteCustomUIHelper.realNameViewHandler = realNameViewHandler
    }

    internal fun setSwitchAccountHandler(
        switchAccountHandler: ((
            logoutAccount: Account?,
            callback: ISwitchAccountMysCallback?
        ) -> Unit)?
    ) {
        PorteCustomUIHelper.switchAccountHandler = switchAccountHandler
    }

    internal fun setLogoutHandler(logoutHandler: ((type: LogoutType, accountInfo: Account?) -> Unit)?) {
        PorteCustomUIHelper.logoutHandler = logoutHandler
    }

    internal fun setToastHandler(toastHandler: ((context: Context, text: String) -> Unit)?) {
        PorteCustomUIHelper.toastHandler = toastHandler
    }

    /**
     * Read-only access for SDK code; the flag is written only by setLoginRealNameEnable.
     */
    internal fun isLoginRealNameEnable(): Boolean {
        return this.isLoginRealNameEnable
    }

    /**
     * 初始化自定义UI模块
     */
    internal fun initCustomModule() {
        // Any Throwable from creating the instance or calling init is caught, printed and
        // reported. A failure here therefore never reaches the caller, and the registered handlers
        // stay as they were.
        try {
            // The custom module is created from its fully qualified class name through
            // ReflectionUtils, not through a compile-time reference.
            val aClass = ReflectionUtils.newInstance("com.rentezo.ui.custom.PorteCustomModule")
            // init is called on the new instance with both trailing arguments null. The instance
            // itself is not stored afterwards.
            ReflectionUtils.invokeMethod<Unit>(
                aClass,
                "init",
                null,
                null
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            // The error entry holds t.message, which is null for throwables created without a
            // message.
            PorteH5logUtils.report(
                "info",
                "init_custom_module",
                mapOf("error" to t.message)
            )
        }
    }

    /**
     * 注册吐司展示回调，用户自行实现弹窗
     */
    fun registerToastHandler(toastHandler: ((context: Context, text: String) -> Unit)) {
        // Writes the same field as setToastHandler, so whichever of the two ran last decides which
        // handler showToast uses.
        PorteCustomUIHelper.toastHandler = toastHandler
    }

    /**
     * 取消注册吐司展示回调
     */
    fun unRegisterToastHandler() {
        // After this call, showToast does nothing until a new handler is registered.
        PorteCustomUIHelper.toastHandler = null
    }

    /**
     * 调用吐司展示
     */
    internal fun showToast(context: Context, msg: String) {
        // The handler runs on the caller's thread with the given context and text. With no handler
        // registered, the message is dropped, and this method offers no fallback display.
        toastHandler?.invoke(context, msg)
    }

    /**
     * 注册退出模块回调事件
     */
    fun registerLogoutHandler(handler: ((type: LogoutType, accountInfo: Account?) -> Unit)) {
        // Shares its field with setLogoutHandler, so the app and SDK code can overwrite each
        // other's handler; the last write wins.
        PorteCustomUIHelper.logoutHandler = handler
    }

    /**
     * 删除退出模块回调
     */
    fun unregisterLogoutHandler() {
        PorteCustomUIHelper.logoutHandler = null
    }

    /**
     * 注册账号切换回调事件
     */
    fun registerSwitchAccountHandler(
        handler: ((
            logoutAccount: Account?,
            callback: ISwitchAccountMysCallback?
        ) -> Unit)
    ) {
        // Replaces any earlier switch-account handler; setSwitchAccountHandler writes the same
        // field.
        PorteCustomUIHelper.switchAccountHandler = handler
    }

    /**
     * 删除切换账号回调事件
     */
    fun unregisterSwitchAccountHandler() {
        PorteCustomUIHelper.switchAccountHandler = null
    }

    /**
     * 注册不同风险回调事件
     */
    fun registerRiskEventListener(listener: IPorteRiskEventListener?) {
        // Accepts null, so passing null has the same effect as unRegisterRiskEventListener.
        this.riskEventListener = listener
    }

    /**
     * 删除不同风险回调事件
     */
    fun unRegisterRiskEventListener() {
        this.riskEventListener = null
    }

    /**
     * 注册实名认证UI回调事件
     */
    fun registerRealNameViewHandler(realNameHandler: ((activity: Activity, type: LoginType?, eventListener: IPorteRealNameEventListener) -> Unit)) {
        // The public register methods take non-null handlers; clearing a slot goes through the
        // matching unRegister method.
        this.realNameViewHandler = realNameHandler
    }

    /**
     * 删除实名认证UI回调事件
     */
    fun unRegisterRealNameViewHandler() {
        this.realNameViewHandler = null
    }


    /**
     * 注册重新激活UI回调事件
     */
    fun registerReactivateViewHandler(
        reactivateViewHandler:
            (
                (
                    activity: Activity,
                    type: LoginType,
                    name: String,
                    reason: String,
                    cdPeriod: String,
                    duration: String,
                    eventListener: IPorteReactivateEventListener?
                ) -> Unit
                )
    ) {
        // Stores the reactivation handler that getReactivateViewHandler returns, replacing any
        // earlier one.
        this.reactivateViewHandler = reactivateViewHandler
    }

    /**
     * 删除重新激活UI回调事件
     */
    fun unRegisterReactivateViewHandler() {
        this.reactivateViewHandler = null
    }

    /**
     * 注册解禁账号弹窗回调事件
     */
    fun registerUnlockAccountHandler(dialogHandler: ((context: Context, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteDialogEventListener?) -> Unit)) {
        // Shares its field with setUnlockAccountDialogHandler; the last write wins.
        unlockAccountDialogHandler = dialogHandler
    }

    /**
     * 取消注册解禁账号弹窗回调事件
     */
    fun unRegisterUnlockAccountHandler() {
        unlockAccountDialogHandler = null
    }

    /**
     * 注册提示弹窗回调
     */
    fun registerConfirmDialogHandler(dialogHandler: ((context: Context, dialogType: PorteCustomDialogType, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteDialogEventListener?) -> Unit)) {
        // Only affects confirm dialogs; select dialogs use the separate handler set by
        // registerSelectDialogHandler.
        confirmDialogHandler = dialogHandler
    }

    /**
     * 取消注册提示弹窗回调
     */
    fun unRegisterConfirmDialogHandler() {
        confirmDialogHandler = null
    }

    /**
     * 注册常见弹窗回调
     */
    fun registerSelectDialogHandler(dialogHandler: ((context: Context, dialogType: PorteCustomDialogType, title: String, message: String, confirmText: String, cancelText: String, eventListener: IPorteSelectDialogEventListener?) -> Unit)) {
        // Replaces any earlier select-dialog handler; setSelectDialogHandler writes the same
        // field.
        this.selectDialogHandler = dialogHandler
    }

    /**
     * 取消注册常见弹窗回调
     */
    fun unRegisterSelectDialogHandler() {
        this.selectDialogHandler = null
    }

    /**
     * 注册WEB页面回调
     */
    fun registerWebHandler(webHandler: ((context: Context, url: String, isFullScreen: Boolean, eventListener: IPorteWebEventListener?) -> Unit)) {
        // The stored handler receives the url, the full-screen choice and an optional
        // IPorteWebEventListener as passed by the caller.
        this.webHandler = webHandler
    }

    /**
     * 取消注册WEB页面回调
     */
    fun unRegisterWebHandler() {
        // Afterwards, getWebHandler returns null until a handler is registered again.
        this.webHandler = null
    }

    /**
     * 用户自定义是否包含实名认证模块，默认实名认证模块可用
     */
    fun setLoginRealNameEnable(enable: Boolean) {
        // Only changes the flag read through isLoginRealNameEnable. It does not touch the
        // real-name view handler, so the two are set independently.
        this.isLoginRealNameEnable = enable
    }
}
