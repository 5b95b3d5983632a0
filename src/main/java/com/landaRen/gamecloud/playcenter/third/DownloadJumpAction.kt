/*
 * Sends the user from the main activity to an external download page. It sets net mode 2, reads
 * the Android url from the download_native_game_config JSON held in Box, records the alert with
 * body value 1 and opens the url with an ACTION_VIEW intent. It finishes the activity whether or
 * not that worked.
 */
package com.landaren.gamecloud.playcenter.third

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.log.SoraLog
import app.track3.trackWithBody
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CreditNotEnoughAlert
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class DownloadJumpAction(
    private val activity: AppCompatActivity
) : () -> Unit {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        if (runtimeDirector?.isRedirect("-61f67407", 0) == true) {
            runtimeDirector?.invocationDispatch("-61f67407", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (activity as MainActivity).setNetMode(2)
        try {
            // The default empty string is not valid JSON. A missing config, or one without the
            // android object or its url, therefore throws and goes to the catch block with nothing
            // tracked or opened.
            val url = JSONObject(
                Box.getString(
                    "download_native_game_config", ""
                )
            )
                .getJSONObject("android")
                .getString("url")
            SoraLog.verbose("BaseSdkHolder btnDownload with box: url = $url")
            ActionType.CREDIT_NOT_ENOUGH_ALERT.trackWithBody(
                CreditNotEnoughAlert(1)
            )
            SoraLog.verbose("BaseSdkHolder btnDownload click: jump to EXTERNAL_BROWSER, url = $url")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            // If no app can handle the view intent, startActivity throws
            // ActivityNotFoundException, which the catch block also absorbs. By then the event has
            // already been tracked.
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            SoraLog.verbose("BaseSdkHolder btnDownload click: can't jump to EXTERNAL_BROWSER, e=$e")
        }
        activity.finish()
    }
}
