/*
 * Handles uniwebview links clicked inside an embedded web page, registered with ARouter under the
 * given path. The Uri authority picks the action: close the named page, open another URL in the
 * in-app web view, hand a URL to an external app, or start the game. A true result means the link
 * was consumed; anything unhandled or failing ends in false.
 */
package com.landaren.zennorio.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.web.UniWebViewRouterService
import com.landaren.combo.MHYCombo
import app.keys.AppPrefKeys
import app.config3.UserSession
import app.log.SoraLog as AppLogger
import account.RefreshEvent
import app.util.EventBus
import app.launch.GameLauncher
import app.web.CloudWebManager
import java.net.URLDecoder

/**
 *  url点击跳转
 **/
@Route(path = "/UniWebViewRouterService/uniwebview", name = "UniWebViewRouterImpl")
class UniWebViewRouterImpl : UniWebViewRouterService {

    override fun handleUniWebViewUrl(context: Activity, uniWebViewUrl: String?, name: String): Boolean {
        AppLogger.log("UniWebViewRouterImpl handleUniWebViewUrl: uniWebViewUrl = $uniWebViewUrl")
        if (uniWebViewUrl == null) {
            return false
        }
        if (uniWebViewUrl.startsWith("uniwebview")) {
            val uri = Uri.parse(uniWebViewUrl)
            when (uri.authority) {
                "close" -> {
                    MHYCombo.webViewModule()?.close(name)
                    return true
                }
                "load_url" -> {
                    val resultUrl = "url=(.*)".toRegex().find(uniWebViewUrl)?.groups?.get(1)?.value
                    if (resultUrl != null) {
                        AppLogger.log("handleUniWebViewUrl: load_url: resultUrl = $resultUrl")
                        CloudWebManager.openWebView(context, URLDecoder.decode(resultUrl))
                        return true
                    }
                }
                "open_url" -> {
                    val resultUrl = "url=(.*)".toRegex().find(uniWebViewUrl)?.groups?.get(1)?.value
                    if (resultUrl != null) {
                        AppLogger.log("handleUniWebViewUrl: open_url: resultUrl = $resultUrl")
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(URLDecoder.decode(resultUrl))
                        try {
                            // This throws when no app can handle the intent; the catch logs it and
                            // control falls through to false.
                            context.startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            AppLogger.log("can't open this url $resultUrl")
                        }
                    }
                }
                "cloud_goto" -> {
                    when (uri.getQueryParameter("target")) {
                        "launch" -> {
                            // Comparing with true treats a null flag as unset. When the flag is
                            // set, the page is still closed and a refresh is posted, yet false is
                            // returned.
                            if (AppPrefKeys.AppPrefState.instance.isDispatchLinkFlag() == true) {
                                // 拦截状态下不启动游戏，直接关掉活动页
                                MHYCombo.webViewModule()?.close(name)
                                EventBus.post(RefreshEvent())
                                return false
                            }
                            // 未登录时不启动游戏
                            if (!UserSession.hasUserId()) return false
                            val autoRecommend = SPUtils.prefs().getBoolean("key_auto_select_recommend_checked", true)
                            GameLauncher.startGame(context, "nap_cn", autoRecommend, 2, 700L)
                            // The page is closed only after the launch call; a missing user id
                            // returns false earlier and leaves the page open.
                            MHYCombo.webViewModule()?.close(name)
                            EventBus.post(RefreshEvent())
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
}
