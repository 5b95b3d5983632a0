/*
 * Exposes the watermark features as one singleton. Every feature call is passed on unchanged to
 * WatermarkHandler, and several lifecycle hooks do nothing. The nested Dispatcher routes calls by
 * name: "set_config" and "set_enable" go to the same setters used by direct callers, and any other
 * name gets a -10 error. The init block runs once, on first access to the object, and registers an
 * activity observer. That observer calls WatermarkHandler.gameActivityDestroy whenever it reports
 * ON_DESTROY.
 */
package com.torvinor.module.watermark

import android.app.Activity
import android.app.Application
import android.view.Window
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.interf.IWaterMarkModule
import com.landaren.combo.interf.IWaterMarkModuleInternal
import org.json.JSONObject

@ComboModule(
    dispatchPath = "watermark",
    moduleName = "watermark"
)
object WatermarkModule : IWaterMarkModuleInternal {

    @ComboDispatcher(
        dispatchPath = "watermark",
        moduleName = "watermark"
    )
    object Dispatcher : IComboDispatcher {
        /**
         * Routes a call by its string name. Only the two names in the when block are handled; the
         * rest go to the error branch.
         */
        override fun invoke(functionName: String, params: String?, index: Int) {
            // A null params becomes an empty string. The setters get this raw string, not the
            // parsed JSON, so a null still arrives as a non-null String.
            val parameter = params ?: ""
            var jsonParameter: JSONObject?
            try {
                // JSONObject rejects an empty or malformed string by throwing, and the catch then
                // falls back to an empty object.
                jsonParameter = JSONObject(parameter)
            } catch (e: Exception) {
                jsonParameter = JSONObject()
            }

            when (functionName) {
                "set_config" -> {
                    callerSetConfig(parameter)
                    // Returns right after handing off, so a matched name never reaches the error
                    // callback.
                    return
                }
                "set_enable" -> {
                    callerSetEnable(parameter)
                    return
                }
                else -> {
                    // With a negative index no callback is made, so an unknown name is ignored
                    // silently.
                    if (index >= 0) {
                        DefaultInvokeCallback(index, "")
                            .callback(-10, "no such method: $functionName found in combo.")
                    }
                }
            }

        }

        /**
         * Handles no names, so every call returns the same error.
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            val parameter = params ?: ""
            var jsonParameter: JSONObject?
            try {
                jsonParameter = JSONObject(parameter)
            } catch (e: Exception) {
                jsonParameter = JSONObject()
            }

            // Builds the -10 error JSON by hand. It embeds functionName as-is and names the
            // Dispatcher class, e.g. {"ret":"-10","msg":"no such method: foo found in
            // …Dispatcher"}.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"

        }

    }

    override fun init(context: Application) {}

    /**
     * The interface method spells it "Ration"; the handler method it calls spells it "Ratio".
     * Width, height, timeout and callback are passed on unchanged.
     */
    override fun requestWatermarkWithSpecialRation(
        width: Int,
        height: Int,
        timeout: Int,
        callback: IWaterMarkModule.WatermarkBitmapCallBack
    ) {
        WatermarkHandler.requestWatermarkWithSpecialRatio(
            width,
            height,
            timeout,
            callback
        )
    }

    override fun onGameEnter(userId: String, region: String) {
        WatermarkHandler.onGameEnter(userId, region)
    }

    override fun onGameInitStart() = Unit

    override fun onGameInitSuccess() {
        WatermarkHandler.onGameInit()
    }

    override fun onGameExit() = Unit

    override fun onGameReconnection() = Unit

    @ComboInvoke(funcName = "set_config")
    override fun callerSetConfig(config: String?) {
        WatermarkHandler.callerSetConfig(config)
    }

    @ComboInvoke(funcName = "set_enable")
    override fun callerSetEnable(enable: String?) {
        WatermarkHandler.callerSetEnable(enable)
    }

    override fun coverWaterMark(window: Window) {
        WatermarkHandler.coverWaterMark(window)
    }

    override fun removeWaterMark(window: Window) {
        WatermarkHandler.removeWaterMark(window)
    }

    override fun setGameActivity(activity: Activity) {
        // Hands the game activity to the handler; destruction is reported separately through the
        // observer below.
        WatermarkHandler.zennoRioSetActivity(activity)
    }

    override fun setLanguage(lang: String) {
    }

    override fun setEnvironment(env: Int) = Unit

    init {
        // Because this sits in an object's init block, it registers exactly one observer, on first
        // access to WatermarkModule. The lifecycleOwner argument is not examined.
        LifecycleManager.registerActivityObserver { lifecycleOwner, activityStatus ->
            // 游戏 activity 销毁时通知 WatermarkHandler
            if (activityStatus == ActivityStatus.ON_DESTROY) {
                WatermarkHandler.gameActivityDestroy()
            }
        }
    }
}
