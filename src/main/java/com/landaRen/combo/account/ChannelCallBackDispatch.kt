/*
 * Holds the callbacks registered by account modules and turns raw result codes into calls on them,
 * clearing user and role state where a logout is reported. Code 0 means success throughout. Pay
 * also treats -108 as a cancel, and any other code becomes onFailed or onFailure with a
 * RuntimeException built from the message. Init, login and pay results are reported through
 * PlatformTools before the callback runs. Each callback property and method checks m__m for its
 * own index and, when redirected, hands the call to invocationDispatch instead of touching the
 * backing field or running the local logic. Callbacks must be assigned before results arrive,
 * because a null callback silently drops the result.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 方案废弃
 */
@Deprecated(message = "\u65b9\u6848\u5e9f\u5f03\uff0c\u4e0d\u518d\u4f7f\u7528")
object ChannelCallBackDispatch {

    /**
     * Null by default, which leaves all properties and methods on their local behaviour.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Getter and setter use separate indices. A redirected setter leaves the backing field
     * unchanged, so a later non-redirected get still returns the earlier value.
     */
    var exitCallback: IAccountModule.IExitCallback? = null
        get() {
            if (m__m?.isRedirect(0x6) == true) {
                return m__m?.invocationDispatch(
                    0x6,
                    this,
                    EmptyArgs.EMPTY
                ) as IAccountModule.IExitCallback?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(0x7) == true) {
                m__m?.invocationDispatch(
                    0x7,
                    this,
                    arrayOf(value)
                )
            } else {
                field = value
            }
        }
    var initCallback: IAccountModule.IAccountModuleInitCallback? = null
        get() =
            if (m__m?.isRedirect(0x0) == true) {
                m__m?.invocationDispatch(
                    0x0,
                    this,
                    EmptyArgs.EMPTY
                ) as IAccountModule.IAccountModuleInitCallback?
            } else {
                field
            }
        set(value) {
            if (m__m?.isRedirect(0x1) == true) {
                m__m?.invocationDispatch(
                    0x1,
                    this,
                    arrayOf(value)
                )
            } else {
                field = value
            }
        }
    var loginCallback: IAccountModule.ILoginCallback? = null
        get() {
            if (m__m?.isRedirect(0x2) == true) {
                return m__m?.invocationDispatch(
                    0x2,
                    this,
                    EmptyArgs.EMPTY
                ) as IAccountModule.ILoginCallback?
            }
                return field
        }
        set(value) {
            if (m__m?.isRedirect(0x3) == true) {
                m__m?.invocationDispatch(
                    0x3,
                    this,
                    arrayOf(value)
                )
            } else {
                field = value
            }
        }
    var logoutCallback: IAccountModule.ILogoutCallback? = null
        get() {
            if (m__m?.isRedirect(0x4) == true) {
                return m__m?.invocationDispatch(
                    0x4,
                    this,
                    EmptyArgs.EMPTY
                ) as IAccountModule.ILogoutCallback?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(0x5) == true) {
                m__m?.invocationDispatch(
                    0x5,
                    this,
                    arrayOf(value)
                )
            } else {
                field = value
            }
        }
    /**
     * Within this object the notify callback is only read by callNotifyResult, for an account
     * switch after a logout notice.
     */
    var notifyCallback: IAccountModule.IMiHoYoSDKNotifyCallback? = null
        get() {
            if (m__m?.isRedirect(0xa) == true) {
                return m__m?.invocationDispatch(
                    0xa,
                    this,
                    EmptyArgs.EMPTY
                ) as IAccountModule.IMiHoYoSDKNotifyCallback?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(0xb) == true) {
                m__m?.invocationDispatch(
                    0xb,
                    this,
                    arrayOf(value)
                )
            } else {
                field = value
            }
        }
    var payCallback: IAccountModule.IPayCallback? = null
        get() {
            if (m__m?.isRedirect(0x8) == true) {
                return m__m?.invocationDispatch(
                    0x8,
                    this,
                    EmptyArgs.EMPTY
                ) as IAccountModule.IPayCallback?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(0x9) == true) {
                m__m?.invocationDispatch(
                    0x9,
                    this,
                    arrayOf(value)
                )
            } else {
                field = value
            }
        }

    /**
     * Only code 0 clears anything: the notice module logs out, fatigue reminders stop and the
     * stored game data is emptied. Other codes leave role state as it is.
     */
    private fun clearRole(code: Int) {
        if (m__m?.isRedirect(0x10) == true) {
            m__m?.invocationDispatch(
                0x10,
                this,
                arrayOf(code)
            )
            return
        }
        if (code == 0) {
            ComboInternal.noticeInternal()?.logout()
            FatigueRemindManager.stop()
            SDKData.instance.gameData.clear()
        }
    }

    private fun clearUser(code: Int) {
        if (m__m?.isRedirect(0xf) == true) {
            m__m?.invocationDispatch(
                0xf,
                this,
                arrayOf(code)
            )
            return
        }
        // Hiding runs for every code, while clearing the role and the stored user happens only on
        // code 0.
        ComboInternal.uaInternal()?.hide()
        if (code == 0) {
            clearRole(code)
            SDKData.instance.userData = null
        }
    }

    fun callExitResult(code: Int, msg: String) {
        if (m__m?.isRedirect(0x14) == true) {
            m__m?.invocationDispatch(
                0x14,
                this,
                arrayOf(code, msg)
            )
            return
        }
        // The exit callback gets the message as its success value or, for any nonzero code,
        // wrapped in a RuntimeException together with the code.
        if (code == 0) {
            exitCallback?.onSuccess(msg)
        } else {
            exitCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    fun callInitResult(code: Int, msg: String) {
        if (m__m?.isRedirect(0xc) == true) {
            m__m?.invocationDispatch(
                0xc,
                this,
                arrayOf(code, msg)
            )
            return
        }
        // Reporting happens before the callback, so the result is logged even when no init
        // callback is set.
        PlatformTools.kibanaReport(
            mapOf("type" to "init_callback", "func_name" to "init", "code" to code, "msg" to msg)
        )

        if (code == 0) {
            initCallback?.onSuccess(msg)
        } else {
            initCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    fun callLoginResult(code: Int, msg: String) {
        if (m__m?.isRedirect(0xd) == true) {
            m__m?.invocationDispatch(
                0xd,
                this,
                arrayOf(code, msg)
            )
            return
        }
        // The login outcome is reported for every code, including successes that never reach the
        // callback.
        PlatformTools.kibanaReport(
            mapOf("type" to "login_callback", "func_name" to "login", "code" to code, "msg" to msg)
        )

        // A success carries no login entity here, so only failures reach the login callback.
        if (code != 0) {
            loginCallback?.onFailed(code, RuntimeException(msg))
        }
    }

    fun callLogoutResult(code: Int, msg: String) {
        if (m__m?.isRedirect(0xe) == true) {
            m__m?.invocationDispatch(
                0xe,
                this,
                arrayOf(code, msg)
            )
            return
        }
        // clearUser clears state only for code 0, so a failed logout keeps the user and role data.
        clearUser(code)
        ComboInternal.uaInternal()?.hide()

        // For example, code -101 and code 5 both reach onFailed with the message, and only 0
        // reaches onSuccess.
        when (code) {
            -101 -> {
                logoutCallback?.onFailed(code, RuntimeException(msg))
            }
            0 -> {
                logoutCallback?.onSuccess(msg)
            }
            else -> {
                logoutCallback?.onFailed(code, RuntimeException(msg))
            }
        }
    }

    fun callNotifyResult(funcName: String, code: Int, msg: String) {
        if (m__m?.isRedirect(0x11) == true) {
            m__m?.invocationDispatch(
                0x11,
                this,
                arrayOf(funcName, code, msg)
            )
            return
        }
        // Only a successful login_notify_logout is acted on; any other funcName or code is
        // ignored.
        if (funcName == "login_notify_logout") {
            if (code == 0) {
                // State is cleared before onAccountSwitch is called, so the callback already sees
                // no user and empty game data. Unlike callLogoutResult, the notice module is not
                // logged out here.
                FatigueRemindManager.stop()
                SDKData.instance.userData = null
                SDKData.instance.gameData.clear()
                notifyCallback?.onAccountSwitch()
            }
        }
    }

    /**
     * A call with only code and msg resolves to this overload, not to the one with a default data
     * argument, because Kotlin prefers the candidate that needs no defaults. On success this
     * overload passes an empty map.
     */
    fun callPayResult(code: Int, msg: String) {
        if (m__m?.isRedirect(0x12) == true) {
            m__m?.invocationDispatch(
                0x12,
                this,
                arrayOf(code, msg)
            )
            return
        }
        PlatformTools.kibanaReport(
            mapOf("type" to "pay_callback", "func_name" to "pay", "code" to code, "msg" to msg)
        )
        // Example: 0 gives onSuccess(msg, an empty string, an empty map), -108 gives
        // onCancel(msg), and -1 gives onFailure(-1, RuntimeException(msg)).
        when (code) {
            0 -> {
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

    fun callPayResult(
        code: Int,
        msg: String,
        data: Map<String, Any>? = null
    ) {
        if (m__m?.isRedirect(0x13) == true) {
            m__m?.invocationDispatch(
                0x13,
                this,
                arrayOf(code, msg, data)
            )
            return
        }
        // The data map, null included, is added to the report as given.
        PlatformTools.kibanaReport(
            mapOf(
                "type" to
                    "pay_callback",
                "func_name" to "pay",
                "code" to code,
                "msg" to msg,
                "data" to data
            )
        )
        when (code) {
            0 -> {
                // A null data map is replaced with an empty one, so onSuccess never receives null.
                payCallback?.onSuccess(msg, "", data ?: hashMapOf())
            }
            -108 -> {
                payCallback?.onCancel(msg)
            }
            else -> {
                payCallback?.onFailure(code, RuntimeException(msg))
            }
        }
    }
}
