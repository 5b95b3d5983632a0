/*
 * Binds news rows to banner image slides. Each slide loads its image with Glide and attaches a
 * click handler. A click sends a tracking event first, then takes one of two paths. If the row's
 * jump type is the external-browser type, it opens jumpUrl with a system VIEW intent. Otherwise it
 * passes jumpUrl to the native page router.
 */
package app.news

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.language.LanguageManager
import app.log.SoraLog
import app.router.NativePageRouter
import app.track3.trackWithBody
import utils.showToast
import utils.onClick
import com.bumptech.glide.Glide
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.bean.QueueNewsRowJumpType
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackHomepageInfoClick
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class QueueNewsRowBinder(private val activity: AppCompatActivity) : BannerImageAdapter<QueueNewsRow>(
    emptyList()
) {

    override fun onBindView(holder: BannerImageHolder, data: QueueNewsRow, position: Int, size: Int) {
        // Shows a loading placeholder while the image loads, and a separate home-banner image if
        // loading fails.
        Glide.with(holder.imageView)
            .load(data.bannerImageUrl)
            .placeholder(com.landaRen.cloudgames.Nap.R.drawable.placeholder_load_loading)
            .error(com.landaRen.cloudgames.Nap.R.drawable.placeholder_load_failed_home_banner)
            .into(holder.imageView)
        holder.imageView.onClick {
            ActionType.PLAYER_IN_LINE_INFO_CLICK.trackWithBody(
                TrackHomepageInfoClick(info_id = data.newsId, info_url = data.jumpUrl)
            )

            // Compares the jumpType string with the enum constant's name, so the match is exact
            // and case-sensitive.
            if (data.jumpType == QueueNewsRowJumpType.EXTERNAL_BROWSER.name) {
                SoraLog.verbose("QueueNewsRowView: jump to EXTERNAL_BROWSER, url = ${data.jumpUrl}")
                // startActivity throws if no installed app can handle the parsed URI. In that case
                // a localized "not supported" toast is shown and the app does not crash.
                try {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    val uri = Uri.parse(data.jumpUrl)
                    intent.data = uri
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    SoraLog.verbose("QueueNewsRowView: can't open this url ${data.jumpUrl}")
                    showToast(
                        LanguageManager.getString(
                            "router_function_not_supported"
                        )
                    )
                }
            } else {
                // Every jump type other than the external browser goes here, including null or
                // unrecognized values.
                NativePageRouter.openNativePage(activity, data.jumpUrl)
            }
        }
    }
}
