/*
 * Links the local HTTP server to app and game lifecycle as a combo module. init creates the
 * server, onGameInitSuccess sets hasGameInit and starts it, and onForeground restarts it only once
 * that flag is set. onBackground and onGameExit stop it. The nested Dispatcher answers every call
 * with a -10 no-such-method result, through a callback when index is zero or more, or as a JSON
 * string.
 */
package com.torvinor.support.localhttp

import android.app.Application

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.interf.IFontServerModule
import com.landaren.combo.interf.IGameLifecycle

import org.json.JSONObject

@ComboModule(
    moduleName = "font-server", dispatchPath = "font-server"
)
internal object FontServerModule : IFontServerModule, IGameLifecycle {

    /**
     * Stays false until onGameInitSuccess and is never reset, so after onGameExit a later
     * onForeground still starts the server.
     */
    private var hasGameInit = false

    /**
     * Runs when the object is first used, so the observer is registered from that point on.
     */
    init {
        LifecycleObservable.registerApplicationObserver(object : LifecycleObservable.ApplicationLifecycleCallback() {
            //程序在前台
            override fun onForeground() {
                // 游戏初始化完成后才启动服务
                if (!hasGameInit) {
                    return
                }
                LocalHttpManager.getInstance().start()
            }

            //程序在后台
            override fun onBackground() {
                LocalHttpManager.getInstance().stop()
            }

        })
    }

    @ComboDispatcher(
        moduleName = "font-server", dispatchPath = "font-server"
    )
    object Dispatcher : IComboDispatcher {

        override fun invoke(functionName: String, params: String?, index: Int) {
            // A null or malformed params string yields an empty JSONObject instead of an
            // exception.
            val data = try {
                JSONObject(params ?: "")
            } catch (error: Exception) {
                JSONObject()
            }

            // The error result is delivered only when index is zero or more; with a negative index
            // the call returns without a callback.
            if (index >= 0) {
                DefaultInvokeCallback(index, "").callback(
                    -10, "no such method: $functionName found in combo."
                )
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val data = try {
                JSONObject(params ?: "")
            } catch (error: Exception) {
                JSONObject()
            }
            // Unlike invoke, this message names the dispatcher class found through reflection.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"}"
        }

    }

    /**
     * LocalHttpManager.init ignores repeat calls after one successful run.
     */
    override fun init(context: Application) {
        LocalHttpManager.getInstance().init(context)
    }

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {
        hasGameInit = true
        // Starts right away, because an onForeground that came earlier saw the flag unset and
        // skipped its start.
        LocalHttpManager.getInstance().start()
    }

    override fun onGameReconnection() {
        //不关注掉线
    }

    override fun onGameExit() {
        LocalHttpManager.getInstance().stop()
    }

    override fun setEnvironment(env: Int) {
        //无需处理
    }

    override fun setLanguage(lang: String) {
        //无需处理
    }

    override fun onGameEnter(userId: String, region: String) {
        //无需处理
    }

}
