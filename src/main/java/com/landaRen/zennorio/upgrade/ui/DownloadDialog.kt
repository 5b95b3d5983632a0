/*
 * Shows an APK download in a dialog the user cannot cancel, and turns the download listener's
 * start, progress, success and error callbacks into tracking events, log lines and view changes.
 * View changes go through showStatus, or through onProgress for the bar, and both post their work
 * to the main handler. onSuccess stores the downloaded path, which the install button reads later.
 * A false result from installCallback switches the dialog to APK_DAMAGE. Both retry buttons resume
 * UpgradeManager's download state and return to DOWNLOADING. Each method first asks its m__m
 * director whether to dispatch the call elsewhere, and if so it skips its own body.
 */
package com.landaren.zennorio.upgrade.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackDownloadFailed
import com.landaren.zennorio.track.TrackDownloadFinish
import com.landaren.zennorio.track.TrackDownloadStart
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.download.DownloadListener
import app.language.LanguageManager
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R.id.mBtnConfirm
import com.landaRen.cloudgames.Nap.R.id.mDescription
import com.landaRen.cloudgames.Nap.R.id.mIconOfStatus
import com.landaRen.cloudgames.Nap.R.id.mProgressOfDownload
import app.track3.trackWithBody
import app.upgrade.UpgradeManager
import app.util.getMainHandler
import utils.gone
import utils.onClick
import utils.show

/**
 * installCallback has a default but comes before required parameters, so callers who leave it out
 * must name the parameters that follow it. updateType, targetVersion and apkUrl are used only in
 * tracking bodies.
 */
class DownloadDialog(
    private val mActivity: AppCompatActivity,
    private val mInitStatus: Status,
    private val installCallback: (String) -> Boolean = AlwaysAcceptCallback,
    private val updateType: Int,
    private val targetVersion: String,
    private val apkUrl: String,
) : Dialog(mActivity), DownloadListener {
    /**
     * Unless its director redirects the call, this accepts every path, so with the default
     * callback onSuccess never reaches APK_DAMAGE.
     */
    object AlwaysAcceptCallback : (String) -> Boolean {
        /**
         * This director belongs to the callback object and is separate from the dialog's companion
         * director.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(path: String): Boolean {
            val director = m__m
            // When the director claims the call, its dispatch result is returned in place of the
            // default true.
            if (director != null && director.isRedirect("24f39336", 0)) {
                return director.invocationDispatch("24f39336", 0, this, path) as Boolean
            }
            return true
        }
    }

    /**
     * Written only by onSuccess and read by the FINISHED install button, so that button installs
     * whatever path the last success reported.
     */
    private var downloadedPath = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        val director = m__m
        if (director != null && director.isRedirect("2aa924e9", 0)) {
            director.invocationDispatch("2aa924e9", 0, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_apk_download)
        // A transparent window background lets the layout's own background show, and removing
        // window animations makes the dialog appear at once.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setWindowAnimations(R.style.NoAnimationDialog)
        // The back key and outside touches cannot close the dialog, so the status button is the
        // only thing the user can act on.
        setCancelable(false)

        // The caller picks the first state. Views are looked up only after setContentView above
        // has run.
        showStatus(mInitStatus)
    }
    override fun onSuccess(url: String, path: String) {
        val director = m__m
        if (director != null && director.isRedirect("2aa924e9", 4)) {
            director.invocationDispatch("2aa924e9", 4, this, url, path)
            return
        }
        ActionType.DOWNLOAD_FINISH.trackWithBody(
            TrackDownloadFinish(targetVersion, apkUrl)
        )
        SoraLog.verbose("onFinishDownload $path")
        downloadedPath = path
        // FINISHED is posted before the callback runs. A false result then posts APK_DAMAGE after
        // it, and because posts run in order, the damage state is what stays on screen.
        showStatus(Status.FINISHED)
        if (!installCallback.invoke(path)) {
            showStatus(Status.APK_DAMAGE)
        }

    }


    /**
     * Only tracks and logs; the view stays in whatever state it was given.
     */
    public override fun onStart() {
        val director = m__m
        if (director != null && director.isRedirect("2aa924e9", 2)) {
            director.invocationDispatch("2aa924e9", 2, this, *EmptyArgs.EMPTY)
            return
        }
        ActionType.DOWNLOAD_START.trackWithBody(
            TrackDownloadStart(targetVersion, apkUrl)
        )
        SoraLog.verbose("download onStartDownload")
    }


    override fun onError(
        url: String,
        errorInfo: String,
        isNetError: Boolean
    ) {
        val director = m__m
        if (director != null && director.isRedirect("2aa924e9", 5)) {
            director.invocationDispatch("2aa924e9", 5, this, url, errorInfo, isNetError)
            return
        }
        // reason becomes 1 for a network error and 2 otherwise; for example, isNetError=false
        // gives reason 2.
        ActionType.UPDATE_FAILED.trackWithBody(
            TrackDownloadFailed(

                updateType = updateType,
                targetVersion = targetVersion,
                reason = if (isNetError) 1 else 2
            )
        )
        SoraLog.verbose("download onFail , msg $errorInfo")
        showStatus(Status.FAILED)
    }

    /**
     * Each value selects one layout of icon, text, bar and button in showStatus.
     */
    enum class Status {
        DOWNLOADING,
        FINISHED,
        FAILED,
        APK_DAMAGE;

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    private fun showStatus(status: Status) {
        val director = m__m
        if (director != null && director.isRedirect("2aa924e9", 1)) {
            director.invocationDispatch("2aa924e9", 1, this, status)
            return
        }
        // Posting keeps view changes on the main thread and in call order, whatever thread the
        // listener callbacks run on.
        getMainHandler().post {
            when (status) {
                Status.DOWNLOADING -> {
                    findViewById<ImageView>(mIconOfStatus)
                        .setImageResource(R.drawable.icon_download_downloading)
                    findViewById<TextView>(mDescription).setText(

                        LanguageManager.getString("upgrade_download_start_download")

                    )
                    // Resetting to 0 means a retry starts the bar empty rather than at the last
                    // reported value.
                    findViewById<ProgressBar>(mProgressOfDownload).progress = 0
                    findViewById<ProgressBar>(mProgressOfDownload).show()
                    findViewById<TextView>(mBtnConfirm).gone()
                }

                Status.FINISHED -> {
                    findViewById<ImageView>(mIconOfStatus)
                        .setImageResource(R.drawable.icon_download_finished)
                    findViewById<TextView>(mDescription).setText(
                        LanguageManager.getString("upgrade_download_finished")
                    )
                    findViewById<ProgressBar>(mProgressOfDownload).gone()
                    findViewById<TextView>(mBtnConfirm).show()
                    findViewById<TextView>(mBtnConfirm).setText(
                        LanguageManager.getString("upgrade_download_start_install")
                    )
                    // Tapping repeats the install with the stored path, so a later false result
                    // still switches to APK_DAMAGE.
                    findViewById<TextView>(mBtnConfirm).onClick {
                        if (!installCallback.invoke(downloadedPath)) {
                            showStatus(Status.APK_DAMAGE)
                        }
                    }

                }

                Status.FAILED -> {
                    findViewById<ImageView>(mIconOfStatus)
                        .setImageResource(R.drawable.icon_download_failure)
                    findViewById<TextView>(mDescription).setText(
                       LanguageManager.getString("upgrade_download_network_error")
                    )
                    findViewById<ProgressBar>(mProgressOfDownload).gone()
                    findViewById<TextView>(mBtnConfirm).show()
                    findViewById<TextView>(mBtnConfirm).setText(
                        LanguageManager.getString("retry")
                    )
                    findViewById<TextView>(mBtnConfirm).onClick {
                        // The shared download is resumed first. Fresh progress then arrives
                        // through onProgress while the DOWNLOADING layout is shown.
                        UpgradeManager.getDownloadState().resume()
                        showStatus(Status.DOWNLOADING)
                    }
                }

                Status.APK_DAMAGE -> {
                    findViewById<ImageView>(mIconOfStatus)
                        .setImageResource(R.drawable.icon_download_failure)
                    findViewById<TextView>(mDescription).setText(
                        LanguageManager.getString("upgrade_dialog_tips3")

                    )
                    findViewById<ProgressBar>(mProgressOfDownload).gone()
                    findViewById<TextView>(mBtnConfirm).show()
                    findViewById<TextView>(mBtnConfirm).setText(
                        LanguageManager.getString("retry")

                    )
                    // A damaged APK is handled like a failure: the download resumes instead of
                    // retrying the install.
                    findViewById<TextView>(mBtnConfirm).onClick {
                        UpgradeManager.getDownloadState().resume()
                        showStatus(Status.DOWNLOADING)
                    }
                }
            }

        }
    }

    override fun onProgress(progress: Int) {
        val director = m__m
        if (director != null && director.isRedirect("2aa924e9", 3)) {
            director.invocationDispatch("2aa924e9", 3, this, progress)
            return
        }
        SoraLog.verbose("onProgress $progress")
        // The bar is not made visible here, so progress only shows while the DOWNLOADING layout is
        // active. A value of 42, for example, sets the bar to 42 and formats 42 into the
        // description.
        getMainHandler().post {
            findViewById<TextView>(mDescription).setText(
                LanguageManager.getStringWithArgs("upgrade_download_progress", progress)
            )
            findViewById<ProgressBar>(mProgressOfDownload).progress = progress
        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls of this class to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
