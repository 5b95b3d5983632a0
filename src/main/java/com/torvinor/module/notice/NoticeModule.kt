/*
 * Exposes the announcement ("notice") feature as a dispatchable module: string-named calls arrive
 * through the nested Dispatcher, which routes them to methods that delegate to NoticeHandler for
 * text notices and NoticePicHandler for image pop-ups. The object's init block ties notice dialogs
 * to app and activity lifecycle. Dialogs cached with a true flag are hidden when the app goes to
 * background and re-shown on activity resume. Module-wide state (animation flag, language, event
 * listeners) is held here and overwritten by later calls.
 */
package com.torvinor.module.notice

import android.app.Application
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.torvinor.support.basewebview.WebViewVolume
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INoticeInternal
import com.landaren.combo.interf.INoticeModule
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject

/**
 * 公告 Module
 * */
@ComboModule(dispatchPath = "notice", moduleName = "NoticeModule")
object NoticeModule : INoticeInternal {

    //    注册<ON-APP-FOREGROUND>观察者 ON-APP-BACKGROUND
    init {
        LifecycleObservable.registerApplicationObserver(object :
            LifecycleObservable.ApplicationLifecycleCallback() {
            override fun onForeground() {
                ComboLog.d("onAppForward")
            }

            // Only dialogs whose cached flag is true are hidden. hide() keeps each dialog in the
            // cache, so the resume branch can show the same instances again.
            override fun onBackground() {
                ComboLog.d("onAppBackground")
                NoticeHandler.instance.dialogCache.forEach {
                    ComboLog.d("onAppBackground:${it.key.isShowing}, ${it.value}")
                    if (it.value) {
                        ComboLog.d("dialog hide:${it.key}")
                        it.key.hide()
                    }
                }
                NoticePicHandler.instance.onAppBackground()
            }
        })
        LifecycleManager.registerActivityObserver { _, o ->
            when (o as? ActivityStatus) {
                ActivityStatus.ON_RESUME -> {
                    //恢复公告可见状态
                    NoticeHandler.instance.dialogCache.forEach {
                        ComboLog.d("onResume:${it.key}, ${it.key.isShowing}, ${it.value}")
                        if (it.value) {
                            ComboLog.d("dialog show")
                            // show() is posted to the handler's mMainHandler rather than called
                            // inline inside the activity-status callback.
                            NoticeHandler.instance.mMainHandler.post {
                                it.key.show()
                            }
                        }
                    }
                    NoticePicHandler.instance.onResume()
                }
                ActivityStatus.ON_DESTROY -> {
                }
                else -> {
                }
            }
        }
    }

    override fun init(context: Application) {
        NoticeHandler.instance.attachBaseContext(context)
    }


    @ComboInvoke(funcName = "set_notice_url")
    override fun setNoticeUrl(params: String?) {
        NoticeHandler.instance.initUrl(params, false)
    }

    override fun showNotice(showWithoutAnimator: Boolean, callback: IInvokeCallback) {
        announcementShowWithoutAnimator = showWithoutAnimator
        NoticeHandler.instance.open(callback, hashMapOf())
    }

    override fun showNotice(
        showWithoutAnimator: Boolean,
        passThroughParams: Map<String, String>,
        callback: IInvokeCallback
    ) {
        announcementShowWithoutAnimator = showWithoutAnimator
        NoticeHandler.instance.open(callback, passThroughParams)
    }

    @ComboInvoke(funcName = "show_notice")
    fun showNoticeForInvoke(params: String?, callback: IInvokeCallback) {
        val p = params ?: "{}"
        // Both a null and a malformed params string end up as an empty JSONObject. For example,
        // the Dispatcher passes "" for null, JSONObject("") throws, and the catch substitutes {}.
        var pJson = try {
            JSONObject(p)
        } catch (e: Exception) {
            JSONObject()
        }
        // optBoolean defaults to false and optString defaults to "" when the key is absent, so a
        // bare {} asks for an animated notice with no pass-through data.
        val showWithoutAnimator = pJson.optBoolean("showWithoutAnimator")
        val passThrough = pJson.optString("pass_through")
        val passThroughMap = JsonHelper.toMaps<String>(passThrough)
        // A null map from toMaps falls back to the overload without pass-through parameters. Only
        // a non-null map is reported to the H5 log before the notice opens.
        if (passThroughMap == null) {
            showNotice(showWithoutAnimator, callback)
        } else {
            //上报透传参数到H5埋点
            NoticeH5Log.h5Report("notice_pass_through", passThroughMap)
            showNotice(showWithoutAnimator, passThroughMap, callback)
        }
    }

    @ComboInvokeReturn(funcName = "show_pop_notice")
    override fun showPopNotice(): String {
        return NoticeHandler.instance.showPopNotice().toString()
    }

    @ComboInvokeReturn(funcName = "show_pop_image")
    override fun showPopImage(params: String?): String {
        // Only the exact string "true" enables the flag. A null value, "True" or "1" all pass
        // false.
        return NoticePicHandler.instance.showPopImage("true" == params).toString()
    }

    @ComboInvoke(funcName = "show_pop_image")
    override fun showPopImageWithoutReturn(params: String?) {
        NoticePicHandler.instance.showPopImage("true" == params)
    }

    @ComboInvoke(funcName = "close_notice")
    override fun closeNotice(params: String?) {
        //关闭公告
        NoticeHandler.instance.closeNotice()
    }

    override fun setUrls(params: String?) {
        NoticeHandler.instance.initUrl(params)
    }

    override fun registerOnAnnouncementEvent(event: INoticeModule.IOnAnnouncementEvent) {
        onAnnouncementEvents.add(event)
    }

    override fun unregisterOnAnnouncementEvent(event: INoticeModule.IOnAnnouncementEvent) {
        onAnnouncementEvents.remove(event)
    }

    override fun showAnnouncementWithSpecificParams(
        showWithoutAnimator: Boolean,
        params: java.util.HashMap<String, String>,
        eventHandler: INoticeModule.IAnnouncementHandler
    ) {
        announcementShowWithoutAnimator = showWithoutAnimator
        NoticeHandler.instance.showAnnouncementWithSpecificParams(params, eventHandler)
    }

    override fun levelUp(params: String?) {
        // A level change clears the handler's auth key state, while logout clears cacheAuthKeyMap
        // directly.
        NoticeHandler.instance.clearAuthKey()
    }

    override fun logout() {
        NoticeHandler.instance.cacheAuthKeyMap.clear()
    }

    override fun setServerID(params: String?) {
        NoticeHandler.instance.setServerId(params)
    }

    override fun setPicSwitch(params: String?) {
        // Kotlin's String.toBoolean ignores case, so "TRUE" turns the switch on here, unlike
        // showPopImage. A null value turns it off.
        NoticePicHandler.instance.isOpen = params?.toBoolean() ?: false
    }

    override fun setVolume(params: String?) {
        WebViewVolume.setWebViewVolume(params.toIntSafely())
    }

    override fun setEnvironment(env: Int) {

    }

    /**
     * 游戏进入游戏界面
     */
    override fun onGameEnter(userId: String, region: String) {
        // The game config is set first so the pop-notice check below runs with the current game
        // values.
        NoticeHandler.instance.setGameConfig(SDKInfo.game(), SDKInfo.gameBiz())
        // The image switch must already be set through setPicSwitch for the download path to be
        // taken. When it is on, hasPopNotice runs only from the download callback, after the
        // images are fetched.
        if (NoticePicHandler.instance.isOpen) {
            //先下载图片，结束后再检查是否需要弹框
            NoticePicHandler.instance.downloadPic {
                NoticeHandler.instance.hasPopNotice()
            }
        } else {
            NoticeHandler.instance.hasPopNotice()
        }
    }

    /**
     * 游戏退出
     */
    override fun onGameExit() {

    }

    /**
     * 初始化开始
     */
    override fun onGameInitStart() {

    }

    /**
     * 初始化完成
     */
    override fun onGameInitSuccess() {

    }

    /**
     * 游戏断开重连
     */
    override fun onGameReconnection() {

    }

    /**
     * Plain ArrayList: registering the same listener twice adds it twice, and unregister removes
     * one occurrence per call.
     */
    internal val onAnnouncementEvents = ArrayList<INoticeModule.IOnAnnouncementEvent>()

    /**
     * Starts as true and is overwritten by each show call, so the last caller's choice stays in
     * effect for later notices.
     */
    internal var announcementShowWithoutAnimator = true
        private set

    internal var language = "zh-cn"
        private set

    override fun setLanguage(lang: String) {
        // Setting the same language again is a no-op, so the red-point text is refreshed only on
        // an actual change.
        if (language != lang) {
            language = lang
            //需要刷新公告红点的文字
            NoticeHandler.instance.checkRedPointText()
        }
    }

    @ComboDispatcher(dispatchPath = "notice", moduleName = "NoticeModule")
    object Dispatcher : IComboDispatcher {
        /**
         * The index identifies the caller's callback slot. A negative index means no callback is
         * sent, which is why the unknown-name branch checks index >= 0.
         */
        override fun invoke(functionName: String, params: String?, index: Int) {
            // Null params become "" rather than "{}". The target methods therefore receive "",
            // which showNoticeForInvoke parses into an empty object.
            val p = params ?: ""
            val pJson = try {
                JSONObject(p)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "set_notice_url" -> {
                    setNoticeUrl(p)
                }

                "show_notice" -> {
                    // A DefaultInvokeCallback is built from the caller's index and the function
                    // name, so the show result reaches the caller that made this request.
                    showNoticeForInvoke(p, DefaultInvokeCallback(index, "show_notice"))
                }

                "show_pop_image" -> {
                    // The fire-and-forget path. The returning variant with the same function name
                    // is reached through invokeReturn.
                    showPopImageWithoutReturn(p)
                }

                "close_notice" -> {
                    closeNotice(p)
                }

                else -> {
                    if (index >= 0) {
                        // Unknown names are answered with code -10 as a number through the
                        // callback. The returning path instead reports "-10" as a string inside a
                        // JSON reply.
                        DefaultInvokeCallback(index, "").callback(
                            -10,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        override fun invokeReturn(
            functionName: String,
            params: String?
        ): String {
            val p = params ?: ""
            val pJson = try {
                JSONObject(p)
            } catch (e: Exception) {
                JSONObject()
            }
            // Every branch returns a String: either the handler result converted with toString, or
            // a JSON error object for unrecognised names.
            return when (functionName) {
                "show_pop_notice" -> {
                    NoticeModule.showPopNotice()
                }

                "show_pop_image" -> {
                    NoticeModule.showPopImage(p)
                }

                else -> {
                    JSONObject().apply {
                        put("ret", "-10")
                        put("msg", "no such method: $functionName found in ${Dispatcher::class.java.name}")
                    }.toString()
                }
            }
        }
    }
}
