/*
 * Fetches the preload config for the current env and game biz, saves its enable flag and URL in
 * preferences, and loads a preload URL into the webview named "preload_webview_name". setEnv and
 * setGameBiz must run before load, because load reads env and bizKey to choose the request address
 * and its query. Only the first load call sends a request. On success or failure it falls back to
 * saved preferences when needed, then creates the webview and opens the URL if one is known. The
 * two notify methods act as a gate in either order: whichever arrives second, with preloadEnabled
 * true, loads the URL once more with runtime_cache=true.
 */
package com.landaRen.sdk.webview.module.preload

import android.app.Activity
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.webview.MiHoYoWebview
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.sdk.webview.entity.ConfigApiEntity
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object PreloadManager {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Must parse as an Int for load to use ConfigCenter.loadConfig; otherwise the current config's
     * address is used.
     */
    private var env: String = ""
    /**
     * An empty value means no preload webview is created.
     */
    private var preloadUrl: String = ""
    private var bizKey: String = ""

    // 是否开启预抓取开关
    private var preloadEnabled: Boolean = false

    // 是否手动开启过预抓取
    private var enableApiPreLoad: Boolean = false

    // 是否请求过预抓取配置
    private var hasRequestBasePreload: Boolean = false

    // 基础预抓取是否完成
    private var basePreloadFinished: Boolean = false

    // 是否进入过游戏
    private var hasEnterGame: Boolean = false

    fun setEnv(env: String) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(env))
            return
        }
        PreloadManager.env = env
    }

    fun setGameBiz(bizKey: String) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf(bizKey))
            return
        }
        PreloadManager.bizKey = bizKey
    }

    /**
     * Each saved key overrides memory only if it exists. A saved empty URL leaves preloadUrl as it
     * was, and with no saved keys preloadEnabled keeps its current value.
     */
    internal fun loadConfig(activity: Activity) {
        if (m__m?.isRedirect(7) == true) {
            m__m?.invocationDispatch(7, this, arrayOf(activity))
            return
        }
        if (PreferenceTools.contaisKey(activity, "webview_config_enabled")) {
            preloadEnabled = PreferenceTools.getBoolean(activity, "webview_config_enabled")
        }
        if (PreferenceTools.contaisKey(activity, "webview_config_url")) {
            val url = PreferenceTools.getString(activity, "webview_config_url")
            if (!TextUtils.isEmpty(url)) {
                preloadUrl = url
            }
        }
    }
    
    /**
     * The enable flag is always applied and saved. The URL is always saved but replaces preloadUrl
     * in memory only when non-empty, so an empty server URL keeps the current in-memory one.
     */
    internal fun setConfig(enabled: Boolean, url: String, activity: Activity) {
        if (m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(6, this, arrayOf(enabled, url, activity))
            return
        }
        preloadEnabled = enabled
        PreferenceTools.saveBoolean(activity, "webview_config_enabled", enabled)
        if (!TextUtils.isEmpty(url)) {
            preloadUrl = url
        }
        PreferenceTools.saveString(activity, "webview_config_url", url)
    }

    /**
     * Appends a fixed query to preloadUrl. For example, a URL P with preloadEnabled false and
     * enableApiPreLoad false gives "P?game=…&unregister=true&runtime_cache=false". An empty
     * preloadUrl still yields "?game=…", so callers check for emptiness first.
     */
    fun getPreloadUrl(): String? {
        if (m__m?.isRedirect(5) == true) {
            return m__m?.invocationDispatch(5, this, arrayOf()) as String?
        }
        return StringUtils.safeFormat(
            PreloadManager.preloadUrl + "?" +
                    "game=%s&gameBiz=%s&lang=%s&bundle_id=%s&region=%s&" +
                    "level=%s&network=%s&channel_id=%s&uid=%s&platform=android" +
                    "&unregister=%s&runtime_cache=%s",
            SDKInfo.game(),
            bizKey,
            SDKInfo.callerInfo.language,
            ComboApplication.getContext().applicationInfo.packageName,
            ComboInternal.accountChannelInternal().getServerId(),
            ComboInternal.accountChannelInternal().getRoleLevel(),
            DeviceUtils.getNetworkType(TransferBridgeFactory.loadITransferBridge().currentActivity() ?: ComboApplication.getContext()),
            SDKInfo.channelId,
            ComboInternal.accountChannelInternal().getRoleId(),
            !preloadEnabled,
            enableApiPreLoad
        )
    }

    fun load(activity: Activity) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, arrayOf(activity))
            return
        }
        if (hasRequestBasePreload) {
            return
        }
        // Set before the request and never reset. Repeat calls, including calls after a failure,
        // return at once and send nothing.
        hasRequestBasePreload = true
        //尝试兜底获取一个
        var requestContent = ConfigCenter.currentConfig().url("swConfig").substringBefore("?")
        try {
            //已拿到对应env
            requestContent = ConfigCenter.loadConfig(env.toInt(), bizKey).url("swConfig").substringBefore("?")
        } catch (e: Exception) {
            // 沿用兜底地址
        }
        ComboNetClient.default()
            .requestUrl(requestContent)
            .withRequestConfig {
                it.queries(
                    Pair("biz", bizKey),
                    Pair("client", "" + SDKInfo.clientType)
                )
            }
            .enqueue(object : ComboResponseCallback<ConfigApiEntity>() {
                override fun onSuccess(data: ConfigApiEntity?) {
                    LogUtils.d("PreloadManager:onSuccess")
                    // A missing body, missing vals or empty URL is treated as no server config,
                    // and saved preferences are used instead.
                    if (data == null || data.vals == null || TextUtils.isEmpty(data.vals.url)) {
                        loadConfig(activity)
                    } else {
                        data.vals.let {
                            setConfig(it.isEnable, it.url, activity)
                        }
                    }
                    if (TextUtils.isEmpty(preloadUrl)) {
                        return
                    }
                    // The first load happens while enableApiPreLoad is usually still false, so it
                    // carries runtime_cache=false.
                    MiHoYoWebview.init(activity, "preload_webview_name")
                    MiHoYoWebview.load("preload_webview_name", getPreloadUrl())
                }

                override fun onFailure(errcode: Int, t: Throwable) {
                    LogUtils.d("PreloadManager:onFailure")
                    //加载默认配置不抛错
                    loadConfig(activity)
                    if (TextUtils.isEmpty(preloadUrl)) {
                        return
                    }
                    MiHoYoWebview.init(activity, "preload_webview_name")
                    MiHoYoWebview.load("preload_webview_name", getPreloadUrl())
                }
            })
    }

    /**
     * 基础预抓取准备完成
     */
    fun notifyBasePreloadFinished() {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, arrayOf())
            return
        }
        // enableApiPreLoad is set before loading so the URL carries runtime_cache=true. It also
        // stops notifyEnterGame from loading the URL a second time.
        basePreloadFinished = true
        if (preloadEnabled && hasEnterGame) {
            if (!enableApiPreLoad) {
                enableApiPreLoad = true
                MiHoYoWebview.load("preload_webview_name", getPreloadUrl())
            }
        }
    }

    /**
     * 进入游戏
     */
    fun notifyEnterGame() {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, arrayOf())
            return
        }
        // Mirrors notifyBasePreloadFinished: whichever of the two runs last while preloadEnabled
        // is true does the single runtime_cache load.
        hasEnterGame = true
        if (preloadEnabled && basePreloadFinished) {
            if (!enableApiPreLoad) {
                enableApiPreLoad = true
                MiHoYoWebview.load("preload_webview_name", getPreloadUrl())
            }
        }
    }
}
