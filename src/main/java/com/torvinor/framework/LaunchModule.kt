/*
 * Exposes launch-time platform features (permissions, notifications, user agreement, consent
 * banner, vibration, safe area, TapTap, auto-test and OAID flags) to callers that address them by
 * a string function name. The nested Dispatcher turns the optional params text into a JSONObject
 * and routes each name to a method. Asynchronous calls reply through a DefaultInvokeCallback built
 * from the call index and function name, and synchronous calls return a string. Most methods
 * forward to LaunchHandler.instance, which holds state such as the global auto-test flag and the
 * safe-area notify switch. Optional modules from ComboInternal are null-checked, and missing ones
 * give fixed fallback results or no action.
 */
package com.torvinor.framework

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import android.util.Log

import androidx.core.app.NotificationManagerCompat

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.module.launch.LaunchCloseEventManager
import com.torvinor.framework.module.launch.LaunchHandler
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.ILaunchModuleInternal
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.PermissionRequestInfoV2
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback

import org.json.JSONObject

import kotlin.text.Charsets

/**
 * Both this annotation and the one on Dispatcher carry the same dispatch path "launch" and module
 * name "launch-module".
 */
@ComboModule(
    dispatchPath = "launch",
    moduleName = "launch-module"
)
/**
 * Kotlin object, so there is a single instance; it keeps no fields of its own, and every piece of
 * mutable state it touches lives behind LaunchHandler.instance or the ComboInternal modules.
 */
public object LaunchModule : ILaunchModuleInternal {

    @Suppress("EXTENSION_SHADOWED_BY_MEMBER")
    @ComboDispatcher(
        dispatchPath = "launch",
        moduleName = "launch-module"
    )
    /**
     * Routes string function names to the methods below: invoke covers calls that answer later or
     * not at all, and invokeReturn covers calls that answer with a string at once.
     */
    public object Dispatcher : IComboDispatcher {

        @Suppress("INAPPLICABLE_JVM_NAME")
        override fun invoke(functionName: String, params: String?, index: Int) {
            // A null params becomes "", so handlers that take the raw text never receive null from
            // this dispatcher; the empty string then fails JSON parsing below.
            val paramsOrEmpty = params ?: ""
            // Text that is not a JSON object, such as "true" or "CAMERA,ACCESS_COARSE_LOCATION",
            // falls back to an empty object, so the org.json opt readers return their defaults:
            // false for optBoolean, "" for optString, 0 for optLong and NaN for optDouble.
            val json = try {
                JSONObject(paramsOrEmpty)
            } catch (e: Exception) {
                JSONObject()
            }
            // Each branch either passes the raw params text or reads named keys from json.
            // Branches without a DefaultInvokeCallback send nothing back to the caller; the others
            // reply with the same index and function name they were called with.
            when (functionName) {
                CLOSE_ALL_UI -> {
                    closeAllUI()
                }
                DEL_NOTIFICATION -> {
                    deleteNotification(paramsOrEmpty)
                }
                ENABLE_AUTO_TEST -> {
                    enableAutoTest(paramsOrEmpty)
                }
                ENABLE_OAID -> {
                    enableOAID(paramsOrEmpty)
                }
                ENABLE_UI_AUTO_TEST -> {
                    enableUiAutoTest(paramsOrEmpty)
                }
                OPEN_NOTIFICATION_SETTING -> {
                    openNotificationSetting()
                }
                // Keys "silence_request", "request_description" and "reject_description"; when a
                // key is missing the method gets false or "".
                OPEN_NOTIFICATION_SETTING_V2 -> {
                    openNotificationSettingV2(
                        json.optBoolean("silence_request"),
                        json.optString("request_description"),
                        json.optString("reject_description")
                    )
                }

                OPEN_URL -> {
                    openUrl(paramsOrEmpty)
                }

                SET_SAFE_AREA_CHANGED_NOTIFY_SWITCH -> {
                    setSafeAreaChangedNotifySwitch(paramsOrEmpty)
                }

                // The raw text is handed on as the link parameter, and the result comes back
                // through the callback as 0 or -1.
                OPEN_TAPTAP_LINK -> {
                    openTapTapLink(
                        paramsOrEmpty,
                        DefaultInvokeCallback(index, OPEN_TAPTAP_LINK)
                    )
                }

                REQUEST_PERMISSION -> {
                    requestPermission(
                        paramsOrEmpty,
                        DefaultInvokeCallback(index, REQUEST_PERMISSION)
                    )
                }
                // Example: {"permission":"CAMERA"} gives permission "CAMERA", silence false and
                // both descriptions "", because those keys are absent.
                REQUEST_PERMISSION_V2 -> {
                    requestPermissionV2(
                        json.optString("permission"),
                        json.optBoolean("silence_request"),
                        json.optString("request_description"),
                        json.optString("reject_description"),
                        DefaultInvokeCallback(index, REQUEST_PERMISSION_V2)
                    )
                }

                REQUEST_MULTI_PERMISSION -> {
                    requestMultiPermission(
                        paramsOrEmpty,
                        DefaultInvokeCallback(index, REQUEST_MULTI_PERMISSION)
                    )
                }

                SHOW_NOTIFICATION -> {
                    showNotification(paramsOrEmpty)
                }

                // Takes no params; the reply is either the headset module's own result or the
                // plain text "3".
                REQUEST_HEADSET_BLUETOOTH_PERMISSION -> {
                    requestHeadSetPermission(
                        DefaultInvokeCallback(index, REQUEST_HEADSET_BLUETOOTH_PERMISSION)
                    )
                }

                CHECK_NOTIFICATION_PERMISSION -> {
                    checkNotificationPermission(
                        DefaultInvokeCallback(index, CHECK_NOTIFICATION_PERMISSION)
                    )
                }

                SHOW_USER_AGREEMENT_WITH_PARAMETERS -> {
                    showUserAgreementWithParams(
                        paramsOrEmpty,
                        DefaultInvokeCallback(index, SHOW_USER_AGREEMENT_WITH_PARAMETERS)
                    )
                }

                SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE -> {
                    showUserAgreementWithParamsCompliance(
                        paramsOrEmpty,
                        DefaultInvokeCallback(index, SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE)
                    )
                }

                SHOW_USER_AGREEMENT-> {
                    showUserAgreement(
                        DefaultInvokeCallback(index, SHOW_USER_AGREEMENT)
                    )
                }

                GET_SAFE_AREA -> {
                    getSafeArea(
                        DefaultInvokeCallback(index, GET_SAFE_AREA)
                    )
                }

                // Example: {"msTime":200} gives msTime 200 and amplitude NaN, because the
                // amplitude key is absent.
                TRIGGER_VIBRATION -> {
                    triggerVibration(
                        json.optLong("msTime"),
                        json.optDouble("amplitude")
                    )
                }

                // Reads the literal key "level", which must stay equal to
                // SHOW_CONSENT_BANNER_PARAM_LEVEL; an absent key yields "", which the empty-level
                // guard in showConsentBanner then rejects.
                SHOW_CONSENT_BANNER -> {
                    showConsentBanner(
                        json.optString("level"),
                        DefaultInvokeCallback(index, SHOW_CONSENT_BANNER)
                    )
                }

                // The wire name enable_all_auto_test maps to setGlobalAutoTest, not to
                // enableAutoTest, which only sets the user-agreement skip flag.
                ENABLE_ALL_AUTO_TEST -> {
                    setGlobalAutoTest(paramsOrEmpty)
                }

                else -> {
                    // An unknown name is answered with code -10 only when index is non-negative;
                    // with a negative index the miss produces no reply.
                    if (index >= 0) {
                        // The callback is built with an empty function name, because the requested
                        // name matched nothing.
                        val callback = DefaultInvokeCallback(index, "")
                        callback.callback(-10,"no such method: $functionName found in combo.")
                    }
                }
            }
        }

        @Suppress("INAPPLICABLE_JVM_NAME")
        override fun invokeReturn(functionName: String, params: String?): String {
            // Same null-to-empty rule as invoke, so the raw-text handlers below receive "" rather
            // than null.
            val paramsOrEmpty = params ?: ""
            val json = try {
                JSONObject(paramsOrEmpty)
            } catch (e: Exception) {
                JSONObject()
            }
            // All results are strings: Boolean results are turned into "true" or "false" by
            // toString, free space is decimal digits, and the vibration type is the handler's
            // string as returned.
            when (functionName) {
                GET_DISK_FREE_SPACE -> {
                    return getDiskFreeSpace()
                }
                // The raw comma-separated list is passed on, e.g. "CAMERA,ACCESS_COARSE_LOCATION".
                IS_MULTI_PERMISSION_OPEN -> {
                    return isMultiPermissionOpen(paramsOrEmpty).toString()
                }
                IS_PERMISSION_OPEN -> {
                    return isPermissionOpen(paramsOrEmpty).toString()
                }
                IS_NOTIFICATION_OPEN -> {
                    return isNotificationOpen().toString()
                }

                IS_TAPTAP_INSTALLED -> {
                    return isTapTapInstalled().toString()
                }

                IS_HEADSET_BLUETOOTH_PERMISSION_OPEN -> {
                    return headSetBluetoothPermissionOpen(paramsOrEmpty).toString()
                }
                VIBRATION_SUPPORTED_TYPE -> {
                    return getVibrationSupportedType()
                }
                else -> {
                    // Example: for "foo" this returns {"ret":"-10","msg":"no such method: foo
                    // found in com.torvinor.framework.LaunchModule$Dispatcher"}; here ret is the
                    // string "-10", while invoke sends the integer -10.
                    return "{\"ret\":\"-10\"," +
                            "\"msg\":\"no such method: $functionName found" +
                            " in ${Dispatcher::class.java.name}\"}"
                }
            }
        }

    }


    /**
     * These values are the function names that callers send; the Dispatcher branches and the
     * ComboInvoke annotations both use them, so changing a value changes the name callers must
     * use.
     */
    const val ENABLE_AUTO_TEST = "enable_auto_test"
    const val IS_TAPTAP_INSTALLED = "is_taptap_installed"
    const val OPEN_TAPTAP_LINK = "open_taptap_link"
    const val ENABLE_ALL_AUTO_TEST = "enable_all_auto_test"
    const val ENABLE_UI_AUTO_TEST = "enable_ui_auto_test"
    const val ENABLE_OAID = "enable_oaid"
    const val IS_PERMISSION_OPEN = "is_permission_open"
    const val REQUEST_PERMISSION = "request_permission"
    const val REQUEST_PERMISSION_V2 = "request_permission_v2"
    const val IS_MULTI_PERMISSION_OPEN = "is_multi_permission_open"
    const val REQUEST_MULTI_PERMISSION = "request_multi_permission"


    const val OPEN_URL = "open_url"

    const val IS_NOTIFICATION_OPEN = "is_notification_open"
    const val DEL_NOTIFICATION = "del_notification"
    const val SHOW_NOTIFICATION = "show_notification"

    const val OPEN_NOTIFICATION_SETTING = "open_notification_setting"
    const val OPEN_NOTIFICATION_SETTING_V2 = "open_notification_setting_v2"
    const val GET_DISK_FREE_SPACE = "get_disk_free_space"
    const val CLOSE_ALL_UI = "close_all_ui"

    const val CHECK_NOTIFICATION_PERMISSION = "check_notification_permission"

    const val IS_HEADSET_BLUETOOTH_PERMISSION_OPEN = "is_headset_bluetooth_permission_open"
    const val REQUEST_HEADSET_BLUETOOTH_PERMISSION = "request_headset_bluetooth_permission"

    const val SHOW_USER_AGREEMENT_WITH_PARAMETERS = "show_user_agreement_with_parameters"
    const val SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE =
        "show_user_agreement_with_parameters_compliance"

    const val SHOW_USER_AGREEMENT = "show_user_agreement"

    const val SHOW_CONSENT_BANNER = "show_consent_banner"
    const val SHOW_CONSENT_BANNER_PARAM_LEVEL = "level"

    const val VIBRATION_SUPPORTED_TYPE = "vibration_supported_type"
    const val TRIGGER_VIBRATION = "trigger_vibration"
    const val GET_SAFE_AREA = "get_safe_area"
    const val SET_SAFE_AREA_CHANGED_NOTIFY_SWITCH = "set_safe_area_changed_notify_switch"

    /**
     * Shared exit for every case where no banner is shown: it records a "consent"/"edgeCase" event
     * with the reason, then replies code 1 with shouldShowEdit false.
     */
    private fun showConsentBanner_onEdgeCase(callback: IInvokeCallback, why: String) {
        H5LogProxy.recordEvent(mapOf(
            "module" to "consent",
            "msg" to "edgeCase",
            "reason" to why
        ))
        callback.callback(1, "", mapOf(
            "shouldShowEdit" to false
        ))
    }

    /**
     * 展示consent banner
     *
     * 结果通过 callback 返回
     *
     * params:
     * level: String
     *
     * return:
     * "1": 不展示（非海外、广告模块不存在或 level 为空）
     */
    @ComboInvoke(
        funcName = SHOW_CONSENT_BANNER
    )
    /**
     * The guards run in a fixed order, and each returns at its first failure. Example: a
     * non-oversea config with level "basic" reports "not oversea" and never queries the ad module.
     * Only when all three guards pass does the ad module check the level and reply through the
     * same callback.
     */
    override fun showConsentBanner(@ComboParam(paramName = SHOW_CONSENT_BANNER_PARAM_LEVEL) level: String?,
                                   @ComboParam callback: IInvokeCallback) {
        if (!ConfigCenter.currentConfig().isOversea()) {
            showConsentBanner_onEdgeCase(callback, "not oversea")
            return
        }
        val module = ComboInternal.adReportInternal()
        if (module == null) {
            showConsentBanner_onEdgeCase(callback, "adModule is null")
            return
        }

        if (level.isNullOrEmpty()) {
            showConsentBanner_onEdgeCase(callback, "level is null or empty")
            return
        }
        module.checkAndShowConsentBanner(level, callback)
    }

    /**
     * 触发设备震动
     * 根据[msTime]和[amplitude]来震动特定时长的设备
     *
     * @param msTime 震动时长（毫秒）
     * @param amplitude 震动幅度，可通过[getVibrationSupportedType]获知当前设备的震动支持情况
     */
    @ComboInvoke(
        funcName = TRIGGER_VIBRATION,
    )
    /**
     * Via the Dispatcher, missing keys arrive as 0 ms and NaN amplitude; any range handling is
     * left to LaunchHandler.
     */
    override fun triggerVibration(@ComboParam msTime: Long,
                                  @ComboParam amplitude: Double) {
        LaunchHandler.instance.triggerVibration(msTime, amplitude)
    }

    /**
     * 带参数展示用户协议
     *
     * return:
     * "0": 同意
     * "-1": 拒绝
     * "1": 无需更新，视为同意
     */
    @ComboInvoke(
        funcName = SHOW_USER_AGREEMENT_WITH_PARAMETERS,
    )
    /**
     * The params!! assertion throws on null; the Dispatcher always passes non-null text, so that
     * path never throws. When uaInternal() is null the safe call skips everything and the callback
     * is not invoked.
     */
    fun showUserAgreementWithParams(
        params:String?,
        @ComboParam callback:IInvokeCallback
    ){
        ComboInternal.uaInternal()
            ?.showWithParams(params!!,object :IUAModule.IUACallback{
                // onShown sends nothing, so the caller hears only the final outcome: 0 on accept,
                // -1 on refuse, or 1 on skip. The skip reason string is dropped.
                override fun onAccept() {
                    callback.callback(0,"agree user agreement")
                }

                override fun onRefuse() {
                    callback.callback(-1,"refuse user agreement")
                }

                override fun onShown() {
                }

                override fun onSkip(reason: String) {
                    callback.callback(1,"agree user agreement | not updated")
                }

            })

    }

    /**
     * 带参数展示用户协议（合规版本）
     *
     * @param params
     * @param callback
     *
     * return:
     * "0": 同意
     * "-1": 拒绝
     * "1": 无需更新，视为同意
     */
    @ComboInvoke(
        funcName = SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE,
    )
    /**
     * Same code mapping and null handling as showUserAgreementWithParams; only the module entry
     * point differs (showWithParamsCompliance).
     */
    fun showUserAgreementWithParamsCompliance(
        params:String?,
        @ComboParam callback:IInvokeCallback
    ){
        ComboInternal.uaInternal()
            ?.showWithParamsCompliance(params!!,object :IUAModule.IUACallback{
                override fun onAccept() {
                    callback.callback(0,"agree user agreement")
                }

                override fun onRefuse() {
                    callback.callback(-1,"refuse user agreement")
                }

                override fun onShown() {
                }

                override fun onSkip(reason: String) {
                    callback.callback(1,"agree user agreement | not updated")
                }

            })
    }

    /**
     * 展示并检查用户协议
     *
     * 结果通过 callback 返回
     *
     * return:
     * "0": 同意
     * "-1": 拒绝
     * "1": 无需更新，视为同意
     */
    @ComboInvoke(funcName = SHOW_USER_AGREEMENT)
    fun showUserAgreement(@ComboParam callback: IInvokeCallback) {
        // Takes no params. If the user-agreement module is absent, nothing is shown and the
        // callback is never invoked.
        ComboInternal.uaInternal()
            ?.show(object : IUAModule.IUACallback {
                override fun onAccept() {
                    callback.callback(0, "agree user agreement")
                }

                override fun onRefuse() {
                    callback.callback(-1, "refuse user agreement")
                }

                override fun onShown() {
                }

                override fun onSkip(reason: String) {
                    callback.callback(1, "agree user agreement | not updated")
                }
            })
    }

    /**
     * 获取安全区域信息，结果通过 callback 返回
     */
    @ComboInvoke(funcName = GET_SAFE_AREA)
    fun getSafeArea(@ComboParam callback: IInvokeCallback) {
        // The safe-area result is produced and delivered by LaunchHandler through the given
        // callback.
        LaunchHandler.instance.getSafeArea(callback)
    }

    /**
     * 设置安全区域信息是否发送通知
     *
     * param:
     * true || false
     */
    @ComboInvoke(funcName = SET_SAFE_AREA_CHANGED_NOTIFY_SWITCH)
    fun setSafeAreaChangedNotifySwitch(params: String?) {
        // Exact, case-sensitive comparison: only "true" enables the switch; "True", "1", "" and
        // null all disable it. onGameExit also forces it off.
        LaunchHandler.instance.setSafeAreaChangedNotifySwitch(params == "true")
    }

    /**
     * 查询头戴当前蓝牙权限的情况
     *
     * @param params 未使用
     *
     *
     * return:
     * boolean :
     * true：开启
     * false: 关闭或模块不存在
     */
    @ComboInvokeReturn(
        funcName = IS_HEADSET_BLUETOOTH_PERMISSION_OPEN
    )
    /**
     * params is ignored. An absent headset module makes the elvis operator return false, so false
     * can mean either denied or no module.
     */
    override fun headSetBluetoothPermissionOpen(params: String?): Boolean {
        return ComboInternal.headsetBlueToothModuleInternal()
            ?.headSetBluetoothPermissionOpen()?:false
    }

    /**
     * 查询单个权限是否开启
     *
     * @param params 权限的关键字
     *
     *
     * return:
     * boolean
     */
    @ComboInvokeReturn(
        funcName = IS_PERMISSION_OPEN
    )
    /**
     * The permission keyword is passed as-is; how it maps to an Android permission is decided in
     * LaunchHandler.
     */
    fun isPermissionOpen(params: String?): Boolean {
        return LaunchHandler.instance.isPermissionOpen(params)
    }

    /**
     * 查询多个权限是否开启
     *
     * @param params 权限的关键字，逗号分隔
     * ACCESS_COARSE_LOCATION,CAMERA, …
     *
     *
     * return:
     * boolean
     */
    @ComboInvokeReturn(
        funcName = IS_MULTI_PERMISSION_OPEN
    )
    /**
     * The comma-separated list is passed unsplit; splitting and combining the per-permission
     * results happen in LaunchHandler.
     */
    fun isMultiPermissionOpen(params: String?): Boolean {
        return LaunchHandler.instance.isMultiPermissionOpen(params)
    }

    /**
     * 申请单个权限，结果通过 callback 返回
     *
     * @param params 权限的关键字
     */
    @ComboInvoke(funcName = REQUEST_PERMISSION)
    fun requestPermission(params: String?, callback: IInvokeCallback) {
        // No ComboParam annotations here; the Dispatcher passes the raw text and its own callback
        // directly.
        LaunchHandler.instance.requestPermission(params, callback)
    }

    /**
     * 申请新版权限
     *
     * @param permission 权限的关键字
     * @param silence 是否静默消费
     * @param requestDescription 弹窗请求描述
     * @param rejectDescription 弹窗拒绝描述
     */
    @ComboInvoke(funcName = REQUEST_PERMISSION_V2)
    fun requestPermissionV2(
        @ComboParam(paramName = "permission")permission:String?,
        @ComboParam(paramName = "silence_request")silence:Boolean,
        @ComboParam(paramName = "request_description")requestDescription:String?,
        @ComboParam(paramName = "reject_description")rejectDescription:String?,
        @ComboParam callback: IInvokeCallback
    ) {
        // The three UI fields are packed into PermissionRequestInfoV2 in the order silence,
        // request description, reject description, and that order must match its constructor.
        LaunchHandler.instance.requestPermissionV2(
            permission, PermissionRequestInfoV2(
                silence,
                requestDescription,
                rejectDescription,
            ), callback
        )
    }

    /**
     * Native entry point for the same V2 flow. The caller supplies the Activity and receives the
     * result through IRequestPermissionV2ResultCallback instead of an IInvokeCallback.
     */
    override fun requestPermissionV2ForNative(
        activity: Activity,
        permission: String,
        permissionInfo: PermissionRequestInfoV2,
        callback: IRequestPermissionV2ResultCallback
    ) {
        LaunchHandler.instance.requestPermissionV2ForNative(activity,permission,permissionInfo,callback)
    }

    /**
     * 对发送给 headSet 进行权限申请
     *
     * @param callback 结果回调，模块不存在时返回 "3"
     */
    @ComboInvoke(
        funcName = REQUEST_HEADSET_BLUETOOTH_PERMISSION
    )
    /**
     * When the headset module exists, it replies through the callback itself; otherwise the fixed
     * plain text "3" is sent.
     */
    override fun requestHeadSetPermission(@ComboParam callback: IInvokeCallback) {
        val module = ComboInternal.headsetBlueToothModuleInternal()
        if(module != null){
            module.requestHeadSetPermission(callback)
        }else{
            callback.callbackPlainText("3")
        }
    }

    /**
     * 批量申请权限，结果通过 callback 返回
     *
     * @param params 权限的关键字，逗号分隔
     * ACCESS_COARSE_LOCATION,CAMERA, …
     */
    @ComboInvoke(funcName = REQUEST_MULTI_PERMISSION)
    fun requestMultiPermission(params: String?,callback: IInvokeCallback) {
        // Same raw comma-separated format as isMultiPermissionOpen.
        LaunchHandler.instance.requestMultiPermission(params,callback)
    }

    /**
     * 打开设置中的应用通知管理页面
     */
    @ComboInvoke(funcName = OPEN_NOTIFICATION_SETTING)
    fun openNotificationSetting() {
        // Fire-and-forget: no callback, so the caller cannot learn whether the page opened.
        LaunchHandler.instance.openNotificationSetting()
    }

    /**
     * 打开设置中的应用通知管理页面V2，相对v1区别在与增加了buttuon描述
     *
     * @param silence 是否静默消费
     * @param requestDescription 弹窗请求描述
     * @param rejectDescription 弹窗拒绝描述
     */
    @ComboInvoke(funcName = OPEN_NOTIFICATION_SETTING_V2)
    fun openNotificationSettingV2(
        @ComboParam(paramName = "silence_request") silence:Boolean,
        @ComboParam(paramName = "request_description")requestDescription:String?,
        @ComboParam(paramName = "reject_description")rejectDescription:String?
    ) {
        // Builds the same PermissionRequestInfoV2 as requestPermissionV2, but it carries no
        // permission and no callback.
        LaunchHandler.instance.openNotificationSettingV2(
            PermissionRequestInfoV2(
                silence,
                requestDescription,
                rejectDescription,
            )
        )
    }

    /**
     * 设备是否存在通知权限
     *
     * param:
     * null
     *
     * return:
     * true: 开启
     * false: 关闭或没有 activity
     */
    @ComboInvokeReturn(
        funcName = IS_NOTIFICATION_OPEN
    )
    fun isNotificationOpen(): Boolean {
        // Uses the Activity held by SDKConfig; before one is set, or after it is cleared, the
        // answer is false without querying the system.
        val activity = SDKConfig.instance.activity ?: return false
        val compat = NotificationManagerCompat.from(activity)
        // Reflects the app-level notification toggle reported by NotificationManagerCompat.
        return compat.areNotificationsEnabled()
    }

    /**
     * 检查通知权限，同isNotificationOpen,异步回调
     *
     * param:
     * null
     *
     * return:
     * 开启时回调成功，否则回调 -1
     */
    @ComboInvoke(
        funcName = CHECK_NOTIFICATION_PERMISSION
    )
    /**
     * Asynchronous twin of isNotificationOpen. A missing activity and disabled notifications both
     * reply -1 with an empty message, so the caller cannot tell them apart.
     */
    fun checkNotificationPermission(callback: IInvokeCallback) {
        val activity = SDKConfig.instance.activity
        if (activity == null) {
            callback.callback(-1, "")
            return
        }
        val compat = NotificationManagerCompat.from(activity)
        if (compat.areNotificationsEnabled()) {
            // Success carries an empty payload; the caller only learns that notifications are
            // enabled.
            callback.callbackSuccess("")
        } else {
            callback.callback(-1, "")
        }
    }

    /**
     * 删除通知
     *
     * param:
     * String
     */
    @ComboInvoke(funcName = DEL_NOTIFICATION)
    fun deleteNotification(params: String?) {
        // The raw params text is passed through; its format is interpreted by
        // LaunchHandler.delNotification.
        LaunchHandler.instance.delNotification(params)
    }

    /**
     * 显示通知
     *
     * param:
     * String
     */
    @ComboInvoke(funcName = SHOW_NOTIFICATION)
    fun showNotification(params: String?) {
        // Fire-and-forget; the notification content format is interpreted entirely by
        // LaunchHandler.
        LaunchHandler.instance.showNotification(params)
    }

    /**
     * 获取设备剩余空间
     *
     * param:
     * null
     *
     * return:
     * String 整型的字符串，单位是byte
     */
    @ComboInvokeReturn(
        funcName = GET_DISK_FREE_SPACE
    )
    fun getDiskFreeSpace(): String {
        // File.freeSpace gives the unallocated bytes on the partition as a Long, turned into plain
        // decimal digits, e.g. "5368709120" for 5 GiB.
        return Environment.getExternalStorageDirectory().freeSpace.toString()
    }

    /**
     * 打开url
     *
     * param:
     * String
     */
    @ComboInvoke(funcName = OPEN_URL)
    fun openUrl(params: String?) {
        // No callback, so open failures are not reported to the caller.
        LaunchHandler.instance.openUrl(params)
    }

    /**
     * 判断 TapTap  app 是否安装
     *
     * param:
     * null
     *
     * return:
     * boolean
     */
    @ComboInvokeReturn(
        funcName = IS_TAPTAP_INSTALLED
    )
    fun isTapTapInstalled(): Boolean {
        // Answered synchronously; the Dispatcher turns the result into "true" or "false".
        return LaunchHandler.instance.isTapTapInstalled()
    }

    /**
     * 打开 TapTap 详情界面
     *
     * param:
     * String
     */
    @ComboInvoke(
        funcName = OPEN_TAPTAP_LINK
    )
    fun openTapTapLink(
        params: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        // The first lambda is the success path and replies 0 with an empty message; the second is
        // the failure path and forwards the handler's message text with -1.
        LaunchHandler.instance.openTapTapLink(params, {
            callback.callback(0, "")
        }, {
            callback.callback(-1, it)
        })
    }

    /**
     * 通知关闭所有 UI
     *
     * param:
     * null
     */
    @ComboInvoke(funcName = CLOSE_ALL_UI)
    fun closeAllUI() {
        // Broadcasts a close event to whatever is registered with LaunchCloseEventManager; there
        // is no reply.
        LaunchCloseEventManager.notifyCloseEvent()
    }

    /**
     * 设置用户协议模块的跳过标志（自动测试）
     *
     * param:
     * boolean
     *
     * return:
     * null
     */
    @ComboInvoke(
        funcName = ENABLE_AUTO_TEST
    )
    /**
     * Kotlin String?.toBoolean is true only for "true" in any letter case, so "TRUE" enables the
     * flag while "1" or null clears it. Without a user-agreement module this does nothing.
     */
    fun enableAutoTest(params: String?) {
        val module = ComboInternal.uaInternal()
        module?.setSkipFlag(params.toBoolean())
    }

    /**
     * 是否全局自动测试
     *
     * param:
     * boolean
     *
     * return:
     * null
     */
    @ComboInvoke(
        funcName = ENABLE_ALL_AUTO_TEST
    )
    override fun setGlobalAutoTest(params: String?) {
        // The raw text is passed unparsed; LaunchHandler decides how to read it and stores the
        // result that isGlobalAutoTest reads back.
        LaunchHandler.instance.setGlobalAutoTest(params)
    }

    override fun isGlobalAutoTest(): Boolean {
        // Reads the flag stored by setGlobalAutoTest, so the two calls share state through
        // LaunchHandler.instance.
        return LaunchHandler.instance.globalAutoTest
    }

    /**
     * 是否需要模拟该方法
     *
     * param:
     * String
     *
     * return:
     * boolean
     */
    override fun needMockFunction(invokeFuncName: String?): Boolean {
        // Paired with mockFunctionDueAutoTest: a caller checks this first and, when it is true,
        // uses the mocked result instead of running the real function.
        return LaunchHandler.instance.needMockFunction(invokeFuncName)
    }

    /**
     * 模拟方法
     *
     * param:
     * @param invokeFuncName 模拟的方法名称
     * @param index 调用序号
     * @param isInvokeReturn 是否为 invokeReturn 调用
     *
     * return:
     * String
     */
    override fun mockFunctionDueAutoTest(
        invokeFuncName: String?,
        index: Int,
        isInvokeReturn: Boolean
    ): String {
        // isInvokeReturn tells the handler whether the caller expects a returned string
        // (invokeReturn) or a reply tagged with index (invoke).
        return LaunchHandler.instance
            .mockFunctionDueAutoTest(invokeFuncName, index, isInvokeReturn)
    }


    /**
     * 是否启动oaid
     *
     * param:
     * String
     */
    @ComboInvoke(funcName = ENABLE_OAID)
    fun enableOAID(params: String?) {
        // Same case-insensitive "true" rule as enableAutoTest; an absent OAID module makes this a
        // no-op.
        val oaidInternal = ComboInternal.oaidInternal()
        oaidInternal?.setEnable(params.toBoolean())
    }

    /**
     * 用户自动化测试标志位
     *
     * param:
     * String
     *
     * return:
     * null
     */
    @ComboInvoke(
        funcName = ENABLE_UI_AUTO_TEST
    )
    fun enableUiAutoTest(params: String?) {
        // The same parsed value goes to two places. The handler header is always set, while the
        // passport flag is set only when that module exists, so without it the two can differ.
        LaunchHandler.instance.addHeaderForUiTest(params.toBoolean())
        ComboInternal.passportPlatformInternal()?.setAutoTestEnable(params.toBoolean())
    }


    /**
     * vibration supported type
     *
     * param:
     * null
     *
     * return String
     */
    @ComboInvokeReturn(
        funcName = VIBRATION_SUPPORTED_TYPE
    )
    override fun getVibrationSupportedType(): String {
        // The result string is returned unchanged by invokeReturn; its format is defined by
        // LaunchHandler.
        return LaunchHandler.instance.getVibrationSupportedType()
    }

    override fun init(context:Application) {
        // 上报上一次进程非正常退出的信息
        runCatching {
            // getHistoricalProcessExitReasons exists only from API 30 (R), so older devices skip
            // the whole report.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return@runCatching
            }
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A pid of 0 does not filter by process, and maxNum 1 keeps only the newest exit
            // record for this package.
            val historyApplicationExitInfoList = am.getHistoricalProcessExitReasons(context.packageName, 0, 1)
            if (historyApplicationExitInfoList.isEmpty()) {
                return@runCatching
            }
            val latestExitInfo = historyApplicationExitInfoList[0]
            // An exit the process made itself is not reported; every other reason, such as a
            // crash, ANR or low-memory kill, goes on to be recorded.
            if (latestExitInfo.reason == ApplicationExitInfo.REASON_EXIT_SELF) {
                return@runCatching
            }
            // The trace stream is often null; in that case the elvis operator records "". The use
            // block closes the reader after reading.
            val traceInputStream = latestExitInfo.traceInputStream
            val trace = traceInputStream?.bufferedReader(Charsets.UTF_8)?.use {
                it.readText()
            } ?: ""
            // runCatching swallows any exception thrown while querying or reading, so init never
            // fails because of this report.
            H5LogProxy.recordEvent(mapOf(
                "exitInfo" to latestExitInfo.toString(),
                "description" to (latestExitInfo.description ?: ""),
                "trace" to trace
            ))
        }
    }

    /**
     * Among these lifecycle hooks, only onGameExit acts; setEnvironment through onGameReconnection
     * are empty.
     */
    override fun setEnvironment(env: Int) {
    }

    override fun setLanguage(lang: String) {
    }

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {
    }

    override fun onGameEnter(userId: String, region: String) {
    }

    override fun onGameReconnection() {
    }

    override fun onGameExit() {
        // Stops safe-area change notifications once the game exits; a later
        // setSafeAreaChangedNotifySwitch("true") turns them back on.
        LaunchHandler.instance.setSafeAreaChangedNotifySwitch(false)
    }

    override fun initActivityWindowInsetApplyListener(activity: Activity) {
        // Logs each call at error level under the tag "safe-area", then hands the Activity to
        // LaunchHandler to attach its inset listener.
        Log.e("safe-area", "real call initActivityWindowInsetApplyListener")
        LaunchHandler.instance.initActivityWindowInsetApplyListener(activity)
    }

    override fun onConfigurationChanged(
        activity: Activity,
        configuration: Configuration
    ) {
        Log.e("safe-area", "real call onConfigurationChanged $configuration")
        // Forwards each configuration change to LaunchHandler, logged under the same "safe-area"
        // tag, so it can recompute the safe area.
        LaunchHandler.instance.onConfigurationChanged(activity, configuration)
    }
}
