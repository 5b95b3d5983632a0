/*
 * Handles links with the uniwebview scheme that come from a web view and returns true only when it
 * fully handled them. The URL's authority selects the action. open_url and load_url take
 * everything after "url=", decode it, and open it in the system browser or the in-app web view.
 * close dismisses the named web view. cloud_goto with target=launch starts the game, then closes
 * the web view and posts an event. Every other link, and every failed branch, falls through to
 * false.
 */
package app.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.config3.EmptyEvent
import app.config3.UserSession
import app.keys.AppPrefKeys
import app.launch.GameLauncher
import app.log.SoraLog
import app.util.EventBus
import app.web.CloudWebManager
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.web.UniWebViewRouterService
import com.landaren.combo.MHYCombo
import java.net.URLDecoder

/**
 * UniWebView路由处理服务
 */
class UniWebViewRouterImpl : UniWebViewRouterService {

    override fun handleUniWebViewUrl(context: Activity, uniWebViewUrl: String?, name: String): Boolean {
        SoraLog.verbose("UniWebViewRouterImpl handleUniWebViewUrl: uniWebViewUrl = $uniWebViewUrl")
        if (uniWebViewUrl.isNullOrBlank() || !uniWebViewUrl.startsWith("uniwebview")) {
            return false
        }
        val typeUri = Uri.parse(uniWebViewUrl)
        when (typeUri.authority) {
            // 用系统浏览器打开链接
            "open_url" -> {
                "url=(.*)".toRegex().find(uniWebViewUrl)?.groups?.get(1)?.value?.let { resultUrl ->
                    SoraLog.verbose("handleUniWebViewUrl: open_url: resultUrl = $resultUrl")
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    val uri = Uri.parse(URLDecoder.decode(resultUrl))
                    intent.data = uri
                    // If no app can open the URI, the error is logged and the method falls through
                    // to return false.
                    try {
                        context.startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        SoraLog.verbose("can't open this url $resultUrl")
                    }
                }
            }
            // 在应用内的webview中打开链接
            "load_url" -> {
                "url=(.*)".toRegex().find(uniWebViewUrl)?.groups?.get(1)?.value?.let { resultUrl ->
                    SoraLog.verbose("handleUniWebViewUrl: load_url: resultUrl = $resultUrl")
                    val decodeUrl = URLDecoder.decode(resultUrl)
                    CloudWebManager.openWebView(context, decodeUrl)
                    return true
                }
            }
            // 关闭webview
            "close" -> {
                MHYCombo.webViewModule()?.close(name)
                return true
            }
            "cloud_goto" -> {
                // Only the "launch" target is handled. A missing or different target returns
                // false.
                val target = typeUri.getQueryParameter("target")
                when (target) {
                    "launch" -> {
                        // In preview mode the web view is closed and the event is posted, but the
                        // method returns false and the game is not started.
                        val enableTestEntrance = AppPrefKeys.state.isPreviewEnabled()
                        if (enableTestEntrance) {
                            MHYCombo.webViewModule()?.close(name)
                            EventBus.post(EmptyEvent())
                            return false
                        }
                        // Without a signed-in user it returns false and leaves the web view open.
                        if (!UserSession.hasUserId()) {
                            return false
                        }
                        // If the user has never set the auto-select preference, it defaults to
                        // true.
                        val isAutoSelected = SPUtils.getSharedPreferences().getBoolean("key_auto_select_recommend_checked", true)
                        GameLauncher.startGame(
                            context = context, gameBiz = "nap_cn", autoRecommend = isAutoSelected, entrance = 2,
                            showLaunchingToastDelay = 700
                        )
                        // The web view is closed only after the game launch has been requested.
                        MHYCombo.webViewModule()?.close(name)
                        EventBus.post(EmptyEvent())
                        return true
                    }
                }
            }
        }
        return false
    }
}
