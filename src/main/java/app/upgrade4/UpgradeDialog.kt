/*
 * Shows an upgrade prompt built from server-supplied fields and carries out whatever the user
 * picks. onCreate fills the views and wires two buttons: cancel tracks the choice and dismisses,
 * while confirm opens a store link, reports failure, reuses an already downloaded package, or
 * starts a download. Both package paths end in verifyAndInstall, which checks the MD5 and then
 * installs or deletes the file. show and dismiss go through PopupManager, and Dialog's own show
 * and dismiss are reached only through show2 and dismissPopup. Every method first lets m__m take
 * the call when it reports a redirect.
 */
package app.upgrade4

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialog4.IPopup
import app.dialog4.PopupManager
import app.language.LanguageManager
import app.log.SoraLog as AppLog
import com.landaren.zennorio.BuildConfig
import app.track3.trackWithBody
import app.upgrade.UpgradeCallback
import app.upgrade.UpgradeManager
import kotlin.io.deleteRecursively
import utils.dp2px
import app.util.getCacheDirPath
import utils.gone
import utils.onClick
import app.util.putInt2
import utils.renameFile
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackInstallFinish
import com.landaren.zennorio.track.TrackUpdateShow
import com.landaren.zennorio.upgrade.ui.DownloadDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File

/**
 * Constructor arguments are copied into mutable fields in init; callback may be null, and every
 * use of it is null-safe.
 */
class UpgradeDialog(
    activity: Activity,
    dialogContent: String,
    dialogTitle: String,
    packageUrl: String,
    googleStoreUrl: String = "",
    packageSize: Int,
    updateType: Int,
    sourceType: Int,
    strategyId: Int,
    packageVersion: String,
    md5: String,
    callback: UpgradeCallback?,
    dispatchTransNo: String?
) : Dialog(activity), IPopup {
    private var activity: Activity = activity
    private var strategyId = 0
    private var dialogContent = ""
    private var dialogTitle = ""
    private var packageUrl = ""
    private var googleStoreUrl = ""
    private var packageSize = 0
    private var updateType = 0
    private var sourceType = 0
    private var packageVersion = ""
    private var md5 = ""
    private var callback: UpgradeCallback?
    private var dispatchTransNo: String? = null

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        this.dialogContent = dialogContent
        this.dialogTitle = dialogTitle
        this.packageUrl = packageUrl
        this.googleStoreUrl = googleStoreUrl
        this.packageSize = packageSize
        this.updateType = updateType
        this.sourceType = sourceType
        this.strategyId = strategyId
        this.packageVersion = packageVersion
        this.md5 = md5
        this.callback = callback
        this.dispatchTransNo = dispatchTransNo
        // Back presses and outside touches cannot close the prompt, so it closes only through the
        // buttons or a direct dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun parseApkFileName(url: String?): String {
        if (m__m?.isRedirect("-581afd95", 5) == true) {
            return m__m?.invocationDispatch("-581afd95", 5, this, url) as String
        } else if (url.isNullOrBlank()) {
            return ""
        } else {
            val fileSet = url.split("/")
            if (fileSet.size > 1) {
                val fileName = fileSet[fileSet.lastIndex]
                val fileNameSet = fileName.split(".apk")
                return "${fileNameSet[0]}.apk"
            }
            return ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (m__m?.isRedirect("-581afd95", 0) == true) {
            m__m?.invocationDispatch("-581afd95", 0, this, savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_upgrade)

            // Clears the default dialog window background so only the layout's own drawing is
            // visible.
            this.window?.setBackgroundDrawableResource(android.R.color.transparent)

            val title: TextView = findViewById(R.id.mUpgradeTitle)
            title.text = dialogTitle

            val content: TextView = findViewById(R.id.mUpgradeContent)
            content.text = dialogContent

            val sizeText: TextView = findViewById(R.id.mUpgradeSizeTip)
            // Integer division rounds down to whole megabytes: 52428800 bytes shows 50M, and
            // anything under 1048576 bytes shows 0M.
            sizeText.text =
                "${LanguageManager.getString("upgrade_dialog_tips1")}${packageSize / 1024 / 1024}M"

            // Looks up the same content view again so that long text scrolls inside the TextView.
            val contentText: TextView = findViewById(R.id.mUpgradeContent)
            contentText.movementMethod = ScrollingMovementMethod.getInstance()

            // For updateType 2 the cancel button is hidden and the OK button gets a 20dp bottom
            // margin, leaving confirm as the only way out. The same case is later passed as true
            // to onUpdateConfirmed.
            if (updateType == 2) {
                val okBtn: TextView = findViewById(R.id.mUpgradeDialogOK)
                val layoutParams = okBtn.layoutParams as LinearLayout.LayoutParams?
                layoutParams!!.bottomMargin = dp2px(20)

                val cancelBtn: TextView = findViewById(R.id.mUpgradeDialogCancel)
                cancelBtn.gone()
            }

            // Cancel records op 2 on the update-show event, then dismisses through PopupManager
            // before notifying the callback.
            findViewById<TextView>(R.id.mUpgradeDialogCancel).onClick {
                ActionType.UPDATE_SHOW.trackWithBody(
                    TrackUpdateShow(
                        op = 2,
                        updateType = updateType,
                        sourceType = sourceType,
                        targetVersion = packageVersion,
                        transno = dispatchTransNo ?: ""
                    )
                )
                dismiss()
                callback?.onDismissed()
            }
            // Confirm records op 1, then chooses a path: the oversea build goes to the store link,
            // a blank packageUrl fails, and otherwise a local APK is reused or downloaded.
            findViewById<TextView>(R.id.mUpgradeDialogOK).onClick {
                AppLog.verbose("download mPackageUrl:$packageUrl")
                ActionType.UPDATE_SHOW.trackWithBody(
                    TrackUpdateShow(
                        op = 1,
                        updateType = updateType,
                        sourceType = sourceType,
                        targetVersion = packageVersion,
                        transno = dispatchTransNo ?: ""
                    )
                )
                // The strategy id is saved to the upgrade preferences on the store and package
                // paths, but not when packageUrl is blank.
                if (BuildConfig.isOversea) {
                    SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
                        .putInt2("app_update_strategy_id", strategyId)
                    launchGoogleStore()
                } else if (packageUrl.isNullOrBlank()) {
                    dismiss()
                    callback?.onFailed()
                } else {
                    SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
                        .putInt2("app_update_strategy_id", strategyId)
                    val fileName = parseApkFileName(packageUrl)
                    AppLog.verbose("download fileName:$fileName")

                    // The name checked here has no .tmp suffix. That matches the name
                    // downloadApk's completion action renames to, not the name it downloads under.
                    val filePath = "${getCacheDirPath()}/soda_download/$fileName"
                    val targetFile = File(filePath)
                    // An existing file skips the download: a DownloadDialog opens in FINISHED
                    // state, and its action verifies and installs that file.
                    if (targetFile.exists()) {
                        val dialog = DownloadDialog(
                            activity as AppCompatActivity, DownloadDialog.Status.FINISHED,
                            { _ -> verifyAndInstall(targetFile.absolutePath) },
                            updateType,
                            packageVersion,
                            packageUrl
                        )
                        dialog.show()
                        dismiss()
                        UpgradeManager.setCurrentIsNew(true)
                    } else {
                        // Starts the download and its progress dialog, tells the callback the
                        // update was confirmed, then dismisses this prompt.
                        downloadApk(fileName)
                        callback?.onUpdateConfirmed(updateType == 2)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Opens googleStoreUrl restricted to the Play Store package. If no activity handles that, or
     * any other exception is thrown, it retries the same URL as a plain view intent. A blank URL
     * only logs and returns without calling the callback; otherwise onUpdateConfirmed runs after
     * the launch attempt.
     */
    private fun launchGoogleStore() {
        if (m__m?.isRedirect("-581afd95", 1) == true) {
            m__m?.invocationDispatch("-581afd95", 1, this)
        } else {
            if (googleStoreUrl.isNullOrBlank()) {
                googleStoreUrl = ""
                AppLog.verbose("mGoogleStoreUrl isNullOrBlank, goto default url : $googleStoreUrl")
            }
            if (googleStoreUrl.isNullOrBlank()) {
                AppLog.verbose("mGoogleStoreUrl isNullOrBlank, return")
                return
            }
            AppLog.verbose("mGoogleStoreUrl = $googleStoreUrl")
            try {
                // 尝试通过谷歌应用市场跳转
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setData(Uri.parse(googleStoreUrl))
                    setPackage("com.android.vending") // 限制跳转到 Google Play
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                AppLog.verbose("谷歌应用市场不存在，跳转到浏览器")
                // 如果 Google Play 不存在，则使用浏览器打开链接
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setData(Uri.parse(googleStoreUrl))
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                AppLog.verbose("谷歌应用市场跳转失败，跳转到浏览器")
                // 捕获其他异常信息并输出日志
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setData(Uri.parse(googleStoreUrl))
                }
                context.startActivity(intent)
            }


            callback?.onUpdateConfirmed(updateType == 2)
        }
    }

    /**
     * Removes a trailing ".tmp", so "app-2.1.apk.tmp" becomes "app-2.1.apk". The length check
     * leaves a bare ".tmp" unchanged, and blank or other names are returned as given.
     */
    private fun stripTempSuffix(file: String): String {
        if (m__m?.isRedirect("-581afd95", 4) == true) {
            return m__m?.invocationDispatch("-581afd95", 4, this, file) as String
        } else if (file.isBlank()) {
            return file
        } else {
            return if (file.endsWith(".tmp") && file.length > 4) {
                file.substring(0, file.length - 4)
            } else {
                file
            }
        }
    }

    /**
     * A blank md5 skips verification; otherwise checkFileMd5 must match. On success it tracks
     * result 1, starts installation, reports the install-start step with strategyId and returns
     * true. On a mismatch it tracks result 2, deletes the file so the existence check in onCreate
     * no longer finds it, and returns false.
     */
    private fun verifyAndInstall(filePath: String): Boolean {
        if (m__m?.isRedirect("-581afd95", 2) == true) {
            return m__m?.invocationDispatch("-581afd95", 2, this, filePath) as Boolean
        } else {
            return if (md5.isBlank() || UpgradeManager.checkFileMd5(filePath, md5)) {
                //记录安装包校验结果
                ActionType.INSTALL_FINISH.trackWithBody(
                    TrackInstallFinish(
                        packageUrl ?: "",
                        md5,
                        packageVersion,
                        1
                    )
                )
                // 安装
                UpgradeManager.installApk(activity, filePath)
                //上报策略数据
                UpgradeManager.reportStrategyData(
                    activity,
                    UpgradeManager.getStepInstallStart(),
                    strategyId
                )
                true
            } else {
                //记录安装包校验结果
                ActionType.INSTALL_FINISH.trackWithBody(
                    TrackInstallFinish(
                        packageUrl ?: "",
                        md5,
                        packageVersion,
                        2
                    )
                )
                //删除安装包
                File(filePath).deleteRecursively()
                AppLog.verbose("download 更新包校验失败，请重新下载")
                false
            }
        }
    }


    /**
     * Every dismiss, including those from the button handlers, goes to PopupManager instead of
     * closing the window directly.
     */
    override fun dismiss() {
        if (m__m?.isRedirect("-581afd95", 7) == true) {
            m__m?.invocationDispatch("-581afd95", 7, this)
        } else {
            PopupManager.dismiss(this)
        }
    }


    /**
     * The window is displayed directly only while PopupManager reports this dialog as current;
     * otherwise the call goes back through show and PopupManager.
     */
    override fun show2() {
        if (m__m?.isRedirect("-581afd95", 8) == true) {
            m__m?.invocationDispatch("-581afd95", 8, this)
        } else {
            if (PopupManager.isCurrentPopup(this)) {
                super.show()
            } else {
                show()
            }
        }
    }

    /**
     * Closes the window directly only while this dialog is current; otherwise it goes back through
     * the routed dismiss.
     */
    override fun dismissPopup() {
        if (m__m?.isRedirect("-581afd95", 9) == true) {
            m__m?.invocationDispatch("-581afd95", 9, this)
        } else {
            if (PopupManager.isCurrentPopup(this)) {
                super.dismiss()
            } else {
                dismiss()
            }
        }
    }

    /**
     * Routes show to PopupManager.show, so callers never display the window directly.
     */
    override fun show() {
        if (m__m?.isRedirect("-581afd95", 6) == true) {
            m__m?.invocationDispatch("-581afd95", 6, this)
        } else {
            PopupManager.show(this)
        }
    }

    /**
     * Notifies PopupManager once the window detaches, whatever closed it.
     */
    override fun onDetachedFromWindow() {
        if (m__m?.isRedirect("-581afd95", 11) == true) {
            m__m?.invocationDispatch("-581afd95", 11, this)
        } else {
            super.onDetachedFromWindow()
            PopupManager.onWindowDetached(this)
        }
    }

    /**
     * Declares PopupManager.PRIORITY_CRITICAL as this dialog's priority.
     */
    override fun priority(): Int {
        if (m__m?.isRedirect("-581afd95", 10) == true) {
            return m__m?.invocationDispatch("-581afd95", 10, this) as Int
        } else {
            return PopupManager.PRIORITY_CRITICAL
        }
    }

    /**
     * Tag and force-show both use IPopup's defaults.
     */
    override fun getTag(): String {
        if (m__m?.isRedirect("-581afd95", 13) == true) {
            return m__m?.invocationDispatch("-581afd95", 13, this) as String
        } else {
            return super<IPopup>.getTag()
        }
    }

    override fun isForceShow(): Boolean {
        if (m__m?.isRedirect("-581afd95", 12) == true) {
            return m__m?.invocationDispatch("-581afd95", 12, this) as Boolean
        } else {
            return super<IPopup>.isForceShow()
        }
    }

    /**
     * Builds a DOWNLOADING DownloadDialog whose action receives the finished file path, strips
     * .tmp from it, renames the file, and then verifies and installs it. The download starts under
     * "<fileName>.tmp" with the dialog passed along. The dialog is then shown and
     * setCurrentIsNew(true) is set, as on the cached-file path.
     */
    private fun downloadApk(fileName: String) {
        if (m__m?.isRedirect("-581afd95", 3) == true) {
            m__m?.invocationDispatch("-581afd95", 3, this, fileName)
        } else {
            val downloadDialog = DownloadDialog(
                activity as AppCompatActivity,
                DownloadDialog.Status.DOWNLOADING,
                { file ->
                    val newFile = stripTempSuffix(file)

                    AppLog.verbose("download rename oldpath:$file newPath:$newFile")

                    // The rename must happen before verifyAndInstall, which checks and installs
                    // the renamed path.
                    renameFile(file, newFile)

                    verifyAndInstall(newFile)
                },
                updateType,
                packageVersion,
                packageUrl)


            val mDownloader = UpgradeManager.getDownloadState()
            mDownloader.startDownload(packageUrl, "$fileName.tmp", true, downloadDialog)
            downloadDialog.show()
            UpgradeManager.setCurrentIsNew(true)
        }
    }

}
