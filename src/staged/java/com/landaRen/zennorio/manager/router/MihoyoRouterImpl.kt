/*
 * Routes in-app deep links to native screens, dialogs, payment and game launch, registered with
 * ARouter. A link that arrives before LaunchState is ready is parked there with the pending flag,
 * and the splash screen opens instead. Once ready, links recognised by NativeLinkMatcher go
 * straight to WebNavigator whatever their scheme. All other links must use the cloudnap scheme and
 * are dispatched on their host. Several hosts need a logged-in account or an unblocked launch
 * state and return false silently otherwise, while unsupported links show a toast.
 */
package com.landaren.zennorio.manager.router

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.commonlib.utils.toUri
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.router.RouterService
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.ui.AboutActivity
import com.landaren.zennorio.ui.ConsumeListActivity
import com.landaren.zennorio.ui.SplashActivity
import com.landaren.zennorio.ui.UnderstandActivity
import state.LaunchState
import app.log.SoraLog as AppLogger
import text.Strings
import dialog.CdKeyDialog
import account.AccountManager
import navigation.NativeLinkMatcher
import navigation.NoticeNavigator
import browser.WebNavigator
import game.LaunchGame
import service.PayServiceHolder

/**
 *  路由跳转接口实现
 **/
@Route(path = "/RouterService/router", name = "MihoyoRouterImpl")
class MihoyoRouterImpl : RouterService {

    override fun openNativePage(context: Activity, url: String?): Boolean {
        AppLogger.log("openNativePage : url -> $url")

        // 尚未就绪：先暂存 URL 并回到开屏页
        if (!LaunchState.isReady) {
            // The url is stored even when it is null or empty, because the readiness check runs
            // before the empty check.
            LaunchState.pendingUrl = url
            LaunchState.pending = true
            com.landaren.zennorio.ui.SplashActivity.start(context)
            return false
        }

        if (url.isNullOrEmpty()) {
            return false
        }

        // 命中关键字匹配时直接交给 WebNavigator 打开
        if (NativeLinkMatcher.matches(url)) {
            // This runs before the scheme test, so a matching link of any scheme opens here
            // instead of raising the unsupported toast.
            WebNavigator.open(context, url)
            return true
        }

        val uri = url.toUri()

        // A null result from toUri also lands here, because a null scheme never equals "cloudnap".
        if (uri?.scheme != "cloudnap") {
            showToast(Strings["router_function_not_supported"])
            return false
        }

        return when (uri.host) {
            "enqueue" -> true
            "launch" -> {
                // 拦截状态下不启动游戏
                if (LaunchState.isBlocked) return false
                // 未登录时不启动游戏
                if (!AccountManager.isLoggedIn()) return false
                val recommendId = SPUtils.prefs().getBoolean("key_auto_select_recommend_checked", true)
                // This reads the same preference key and default as the web-view router, but
                // passes 3 where that one passes 2.
                LaunchGame.launch(context, "nap_cn", recommendId, 3, 700)
                true
            }
            "feedback" -> {
                // 反馈页需先登录
                if (!AccountManager.isLoggedIn()) return false
                WebNavigator.open(context, CloudConfig.feedbackUrl())
                true
            }
            "consumeHistory" -> {
                ConsumeListActivity.start(context)
                true
            }
            "pay" -> {
                // 充值需先登录，未登录时忽略
                if (!AccountManager.isLoggedIn()) return false
                // 解析 ?tab= 参数，结果未使用
                try {
                    uri.getQueryParameter("tab")?.toInt()
                } catch (_: Exception) {
                }
                val pay = PayServiceHolder.payService()
                // The branch reports true even when payService() returns null and nothing is
                // shown.
                pay?.pay(
                        context,
                        source = TrackPlayerRecharge.Source.Schema,
                )
                true
            }
            "home" -> {
                // 拦截状态下不跳转首页
                if (LaunchState.isBlocked) return false
                MiHoYoCloudMainActivity.start(context)
                true
            }
            "understand" -> {
                UnderstandActivity.start(context)
                true
            }
            "notice" -> {
                // 公告浮层：登录后才展示，未登录时忽略
                if (!AccountManager.isLoggedIn()) return false
                NoticeNavigator.open(context)
                true
            }
            "CDKey" -> {
                val activity = context as? AppCompatActivity
                // A context that is not an AppCompatActivity shows no dialog, yet the branch still
                // reports true.
                activity?.let { CdKeyDialog(it).show() }
                true
            }
            "about" -> {
                AboutActivity.start(context)
                true
            }
            "webview" -> {
                // 通用浏览器跳转：?link=<url>
                if (!AccountManager.isLoggedIn()) return false
                val link = try {
                    // A missing link and any exception both become an empty string, which the next
                    // check turns into false.
                    uri.getQueryParameter("link").orEmpty()
                } catch (_: Exception) {
                    ""
                }
                if (link.isEmpty()) return false
                WebNavigator.open(context, link)
                true
            }
            else -> {
                showToast(Strings["router_function_not_supported"])
                false
            }
        }
    }

    override fun restartApp(context: Activity) {
        // This only opens the splash screen; the current activity is not finished here.
        SplashActivity.start(context)
    }
}
