/*
 * Routes a link to an in-app action and returns whether it was handled; it also owns the host-name
 * constants that CloudRouterService imports. The steps run in a fixed order: a redirect check,
 * then a start-up check that stores the link and opens the splash screen. After that come
 * rejection of empty links, a web view for http links and finally a switch on the cloudnap host.
 * Most hosts need a logged-in user and return false with no feedback without one. Unknown hosts
 * get the unsupported toast only when non-empty.
 */
package app.router

import android.app.Activity
import announcement.AnnouncementOpener
import announcement.AppInitializer
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.ui.SplashActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.keys.AppPrefKeys
import app.language.LanguageManager
import app.launch.GameLauncher
import app.log.SoraLog
import app.service.ServiceRegistry
import app.config3.UserSession
import utils.parseUri
import utils.showToast
import app.web.CloudWebManager

/**
 * 原生页面路由解析
 */
object NativePageRouter {

    /**
     * When it reports a redirect for its key and index 0, the whole openNativePage call goes to
     * invocationDispatch and that result is returned as Boolean.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null


    fun openNativePage(
        context: Activity,
        url: String?
    ): Boolean {
        if (runtimeDirector?.isRedirect("-61bff129", 0) == true) {
            return runtimeDirector?.invocationDispatch("-61bff129", 0, this, context, url) as Boolean
        }

        SoraLog.v("openNativePage : url -> $url")
        val appPrefs = AppPrefKeys.AppPrefState.instance

        // While the app is not started, the link is kept in preferences with the direct-link flag
        // on and the splash screen is opened. False signals that no routing happened on this call.
        if (!AppPrefKeys.isStarted) {
            // 记下链接，先回到启动页
            appPrefs.setDirectLinkIp(url)
            appPrefs.setDirectLinkEnabled(true)
            SplashActivity.start(context)
            return false
        }

        if (url.isNullOrEmpty()) {
            return false
        }

        // 网页链接直接用 webView 打开
        if (AppInitializer.isHttpUrl(url)) {
            // Links that isHttpUrl accepts skip scheme and host parsing entirely.
            CloudWebManager.openWebView(context, url)
            return true
        }

        val uri = parseUri(url)
        // A null parse result fails this check too, so uri is non-null from here on.
        if (uri?.scheme != "cloudnap") {
            showToast(LanguageManager.getString("router_function_not_supported"))
            return false
        }

        //主页面、启动页、购买时长、公告、留言板
        when (uri?.host) {
            NATIVE_HOME_HOST -> {

                if (appPrefs.isDispatchLinkFlag() == true) return false

                MiHoYoCloudMainActivity.startMainActivity(context)
                return true
            }

            NATIVE_LAUNCH_HOST -> {

                // Launch is blocked first by an explicit true dispatch-link flag, then by a
                // missing user id. Both cases return false with no toast.
                if (appPrefs.isDispatchLinkFlag() == true) return false

                if (!UserSession.hasUserId()) {
                    return false
                }

                // A missing preference makes auto-start default to true.
                val autoStart =
                    SPUtils.getSharedPreferences2().getBoolean("key_auto_select_recommend_checked", true)

                GameLauncher.startGame(
                    context,
                    "nap_cn",
                    autoStart,
                    3,
                    700L
                )

                return true
            }

            NATIVE_ENQUEUE_HOST -> {
                return true
            }

            NATIVE_PAY_HOST -> {
                if (!UserSession.hasUserId()) {
                    return false
                }

                try {
                    val tab = uri?.getQueryParameter("tab")?.toInt()
                } catch (e: Exception) {
                }

                val payService = ServiceRegistry.getService(PayService::class.java)

                // With no PayService registered nothing opens, but true is still returned.
                payService?.pay(context, source = TrackPlayerRecharge.Source.Schema)
                return true
            }

            NATIVE_NOTICE_HOST -> {
                if (!UserSession.hasUserId()) {
                    return false
                }

                AnnouncementOpener.showAnnouncement(context)
                return true
            }

            NATIVE_FEEDBACK_HOST -> {
                if (!UserSession.hasUserId()) {
                    return false
                }

                // Shadows the url parameter with the configured feedback address.
                val url = CloudConfig.feedbackUrl
                CloudWebManager.openWebView(context, url)
                return true
            }

            NATIVE_WEBVIEW_HOST -> {
                if (!UserSession.hasUserId()) {
                    return false
                }

                // A missing or unreadable link parameter becomes "", and an empty target then
                // returns false.
                val url = try {
                    uri?.getQueryParameter("link") ?: ""
                } catch (e: Exception) {
                    ""
                }

                if (url.isEmpty()) {
                    return false
                }

                CloudWebManager.openWebView(context, url)
                return true
            }
        }

        // Unmatched hosts get the toast only when non-empty. A cloudnap link with a null or empty
        // host returns false silently.
        uri?.host?.let {
            if (it.isNotEmpty()) {
                showToast(LanguageManager.getString("router_function_not_supported"))
            }
        }

        return false
    }

    /**
     * Matched against uri.host by string equality in the when, so the match is case-sensitive and
     * "Home" would not open the home page.
     */
    const val NATIVE_HOME_HOST = "home"
    const val NATIVE_LAUNCH_HOST = "launch"
    const val NATIVE_ENQUEUE_HOST = "enqueue"
    const val NATIVE_PAY_HOST = "pay"
    const val NATIVE_NOTICE_HOST = "notice"
    const val NATIVE_FEEDBACK_HOST = "feedback"
    const val NATIVE_WEBVIEW_HOST = "webview"
}
