/*
 * Reads the Uri an Activity was started with, passes it to the launch listener and
 * ReportHelper.reportLaunch, and, when the link carries a supported channel and a supported
 * back-link scheme, calls DebugOverlay.show with a back label and that back link. init registers
 * the overlay with the Application. The other methods keep a reporter, an area and a listener, and
 * forward theme colours to the overlay.
 */
package app.rennotro.core

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.util.Log
import app.debug.overlay.DebugOverlay
import app.rennotro.event.LaunchListener
import app.rennotro.report.UploadReporter
import app.reporting.ReportHelper
import channel.ChannelRegistry
import com.landaren.sdk.rennotro.const_.Area
import com.landaren.sdk.rennotro.const_.LaunchType
import com.landaren.sdk.rennotro.internal.config.App
import com.landaren.sdk.rennotro.internal.config.MarketingChannel

object DeepLinkHandler {
    var reporter: UploadReporter? = null
        private set
    var area: Area? = null
        private set
    var appLaunchEvent: LaunchListener? = null

    /**
     * Works inside apply on a non-null intent Uri, and each return there is non-local, leaving
     * analyzeUri at once. Any exception, including one from the listener or reporter, is logged
     * and ends processing.
     */
    fun analyzeUri(activity: Activity?, launchType: LaunchType = LaunchType.ON_CREATE) {
        val uri: Uri? = activity?.intent?.data?.apply {
            try {
                Log.i("RennoTro", "uri is ${this}")
                // The listener and the launch report run before any parameter check, so they fire
                // for every link, whether or not it is valid.
                appLaunchEvent?.onAppLaunch(launchType, this)
                //发现上报
                ReportHelper.reportLaunch(activity, launchType, this.toString())
                //发现唤醒参数

                val utm = this.getQueryParameter("utm")  //来源
                val channel = this.getQueryParameter("channel")
                val backUrl = this.getQueryParameter("backurl")

                if (channel.isNullOrEmpty() || backUrl.isNullOrEmpty()) {
                    Log.w("RennoTro", "null query,channel:${channel}|backUrl:${backUrl}")
                    return
                }
                val backUrlUri: Uri? = Uri.parse(backUrl)
                if (backUrlUri == null) {
                    Log.i("RennoTro", "backUrlUri is null")
                    return
                }
                val smm: MarketingChannel? = ChannelRegistry.findChannel(channel)
                if (smm == null) {
                    Log.i("RennoTro", "not support channel:$channel")
                    return
                }
                val clink: App? = ChannelRegistry.findApp(backUrlUri.scheme)
                if (clink == null) {
                    Log.i("RennoTro", "not support scheme:${backUrlUri.scheme}")
                    return
                }
                // The channel's label is the default; for TOUTIAO the label of the app found by
                // scheme is used instead.
                var backName: String = smm.backButtonName
                if (smm == MarketingChannel.TOUTIAO) {
                    backName = clink.backButtonName
                }
                DebugOverlay.show(activity, backName, backUrlUri)
            } catch (e: Exception) {
                Log.i("RennoTro", "analyzeUri exception:$e")

            }
        }
        if (uri == null) {
            Log.i("RennoTro", "uri is null")
        }
    }

    fun init(application: Application) {
        DebugOverlay.register(application)
    }

    /**
     * reporter has a private setter, so this method and setupArea are the only ways to change
     * those two fields.
     */
    fun setupReporter(comboRennoTroReporter: UploadReporter) {
        reporter = comboRennoTroReporter
    }

    fun setupArea(area: Area) {
        this.area = area
    }

    fun setThemeColors(bgColor: String?, textColor: String?) {
        DebugOverlay.setColors(bgColor, textColor)
    }
}
