/*
 * Passes the results of init, login, logout, role switch, notify, pay, exit and price tier
 * operations back to the game. Results go either through the IAccountModule callback objects held
 * in its fields or as JSON strings sent to FrameworkHandler.instance.callback under a fixed event
 * name. The JSON string is built by getResultJson as an object with ret, msg and an optional data
 * entry, and code 0 means success in every branch. Logout, role-switch and logout-notify paths
 * clear SDKData session state and stop fatigue reminders before the result is sent, so listeners
 * already see the cleared data. Every method first checks an m__m field; when it reports
 * isRedirect for that method's index, the arguments go to invocationDispatch and the method's own
 * body is skipped.
 */
package com.torvinor.module.platform

import android.text.TextUtils
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.utils.PlatformTools
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import com.landaren.hotfix.runtime.patch.EmptyArgs

@Deprecated("mdk中使用IInvokeCallback，只有渠道，渠道在过渡阶段可以使用该方法，已有的代码签名千万不能改动")
class CallbackManager {

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Evaluated once, when the companion is initialised. Later changes to
         * CallbackManagerHolder.m__m therefore do not replace the object already stored here.
         */
        val instance: CallbackManager = CallbackManagerHolder.getHolder()

    }

    object CallbackManagerHolder {

        @JvmField
        var m__m: RuntimeDirector? = null

        @JvmField
        val holder = CallbackManager()

        /**
         * Returns whatever invocationDispatch produces when index 0 is redirected, cast to
         * CallbackManager; otherwise it returns the single holder object.
         */
        fun getHolder(): CallbackManager {

            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as CallbackManager
                }
            }

            return holder
        }
    }


    /**
     * The callback fields are assigned from outside. A null field makes the matching result method
     * drop that event silently through the safe calls.
     */
    var initCallback: IAccountModule.IAccountModuleInitCallback? = null
    var loginCallback: IAccountModule.ILoginCallback? = null
    var logoutCallback: IAccountModule.ILogoutCallback? = null
    var exitCallback: IAccountModule.IExitCallback? = null
    var payCallback: IAccountModule.IPayCallback? = null
    var notifyCallback: IAccountModule.IMiHoYoSDKNotifyCallback? = null


    //获取结构信息
    private fun getResultJson(code: Int, msg: String, data: Any? = null): String {

        m__m?.let {
            if (it.isRedirect(32)) {
                return it.invocationDispatch(
                    32,
                    this,
                    arrayOf(code, msg, data)
                ) as String
            }
        }

        // Example: code -108, msg "cancel", data null gives a JSON object with only ret -108 and
        // msg "cancel"; the data key is left out rather than written as null.
        val result: MutableMap<String, Any?> = hashMapOf()
        result["ret"] = code
        result["msg"] = msg
        if (data != null) {
            result["data"] = data
        }
        val stringObject = GsonUtils.toString(result)
        // Called on every JSON string produced here, so the ret check runs for each event sent
        // through this helper.
        checkFailCallbackReport(stringObject)
        return stringObject
    }

    private fun checkFailCallbackReport(data: String) {
        m__m?.let {
            if (it.isRedirect(33)) {
                it.invocationDispatch(33, this, arrayOf(data))
                return
            }
        }
        // The input comes from GsonUtils.toString of a map, so after this guard it is expected to
        // parse as a JSON object; optInt yields 0 for a missing ret.
        if (TextUtils.isEmpty(data)) {
            return
        }
        val json = JSONObject(data)
        if (json.optInt("ret") != 0) {
            val paramsMap: MutableMap<String, String> = HashMap()
            paramsMap["ret"] = json.optInt("ret").toString()
            paramsMap["msg"] = data
        }
    }

    /**
     * 清空角色信息
     */
    private fun clearRole(code: Int) {
        m__m?.let {
            if (it.isRedirect(23)) {
                it.invocationDispatch(23, this, arrayOf(code))
                return
            }
        }
        // Any non-zero code leaves role, anti-indulgence and fatigue state untouched, so a failed
        // switch or logout keeps the current session.
        if (code == 0) {
            ComboInternal.noticeInternal()?.logout()
            stopAnti()
            FatigueRemindManager.stop()
            SDKData.instance.gameData.clear()
        }
    }

    /**
     * 清空角色信息与用户信息
     */
    private fun clearUser(code: Int) {
        m__m?.let {
            if (it.isRedirect(22)) {
                it.invocationDispatch(22, this, arrayOf(code))
                return
            }
        }
        // Hidden for every code, including failures; only the clearing below depends on success.
        ComboInternal.uaInternal()?.hide()
        if (code == 0) {
            // Role cleanup runs before userData is nulled, so the logout on noticeInternal still
            // happens while the user data is set.
            clearRole(code)
            SDKData.instance.userData = null
        }
    }

    /**
     * 停止防沉迷
     */
    private fun stopAnti() {
        m__m?.let {
            if (it.isRedirect(24)) {
                it.invocationDispatch(24, this, EmptyArgs.EMPTY)
                return
            }
        }
        val config = ConfigCenter.currentConfig()
        // On configurations where isOversea() is false this does nothing, and anti-indulgence is
        // left running.
        if (config.isOversea()) {
            AntiIndulgenceManagerV2.instance.stop()
        }
    }

    fun callInitResult(code: Int, msg: String) {

        m__m?.let {
            if (it.isRedirect(12)) {
                it.invocationDispatch(12, this, arrayOf(code, msg))
                return
            }
        }

        // The report is sent before the callback, so it is recorded even when initCallback is null
        // or throws.
        PlatformTools.kibanaReport(
            mapOf(
                "type" to "init_callback",
                "func_name" to "init",
                "code" to code,
                "msg" to msg
            )
        )
        if (code == 0) {
            initCallback?.onSuccess(msg)
        } else {
            // The failure message is carried as the message of a new RuntimeException; no original
            // exception exists to pass along.
            initCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    fun callLoginResult(code: Int, msg: String) {

        m__m?.let {
            if (it.isRedirect(13)) {
                it.invocationDispatch(13, this, arrayOf(code, msg))
                return
            }
        }

        PlatformTools.kibanaReport(
            mapOf(
                "type" to "login_callback",
                "func_name" to "login",
                "code" to code,
                "msg" to msg
            )
        )

        // Only failures reach loginCallback from this overload; a code of 0 is reported but
        // otherwise produces no callback.
        if (code != 0) {
            loginCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    fun callLoginResult(code: Int, msg: String, data: Map<String, Any?>? = null) {

        m__m?.let {
            if (it.isRedirect(14)) {
                it.invocationDispatch(14, this, arrayOf(code, msg, data))
                return
            }
        }

        PlatformTools.kibanaReport(
            mapOf(
                "type" to "login_callback",
                "func_name" to "login",
                "code" to code,
                "msg" to msg,
                "data" to data
            )
        )

        // Unlike the two-argument overload, loginCallback is not touched; the result is delivered
        // only as the login_login event.
        FrameworkHandler.instance.callback(
            "login_login",
            getResultJson(code, msg, data)
        )
    }

    fun callLoginWithAccountResult(code: Int, msg: String, data: Map<String, Any?>? = null) {

        m__m?.let {
            if (it.isRedirect(15)) {
                it.invocationDispatch(15, this, arrayOf(code, msg, data))
                return
            }
        }

        PlatformTools.kibanaReport(
            mapOf(
                "type" to "login_callback",
                "func_name" to "login",
                "code" to code,
                "msg" to msg,
                "data" to data
            )
        )

        FrameworkHandler.instance.callback(
            "login_login_with_account",
            getResultJson(code, msg, data)
        )
    }

    fun callWillEnterGameResult(code: Int, msg: String, data: Map<String, Any?>? = null) {
        m__m?.let {
            if (it.isRedirect(16)) {
                it.invocationDispatch(16, this, arrayOf(code, msg, data))
                return
            }
        }
        // No report is sent for this event, unlike the other login paths.
        FrameworkHandler.instance.callback(
            "login_will_enter_game",
            getResultJson(code, msg, data)
        )
    }

    fun callOtherResult(funcName: String, code: Int, msg: String, data: Any? = null) {
        m__m?.let {
            if (it.isRedirect(17)) {
                it.invocationDispatch(17, this, arrayOf(funcName, code, msg, data))
                return
            }
        }
        // Builds the same ret/msg/data shape as getResultJson but skips checkFailCallbackReport.
        val result: MutableMap<String, Any?> = hashMapOf()
        result["ret"] = code
        result["msg"] = msg
        if (data != null) {
            result["data"] = data
        }
        FrameworkHandler.instance.callback(funcName, GsonUtils.toString(result))
    }

    fun callOtherResult(funcName: String, data: String?) {

        m__m?.let {
            if (it.isRedirect(18)) {
                it.invocationDispatch(18, this, arrayOf(funcName, data))
                return
            }
        }

        // The string is forwarded unchanged and may be null; no wrapping into ret/msg JSON
        // happens.
        FrameworkHandler.instance.callback(funcName, data)
    }

    fun callSwitchRoleResult(code: Int, msg: String) {

        m__m?.let {
            if (it.isRedirect(20)) {
                it.invocationDispatch(20, this, arrayOf(code, msg))
                return
            }
        }

        // State is cleared before login_switch_role is sent, and only when code is 0.
        clearRole(code)
        FrameworkHandler.instance.callback(
            "login_switch_role",
            getResultJson(code, msg)
        )
    }

    fun callLogoutWithoutConfirm(code: Int, msg: String) {

        m__m?.let {
            if (it.isRedirect(21)) {
                it.invocationDispatch(21, this, arrayOf(code, msg))
                return
            }
        }

        // Full user clearing on success: role data, anti-indulgence, fatigue reminders and
        // userData are all reset before the event goes out.
        clearUser(code)
        FrameworkHandler.instance.callback(
            "login_logout_without_confirm",
            getResultJson(code, msg)
        )
    }

    fun callLogoutResult(code: Int, msg: String) {
        m__m?.let {
            if (it.isRedirect(19)) {
                it.invocationDispatch(19, this, arrayOf(code, msg))
                return
            }
        }

        clearUser(code)
        // clearUser has already hidden the same UI for every code, so this call repeats that step.
        ComboInternal.uaInternal()?.hide()
        when (code) {
            0 -> logoutCallback?.onSuccess(msg)
            -101 -> {
                logoutCallback?.onFailed(code, RuntimeException(msg))
            }
            else -> {
                logoutCallback?.onFailed(code, RuntimeException(msg))
            }
        }
    }

    fun callNotifyResult(funcName: String, code: Int, msg: String) {

        m__m?.let {
            if (it.isRedirect(25)) {
                it.invocationDispatch(25, this, arrayOf(funcName, code, msg))
                return
            }
        }

        // A bare null fits both four-argument overloads; Kotlin picks the more specific Map type,
        // so this goes to the index-26 overload.
        callNotifyResult(funcName, code, msg, null)
    }

    fun callNotifyResult(
        funcName: String, code: Int, msg: String,
        data: Map<String, Any?>? = null
    ) {

        m__m?.let {
            if (it.isRedirect(26)) {
                it.invocationDispatch(26, this, arrayOf(funcName, code, msg, data))
                return
            }
        }

        // A successful logout notification resets userData, gameData and fatigue reminders and
        // tells notifyCallback of an account switch. It does not call noticeInternal logout or
        // stop anti-indulgence, unlike clearUser.
        if (funcName == "login_notify_logout" && code == 0) {
            FatigueRemindManager.stop()
            SDKData.instance.userData = null
            SDKData.instance.gameData.clear()
            notifyCallback?.onAccountSwitch()
        }
        // Sent for every funcName and code, after any cleanup above.
        FrameworkHandler.instance.callback(funcName, getResultJson(code, msg, data))
    }

    fun callNotifyResult(
        funcName: String, code: Int, msg: String,
        data: Any? = null
    ) {

        m__m?.let {
            if (it.isRedirect(27)) {
                it.invocationDispatch(27, this, arrayOf(funcName, code, msg, data))
                return
            }
        }

        // Same cleanup as the Map overload; this one accepts any data object, which Gson
        // serialises under the data key.
        if (funcName == "login_notify_logout" && code == 0) {
            FatigueRemindManager.stop()
            SDKData.instance.userData = null
            SDKData.instance.gameData.clear()
            notifyCallback?.onAccountSwitch()
        }
        FrameworkHandler.instance.callback(funcName, getResultJson(code, msg, data))
    }

    fun callPayResult(code: Int, msg: String) {

        m__m?.let {
            if (it.isRedirect(28)) {
                it.invocationDispatch(28, this, arrayOf(code, msg))
                return
            }
        }

        PlatformTools.kibanaReport(
            mapOf(
                "type" to "pay_callback",
                "func_name" to "pay",
                "code" to code,
                "msg" to msg
            )
        )

        // Example: code -108 calls onCancel(msg) and never onFailure; any code other than 0 and
        // -108 goes to onFailure.
        when (code) {
            0 -> {
                // Success has no payload from this overload, so an empty string and an empty map
                // are passed.
                payCallback?.onSuccess(msg, "", hashMapOf())
            }
            -108 -> {
                payCallback?.onCancel(msg)
            }
            else -> {
                payCallback?.onFailure(code, RuntimeException(msg))
            }
        }
    }

    fun callPayResult(code: Int, msg: String, data: Map<String, Any?>? = null) {

        m__m?.let {
            if (it.isRedirect(29)) {
                it.invocationDispatch(29, this, arrayOf(code, msg, data))
                return
            }
        }

        PlatformTools.kibanaReport(
            mapOf(
                "type" to "pay_callback",
                "func_name" to "pay",
                "code" to code,
                "msg" to msg,
                "data" to data
            )
        )

        when (code) {
            0 -> {
                // A null data map becomes an empty map, so onSuccess never receives null here.
                payCallback?.onSuccess(msg, "", (data ?: hashMapOf()) as Map<String, Any>)
            }
            -108 -> {
                payCallback?.onCancel(msg)
            }
            else -> {
                payCallback?.onFailure(code, RuntimeException(msg))
            }
        }
    }

    fun callExitResult(code: Int, msg: String) {

        m__m?.let {
            if (it.isRedirect(30)) {
                it.invocationDispatch(30, this, arrayOf(code, msg))
                return
            }
        }

        // No report is sent for exit, unlike init, login and pay.
        if (code == 0) {
            exitCallback?.onSuccess(msg)
        } else {
            exitCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    fun callPriceTierResult(code: Int, msg: String, data: Any? = null) {

        m__m?.let {
            if (it.isRedirect(31)) {
                it.invocationDispatch(31, this, arrayOf(code, msg, data))
                return
            }
        }

        // The price tier result goes only to the login_get_price_tier event and updates no
        // callback field or SDKData state.
        FrameworkHandler.instance.callback(
            "login_get_price_tier",
            getResultJson(code, msg, data)
        )
    }

}
