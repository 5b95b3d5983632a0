/*
 * Supplies default channel behaviour on top of BaseAccountModule. Login data is built from
 * SDKData's current user, while anti-addiction, QR code, passport id and cloud sub-channel checks
 * succeed or return empty values. Every override first asks this class's own m__m whether its
 * index is redirected; if so, it hands the call and its arguments to invocationDispatch and skips
 * the default. Because the companion here shadows the parent's, redirecting a BaseAccountModule
 * index never affects the overrides in this class, and vice versa.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import org.json.JSONObject

abstract class BaseChannelAccountModule : BaseAccountModule(), ICNChannelModule {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Returns null when no user is stored. Otherwise it copies the user's fields into a new
     * LoginData, with a null heartBeat becoming false.
     */
    override fun getLoginData(): IAccountModule.LoginData? =
            if (m__m?.isRedirect(0x0) == true) {
                m__m?.invocationDispatch(
                    0x0,
                    this,
                    EmptyArgs.EMPTY
                ) as IAccountModule.LoginData?
            } else if (SDKData.instance.userData == null) {
                null
            } else {
                SDKData.instance.userData?.run {
                    IAccountModule.LoginData(
                        comboId,
                        openId,
                        token,
                        heartBeat ?: false,
                        guest,
                        isNewAccount,
                        accountType,
                        channelToken,
                        data
                    )
                }
            }

    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) {
        if (m__m?.isRedirect(0x1) == true) {
            m__m?.invocationDispatch(
                0x1,
                this,
                arrayOf(callback)
            )
            return
        }
        // Delegates straight to logout with the same callback.
        logout(callback)
    }

    override fun checkAntiAddiction(callback: ICNChannelModule.IAntiAddictionCallback) {
        if (m__m?.isRedirect(0x2) == true) {
            m__m?.invocationDispatch(
                0x2,
                this,
                arrayOf(callback)
            )
            return
        }
        // Without a redirect the check always passes, reporting an empty JSON object.
        callback.onSuccess(JSONObject())
    }

    override fun antiAddictionIntervalTime(): Long =
        if (m__m?.isRedirect(0x3) == true) {
            m__m?.invocationDispatch(
                0x3,
                this,
                EmptyArgs.EMPTY
            ) as Long
        } else {
            -1L
        }

    override fun getQrCodeRawData(): HashMap<String, Any> =
        if (m__m?.isRedirect(0x4) == true) {
            m__m?.invocationDispatch(
                0x4,
                this,
                EmptyArgs.EMPTY
            ) as HashMap<String, Any>
        } else {
            // A fresh empty map is returned on each call, so a caller can modify it without
            // affecting later calls.
            HashMap()
        }

    override fun getPassportAppId(): String =
        if (m__m?.isRedirect(0x5) == true) {
            m__m?.invocationDispatch(
                0x5,
                this,
                EmptyArgs.EMPTY
            ) as String
        } else {
            ""
        }

    override fun openPersonalInfo() {
        if (m__m?.isRedirect(0x6) == true) {
            m__m?.invocationDispatch(
                0x6,
                this,
                EmptyArgs.EMPTY
            )
            return
        }
        ChannelPersonlInfoUtils.open()
    }

    /**
     * Replaces the parent's hook, so the parent's redirect for this hook is no longer consulted
     * for instances of this class.
     */
    override fun onGameReconnection() {
        if (m__m?.isRedirect(0x7) == true) {
            m__m?.invocationDispatch(
                0x7,
                this,
                EmptyArgs.EMPTY
            )
        }
    }

    override fun gameReconnection() {
        if (m__m?.isRedirect(0x8) == true) {
            m__m?.invocationDispatch(
                0x8,
                this,
                EmptyArgs.EMPTY
            )
        }
    }

    override fun checkAndInitCloudSubChannel(
        successAction: () -> Unit,
        failedAction: (() -> Unit)?
    ) {
        if (m__m?.isRedirect(0x9) == true) {
            m__m?.invocationDispatch(
                0x9,
                this,
                arrayOf(successAction, failedAction)
            )
            return
        }
        // By default the cloud sub-channel check always succeeds. failedAction is only passed
        // along when the call is redirected.
        successAction.invoke()
    }
}
