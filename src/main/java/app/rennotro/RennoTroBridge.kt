/*
 * Gives the app a single object through which application setup, area, upload reporter, theme
 * colors, launch listener and launch reporting are all passed straight on to DeepLinkHandler.
 */
package app.rennotro

import android.app.Activity
import android.app.Application
import app.rennotro.core.DeepLinkHandler
import app.rennotro.event.LaunchListener
import app.rennotro.report.UploadReporter
import com.landaren.sdk.rennotro.const_.Area
import com.landaren.sdk.rennotro.const_.LaunchType

object RennoTroBridge {
    fun init(application: Application): Unit =
        DeepLinkHandler.init(application)

    fun sendLaunchEvent(appLaunchEvent: LaunchListener?) =
        DeepLinkHandler.run { this.appLaunchEvent = appLaunchEvent }

    fun setArea(area: Area) =
        DeepLinkHandler.setupArea(area)

    fun setUploadReporter(comboRennoTroUploadReporter: UploadReporter) =
        DeepLinkHandler.setupReporter(comboRennoTroUploadReporter)

    fun setTheme(bgColor: String?, textColor: String?) =
        DeepLinkHandler.setThemeColors(bgColor, textColor)

    /**
     * Without an explicit launchType the launch is reported as LaunchType.ON_CREATE.
     */
    fun reportLaunch(activity: Activity?, launchType: LaunchType = LaunchType.ON_CREATE) =
        DeepLinkHandler.analyzeUri(activity, launchType)
}
