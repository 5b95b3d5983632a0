/*
 * Exposes sharing as a combo module. Most lifecycle callbacks do nothing, but game-init success
 * initialises ShareHandler with the application context. Share requests and the usable-platform
 * query go to ShareHandler.instance. The nested Dispatcher maps function names from the combo
 * bridge to these methods and reports unknown names with code -10.
 */
package com.torvinor.module.share.sora

import android.app.Application
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IShareModule
import org.json.JSONObject

@ComboModule(
    dispatchPath = "share",
    moduleName = "sora-share",
)
object ShareModule : IShareModule {

    override fun init(context: Application) {}

    override fun onGameEnter(userId: String, region: String) {}

    override fun onGameExit() {}

    override fun onGameInitStart() {}

    /**
     * ShareHandler.init is called only here, so it runs only after game init succeeds.
     */
    override fun onGameInitSuccess() {
        ShareHandler.instance.init(ComboApplication.getContext())
    }

    override fun onGameReconnection() {
    }

    override fun setEnvironment(env: Int) {
    }

    override fun setLanguage(lang: String) {
    }

    override fun share(params: String?, callback: IShareModule.IShareCallback?) {
        ShareHandler.instance.share(params, callback)
    }

    @ComboInvoke(funcName = "share")
    fun share(params: String?, invokeCallback: IInvokeCallback?) {
        // Adapts the share callback to the invoke callback and passes the code, message and data
        // pairs through unchanged; if invokeCallback is null, the result is dropped.
        this.share(params, object : IShareModule.IShareCallback {
            override fun onShareResult(code: Int, msg: String, vararg data: Pair<String, *>) {
                invokeCallback?.callback(code, msg, *data)
            }

        })
    }

    @ComboInvokeReturn(funcName = "platforms")
    override fun usableShareChannel(): String {
        return ShareHandler.instance.usableShareChannels()
    }

    /**
     * 分享Dispatcher
     */
    @ComboDispatcher(
        dispatchPath = "share",
        moduleName = "sora-share",
    )
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            // A null or malformed params string gives an empty object here instead of an
            // exception.
            val dataJson = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            when (functionName) {
                "share" -> {
                    // The raw params string, not the parsed JSON, is forwarded, and a null becomes
                    // an empty string.
                    ShareModule.share(params ?: "", DefaultInvokeCallback(index, "share"))
                }

                else -> {
                    // With a negative index, an unknown name produces no callback at all.
                    if (index >= 0) {
                        DefaultInvokeCallback(index, "").callback(
                            -10,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val dataJson = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            when (functionName) {
                "platforms" -> {
                    return ShareModule.usableShareChannel()
                }

                else -> {
                    // Unknown names return a JSON error whose ret is the string "-10", the same
                    // code that invoke reports.
                    return """{"ret":"-10","msg":"no such method: $functionName found in ${Dispatcher::class.java.name}"}"""
                }
            }

        }

    }
}
