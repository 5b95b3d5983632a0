/*
 * Serves the webview module to the combo framework as one singleton. It takes activity lifecycle
 * events, game lifecycle events, typed calls through IWebViewModuleInternal and string-named calls
 * through the nested Dispatcher, and passes most of them on to the shared webview, link-open,
 * joypad, volume and test-config objects. The init block registers an activity observer when the
 * object is first accessed. From then on, resume and pause show or hide webviews, except when the
 * SDK client type is 8. Dispatcher maps function names to the annotated setters and beginTest, and
 * it reports unknown names with code -10.
 */
package com.landaRen.sdk

import android.app.Activity
import android.app.Application
import com.torvinor.framework.toIntSafely
import com.torvinor.support.basewebview.WebViewVolume
import com.torvinor.support.basewebview.autotest.AutoTestConfig
import com.torvinor.support.basewebview.joypad.JoyPadConfig
import com.torvinor.support.basewebview.track.WebViewTracker
import com.landaRen.sdk.inner.LinkInnerOpenManager
import com.landaRen.sdk.inner.WebViewActivityTracker
import com.landaRen.sdk.inner.utils.MemTools
import com.landaRen.sdk.webview.MiHoYoWebview
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.sdk.webview.module.preload.PreloadManager
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.interf.IWebViewModuleInternal
import org.json.JSONObject

@ComboModule(dispatchPath = "web", moduleName = "webview")
object WebViewModule : IWebViewModuleInternal, IGameLifecycle {

    init {
        // Only ON_RESUME and ON_PAUSE act; any other status falls through the when with no effect.
        LifecycleManager.registerActivityObserver { o, arg ->
            when (arg) {
                ActivityStatus.ON_RESUME -> {
                    SDKInfo.let {
                        LogUtils.d("WebViewModule ON_RESUME clientType = ${it.clientType}")
                        // Returning from the observer lambda skips showDueToLifeCycle for client
                        // type 8, while the log line above still runs.
                        if (it.clientType == 8) return@registerActivityObserver
                    }
                    MiHoYoWebview.showDueToLifeCycle()
                }
                ActivityStatus.ON_PAUSE -> {
                    SDKInfo.let {
                        LogUtils.d("WebViewModule ON_PAUSE clientType = ${it.clientType}")
                        // Uses the same client-type gate as on resume, so for type 8
                        // hideDueToLifeCycle is not called on pause.
                        if (it.clientType == 8) return@registerActivityObserver
                    }
                    MiHoYoWebview.hideDueToLifeCycle()
                }
            }
        }
    }

    override fun setWebViewVolume(volume: Int){
        WebViewVolume.webViewVolume = volume
    }

    override fun setGameVolumes(jsonVolumesStr: String){
        WebViewVolume.setGameVolumes(jsonVolumesStr)
    }

    override fun setEnvironment(env: Int) {
        LinkInnerOpenManager.setEnv()
    }

    @ComboInvoke(funcName = "set_joypad_exchange")
    override fun setJoYPadExchange(joyPadExchange: String?) {
        // A null string gives 0, and a parsed value is clamped to 0..1, so 5 becomes 1 and -3
        // becomes 0.
        JoyPadConfig.joyPadExchange = joyPadExchange?.toIntSafely(0)?.coerceIn(0, 1) ?: 0
    }

    @ComboInvoke(funcName = "set_joypad_enable")
    override fun setJoYPadEnable(joyPadEnable: String?) {
        JoyPadConfig.joyPadEnable = joyPadEnable?.toIntSafely(0)?.coerceIn(0, 1) ?: 0
    }

    @ComboInvoke(funcName = "set_joypad_type")
    override fun setJoYPadType(joyPadType: String?) {
        // Clamps to 0..3 instead of 0..1, so 7 becomes 3; null gives 0.
        JoyPadConfig.joyPadType = joyPadType?.toIntSafely(0)?.coerceIn(0, 3) ?: 0
    }

    @ComboInvoke(funcName = "set_joypad_close_button_type")
    override fun setJoYPadCloseButtonType(joyPadCloseBtn: String?) {
        // Unlike the other joypad setters, the default here is 1, both as the toIntSafely argument
        // and for a null string; values clamp to 0..3.
        JoyPadConfig.joyPadCloseButtonType = joyPadCloseBtn?.toIntSafely(1)?.coerceIn(0, 3) ?: 1
    }

    override fun setJoYPadCloseEnable(joyPadCloseEnable: Boolean) {
        JoyPadConfig.joyPadCloseEnable = joyPadCloseEnable
    }

    override fun setLanguage(lang: String) {
        // 不做任何处理
    }

    override fun appendUserAgent(name: String, content: String) {
        MiHoYoWebview.appendUserAgent(name, content)
    }

    override fun appendGlobalUserAgent(name: String) {
        MiHoYoWebview.appendGlobalUserAgent(name)
    }

    override fun load(
        activity: Activity,
        url: String,
        name: String,
        userAgent: String,
        uniWebViewListener: ((name: String) -> Unit)?
    ) {
        // The named webview is initialised first, and the listener and optional user agent are
        // attached under the same name before load is called.
        MiHoYoWebview.init(activity, name)
        MiHoYoWebview.setUniWebViewListener(name, uniWebViewListener)
        // An empty userAgent leaves the cloud user agent untouched rather than setting it to an
        // empty string.
        if (userAgent.isNotEmpty()) {
            MiHoYoWebview.setUserAgentCloud(name, userAgent)
        }
        MiHoYoWebview.load(name, url)
    }

    override fun show(name: String) {
        MiHoYoWebview.show(name)
    }

    override fun close(name: String) {
        MiHoYoWebview.close(name)
    }

    override fun canOpenUseInnerWebView(activityId: String?): Boolean {
        // A null or empty activity id allows opening without consulting LinkInnerOpenManager or
        // tracing anything.
        if (activityId.isNullOrEmpty()) {
            return true
        } else {
            // Both checks are computed and traced before returning; the method returns access,
            // while accessOne only decides whether the memory_limit config is requested.
            val accessOne = LinkInnerOpenManager.accessOne(activityId, "ab_test")
            val access = LinkInnerOpenManager.access(activityId)
            WebViewActivityTracker.traceActivityPageBeforeOpen(activityId, access, accessOne)
            if (accessOne) {
                // 通知config 获取memory_limit的配置
                LinkInnerOpenManager.requestConfig("memory_limit")
            }
            return access
        }
    }

    override fun init(context: Application) {
        // Tracker setup waits until production config is ready; the callback unregisters itself
        // after the first ready notice, and a failure is ignored, which leaves it registered.
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenFail(config: Map<String, Any>) = Unit
            override fun whenReady(config: Map<String, Any>) {
                WebViewTracker.init()
                ConfigCenter.prodConfig().unregisterConfigReadyCallback(this)
            }
        })
    }

    override fun onGameEnter(userId: String, region: String) {
        // Preloading is signalled on game enter; userId and region are not used.
        PreloadManager.notifyEnterGame()
    }

    override fun onGameInitStart() {
        LinkInnerOpenManager.init()
    }

    override fun onGameInitSuccess() {

    }

    override fun onGameReconnection() {

    }

    override fun onGameExit() {

    }

    /**
     * 配合自动化使用
     */
    @ComboInvoke(funcName = "begin_test")
    override fun beginTest() {
        // Any throwable is caught and printed, so the steps after the one that fails are skipped,
        // and the begin time may not be recorded.
        try {
            MemTools.sysMemInfo.let { sysMem ->
                AutoTestConfig.setBeginMemory(sysMem.sysAvailMem)
            }
            // maxMemory is in bytes, and dividing by 1024*1024 gives megabytes, e.g. 536870912
            // becomes 512.
            val systemJavaHeapMemor = Runtime.getRuntime().maxMemory() / (1024 * 1024)
            val appMem = MemTools.appMemInfo
            // Headroom is the max heap minus the app's current javaHeap, e.g. 512 - 120 records
            // 392; this relies on javaHeap being in the same megabyte unit.
            val canConsumeMemory = systemJavaHeapMemor - appMem.javaHeap
            AutoTestConfig.setBeginJavaHeapMemory(canConsumeMemory.toInt())
            AutoTestConfig.setBeginTime(System.currentTimeMillis())
        }catch (t: Throwable){
            t.printStackTrace()
        }

    }

    /**
     * 配合自动化使用
     */
    @ComboInvokeReturn(funcName = "get_runtime_mem")
    override fun getRuntimeMem(): String {
        return LinkInnerOpenManager.getRuntimeMem()
    }
    @ComboDispatcher(dispatchPath = "web", moduleName = "webview")
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            // Null params become an empty string, which the joypad setters then receive as their
            // value.
            val data = params ?: ""
            val json = try {
                JSONObject(data)
            } catch (e: Exception) {
                JSONObject()
            }
            // Matched names return early, and each joypad case passes the whole params string, not
            // a JSON field, to its setter.
            when (functionName) {
                "set_joypad_close_button_type" -> {
                    WebViewModule.setJoYPadCloseButtonType(data)
                    return
                }
                "set_joypad_exchange" -> {
                    WebViewModule.setJoYPadExchange(data)
                    return
                }
                "set_joypad_enable" -> {
                    WebViewModule.setJoYPadEnable(data)
                    return
                }
                "set_joypad_type" -> {
                    WebViewModule.setJoYPadType(data)
                    return
                }
                "begin_test" -> {
                    WebViewModule.beginTest()
                    return
                }
            }
            // Unknown names are reported with code -10 only when index is non-negative; a negative
            // index means no callback is made.
            if (index >= 0) {
                DefaultInvokeCallback(index, "").callback(
                    -10,
                    "no such method: $functionName found in combo."
                )
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val data = params ?: ""
            val json = try {
                JSONObject(data)
            } catch (e: Exception) {
                JSONObject()
            }
            // Only get_runtime_mem is served; any other name yields a JSON error string with ret
            // -10 and this dispatcher's class name.
            if (functionName == "get_runtime_mem") {
                return WebViewModule.getRuntimeMem().toString()
            }
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${WebViewModule.Dispatcher::class.java.name}\"}"
        }
    }
}
