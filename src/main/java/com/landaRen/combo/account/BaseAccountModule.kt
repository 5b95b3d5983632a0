/*
 * Provides the shared base for account modules: it reads font-size adjustments from
 * config_combo.json at init and routes two login entry points to ComboLoginManager. Every method
 * first asks the companion's m__m whether its own index is redirected. If so, invocationDispatch
 * receives this and the arguments, its result is returned where a value is expected, and the local
 * body is skipped. Otherwise canAutoLogin, isRunningCloud and safeInit fall through to the
 * IChannelModule defaults, while the three game lifecycle hooks do nothing.
 */
package com.landaren.combo.account

import android.app.Application
import com.torvinor.support.base.Text
import com.torvinor.support.base.Tools
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import org.json.JSONObject

abstract class BaseAccountModule : IChannelModule, IGameLifecycle {
    companion object {
        /**
         * Null by default, so every method runs its local body until a RuntimeDirector is
         * assigned. Subclasses declare their own m__m, which the methods of this class never read.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun canAutoLogin(): Boolean {
        if (m__m?.isRedirect(0x6) == true) {
            return m__m?.invocationDispatch(
                0x6,
                this,
                EmptyArgs.EMPTY
            ) as Boolean
        }
        return super<IChannelModule>.canAutoLogin()
    }

    override fun isRunningCloud(): Boolean =
        if (m__m?.isRedirect(0x7) == true) {
            (
                m__m?.invocationDispatch(
                    0x7,
                    this,
                    EmptyArgs.EMPTY
                ) as Boolean
            )
        } else {
            super<IChannelModule>.isRunningCloud()
        }

    /**
     * 读取 config_combo.json 中的字号调整配置
     */
    override fun init(context: Application) {
        if (m__m?.isRedirect(0x0) == true) {
            m__m?.invocationDispatch(
                0x0,
                this,
                arrayOf(context)
            )
            // Returning here means the config file is not read at all once init is redirected.
            return
        }
        // Both keys are optional. A key that is present with a null value still calls changeSize,
        // with 0.
        val configs = Tools.getConfigMapJson(context, "config_combo.json")
        if (configs.containsKey("word_size_add")) {
            Text.changeSize(Text.Type.ADD, configs["word_size_add"]?.toInt() ?: 0)
        }
        if (configs.containsKey("word_size_sub")) {
            Text.changeSize(Text.Type.SUB, configs["word_size_sub"]?.toInt() ?: 0)
        }
    }

    override fun safeInit(callback: IAccountModule.IAccountModuleInitCallback) {
        if (m__m?.isRedirect(0x8) == true) {
            m__m?.invocationDispatch(
                0x8,
                this,
                arrayOf(callback)
            )
            return
        }
        super<IChannelModule>.safeInit(callback)
    }

    /**
     * Without a redirect these hooks are no-ops and do not call any interface default.
     */
    override fun onGameInitStart() {
        if (m__m?.isRedirect(0x3) == true) {
            m__m?.invocationDispatch(
                0x3,
                this,
                EmptyArgs.EMPTY
            )
        }
    }

    override fun onGameInitSuccess() {
        if (m__m?.isRedirect(0x4) == true) {
            m__m?.invocationDispatch(
                0x4,
                this,
                EmptyArgs.EMPTY
            )
        }
    }

    override fun onGameReconnection() {
        if (m__m?.isRedirect(0x5) == true) {
            m__m?.invocationDispatch(
                0x5,
                this,
                EmptyArgs.EMPTY
            )
        }
    }

    /**
     * Combo 登陆认证接口
     */
    fun startComboLogin(params: JSONObject, callback: ComboLoginManager.IComboLoginCallback) {
        if (m__m?.isRedirect(0x1) == true) {
            m__m?.invocationDispatch(
                0x1,
                this,
                arrayOf(params, callback)
            )
            return
        }
        // Delegates to ComboLoginManager.comboLoginVerify, not to this class's comboLoginVerify,
        // which routes to loginVerify instead.
        ComboLoginManager.comboLoginVerify(params, callback)
    }

    /**
     * 其他登陆渠道二次验证接口
     */
    fun comboLoginVerify(params: JSONObject, callback: ComboLoginManager.IComboLoginVerifyCallback) {
        if (m__m?.isRedirect(0x2) == true) {
            m__m?.invocationDispatch(
                0x2,
                this,
                arrayOf(params, callback)
            )
            return
        }
        ComboLoginManager.loginVerify(params, callback)
    }
}
