/*
 * Builds a fixed set of query parameters (region from the runtime config, the current user id, and
 * constant game, bundle, level and platform values) and asks the notice module to show an
 * announcement with them. It passes a handler bound to the calling activity. Each URL the
 * announcement reports goes to that handler. Links starting with "uniwebview" are dispatched by
 * their authority: load_url opens in the in-app web view, and open_url starts an external view
 * intent. Any other non-null URL opens in the web view unchanged.
 */
package announcement

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.config3.UserSession
import app.log.SoraLog
import app.runtime.RuntimeConfigManager
import app.web.CloudWebManager
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.INoticeModule
import java.net.URLDecoder

private const val GAME_ID = "clgm"
private const val GAME_BIZ = "clgm_nap-cn"
private const val BUNDLE_ID = "com.example.cloudgames.Nap"
private const val LEVEL = "10"
private const val PLATFORM = "android"

object AnnouncementOpener {

    fun showAnnouncement(activity: Activity) {
        val params: HashMap<String, String> = hashMapOf()
        // Region and uid are read on every call, so they reflect the config and session at the
        // moment the announcement is requested.
        params["region"] = app.runtime.RuntimeConfigManager.config.appEnv.announcement.region
        params["game"] = GAME_ID
        params["game_biz"] = GAME_BIZ
        params["bundle_id"] = BUNDLE_ID
        params["uid"] = app.config3.UserSession.getUserId()
        params["level"] = LEVEL
        params["platform"] = PLATFORM
        // If noticeModule() returns null, nothing is shown and no handler is registered.
        MHYCombo.noticeModule()?.showAnnouncementWithSpecificParams(
            true,
            params, AnnouncementUrlHandler(activity)
        )
    }

    class AnnouncementUrlHandler(private val activity: Activity) :
        INoticeModule.IAnnouncementHandler {
        override fun onEvent(url: String?) {
            app.log.SoraLog.verbose("callSdkOpenNotice onEvent: url = $url")
            // A null URL does nothing.
            if (url != null) {
                // "uniwebview" links carry the action as authority and the target in "url="
                if (url.startsWith("uniwebview")) {
                    val uri = Uri.parse(url)
                    // Only load_url and open_url act; a uniwebview link with any other authority
                    // is dropped.
                    when (uri.authority) {
                        "load_url" -> {
                            // The greedy group captures everything after the first "url=",
                            // including later query parts. Decoding turns escapes such as "%2F"
                            // into "/" and "+" into a space. If no match is found, nothing opens.
                            val matchResult = "url=(.*)".toRegex().find(url)
                            matchResult?.groups?.get(1)?.value?.let {
                                app.web.CloudWebManager.openWebView(
                                    activity,
                                    URLDecoder.decode(it)
                                )
                            }
                        }
                        "open_url" -> {
                            val matchResult = "url=(.*)".toRegex().find(url)
                            matchResult?.groups?.get(1)?.value?.let {
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(URLDecoder.decode(it))
                                // Any exception from startActivity, for example no app handling
                                // the URI, is only logged.
                                try {
                                    activity.startActivity(intent)
                                } catch (e: Exception) {
                                    app.log.SoraLog.verbose("can't open this url $it")
                                }
                            }
                        }
                    }
                } else {
                    // This URL is passed on without decoding, unlike the uniwebview targets.
                    app.web.CloudWebManager.openWebView(activity, url)
                }
            }
        }
    }

}
