package com.landaren.zennorio.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.web.UniWebViewRouterService
import com.landaren.combo.MHYCombo
import state.LaunchState
import app.log.SoraLog as AppLogger
import account.AccountManager
import account.RefreshEvent
import app.util.EventBus
import game.LaunchGame
import browser.WebNavigator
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
                        WebNavigator.open(context, URLDecoder.decode(resultUrl))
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
                            if (LaunchState.isBlocked) {
                                // 拦截状态下不启动游戏，直接关掉活动页
                                MHYCombo.webViewModule()?.close(name)
                                EventBus.post(RefreshEvent())
                                return false
                            }
                            // 未登录时不启动游戏
                            if (!AccountManager.isLoggedIn()) return false
                            val recommendId = SPUtils.prefs().getBoolean("key_auto_select_recommend_checked", true)
                            LaunchGame.launch(context, "nap_cn", recommendId, type = 2, focusDelay = 700)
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
