/*
 * Runs the app upgrade flow as a single process-wide object. startUpgradeCheck and checkUpgrade
 * store options and hand actions to a lazily built UpgradePresenter, which is given this object as
 * its UpgradeApi. showUpgradeDialogWithCallback reads a LatestReleaseBean and per-strategy counts
 * kept in SharedPreferences to decide whether to show an UpgradeDialog, then counts and reports
 * that showing. reportStrategyData sends numbered step events through the same presenter, and a
 * version string saved in preferences limits the install and check reports to one per app version.
 * A ConnectivityManager callback pauses and resumes the shared SodaDownloader, and checkFileMd5
 * checks a downloaded file against an expected MD5.
 */
package app.upgrade

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.log.SoraLog
import app.spi.NoOpImpl
import app.upgrade3.UpgradePresenter
import app.upgrade4.UpgradeDialog
import app.util.EventBus
import aerial.GsonUtils2
import app.util.Md5Helper
import utils.getApplication
import utils.getAppVersion
import utils.installApk as installApkFile
import app.util.putBoolean
import app.util.putInt
import app.util.putString
import app.language.LanguageManager
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean
import com.landaren.zennorio.upgrade.manager.UpgradeHelper
import download.SodaDownloader
import java.io.File
import upgrade.UpgradeApi

/**
 * The object keeps a Context and an UpgradeDialog in fields, which is why the StaticFieldLeak
 * warning is suppressed; both fields live until they are replaced.
 */
@SuppressLint("StaticFieldLeak")
object UpgradeManager : UpgradeApi {

  /**
   * Built on the first call to getUpgradeService; every later call returns the same instance.
   */
  private val upgradeServiceLazy = lazy { UpgradePresenter(this) }

  /**
   * 弹窗次数Key
   */
  private var dialogCountKey = "upgrade_dialog_count_key"
  /**
   * 弹窗当前展示时间Key
   */
  private var dialogShowTimeKey = "upgrade_dialog_show_time_key"
  /**
   * 有更新
   */
  private var dialogHasUpdateKey = "upgrade_dialog_has_update_key"

  /**
   * Other code can read or replace these preference keys through their getters and setters;
   * dialogCountKey has neither.
   */
  fun getDialogShowTimeKey(): String {
    return dialogShowTimeKey
  }

  fun setDialogShowTimeKey(key: String) {
    dialogShowTimeKey = key
  }

  /**
   * Step numbers go into ReportStrategyVoBean.step: stepDialogShown is 1, stepDownloadStart is 2,
   * stepInstallStart is 3 and stepCheckUpgrade is 4; other code can renumber only the download and
   * install steps.
   */
  private var stepDownloadStart = 2
  fun getStepDownloadStart(): Int {
    return stepDownloadStart
  }

  fun setStepDownloadStart(step: Int) {
    stepDownloadStart = step
  }

  private var stepInstallStart = 3
  fun getStepInstallStart(): Int {
    return stepInstallStart
  }

  fun setStepInstallStart(step: Int) {
    stepInstallStart = step
  }

  private var stepCheckUpgrade = 4
  private var stepDialogShown = 1 //弹框展示上报 step 1
  /**
   * One downloader is shared with NetworkCallbackImpl, which pauses and resumes it, and with
   * isDownloadComplete, which reads its state.
   */
  private var downloadState = SodaDownloader()

  fun getDialogHasUpdateKey(): String {
    return dialogHasUpdateKey
  }

  fun setDialogHasUpdateKey(key: String) {
    dialogHasUpdateKey = key
  }

  fun getUpgradeService(): UpgradePresenter {
    return upgradeServiceLazy.value
  }

 /**
  * Starts a check that ends in the callback. It stores sourceType and dispatchTransNo for the next
  * dialog, and reports the install and check steps once after the app version changes. It then
  * stores the context and flags and passes the callback to the presenter.
  */
 fun startUpgradeCheck(
      context: Context,
      callback: UpgradeCallback?,
      isJump: Boolean = false,
      isNeedShowCurrentIsNew: Boolean = false,
      sourceType: Int = 1,
      dispatchTransNo: String = ""
  ) {
    SoraLog.verbose("checkUpgrade")
    UpgradeManager.sourceType = sourceType
    UpgradeManager.dispatchTransNo = dispatchTransNo

    // The version is saved only after both reports are sent. A later call with the same version
    // matches the saved value, so nothing is reported again.
    val currentCode = SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
        .getString("app_update_report_version_data_key", "")
    //如果当前版本号和保存的不一致，说明进行了升级操作
    if (currentCode != getAppVersion()) {
      //当前用户升级了直接上报一次
      reportStrategyData(getApplication(), stepInstallStart)
      reportStrategyData(getApplication(), stepCheckUpgrade)
      putString(
          SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_UPGRADE),
          "app_update_report_version_data_key",
          getAppVersion()
      )
    }

    // 设置上下文
    this.context = context
    // These fields are set before handleAction because showUpgradeDialogWithCallback reads them,
    // along with the context.
    jump = isJump
    needShowCurrentIsNew = isNeedShowCurrentIsNew
    getUpgradeService().handleAction(UpgradeApi.CallbackHolder(callback))
  }

  /**
   * 上下文
   */
  private var context: Context? = null

  /**
   * 是否跳过本次升级
   */
  private var jump = false

  /**
   * 当前是最新版
   */
  private var needShowCurrentIsNew = false

  /**
   * Holds the last path passed to installApk.
   */
  private var apkFilePath = ""

  /**
   * 检测升级
   */
  override fun checkUpdate(callback: UpgradeCallback?) {
    // Runs no check; this override always reports failure.
    callback?.onFailed()
  }

  override fun onBaseResponse(bean: BaseBean<Any>) {

  }


  override fun showUpgradeDialog(bean: LatestReleaseBean) {
    SoraLog.verbose("setRedDot $bean")
    // A NoOpImpl event is posted only when hasUpdate is true. No dialog is shown on this path.
    if (bean.data.hasUpdate) EventBus.post(NoOpImpl())
  }

  /**
   * 是否是最新版本
   */
  private var currentIsNew = false

  /**
   * 设置当前最新版本
   */
  fun setCurrentIsNew(isNew: Boolean) {
    currentIsNew = isNew
  }

  /**
   * 获取当前最新版本
   */
  fun isCurrentIsNew(): Boolean {
    return currentIsNew
  }

  /**
   * Records hasUpdate and then returns onNoUpdate when there is no update or the show limit is
   * reached. Otherwise it replaces any open dialog, shows the new one, counts the showing per
   * strategy, and reports step 1.
   */
  override fun showUpgradeDialogWithCallback(bean: LatestReleaseBean, callback: UpgradeCallback?) {
    SoraLog.verbose("setLatestRelease $bean")
    // Written before the no-update return, so the stored flag always reflects the last answer.
    putBoolean(
        SPUtils.getSharedPreferences(),
        dialogHasUpdateKey,
        bean.data.hasUpdate
    )
    // 无需升级
    if (!bean.data.hasUpdate) {
      SoraLog.verbose("hasUpdate is false")
      // The toast appears only when the last startUpgradeCheck asked to announce that the current
      // version is the newest.
      if (needShowCurrentIsNew) Toast.makeText(
        getApplication(),
        LanguageManager.getString("upgrade_dialog_isnew"),
        Toast.LENGTH_SHORT
      ).show()
      callback?.onNoUpdate()
      return
    }
    //isJump 为 true 时不检查展示策略
    if (!jump) {
      UpgradeHelper.getFirstShowTime(bean.data.strategyId)
      //限制类型：0 总次数，1 周期内次数
      if (bean.data.dialogPeriodType == 0 && bean.data.dialogNum > 0 && SPUtils.getSharedPreferences().getInt(
              dialogCountKey + bean.data.strategyId, 0
          ) >= bean.data.dialogNum
      ) {
        // Total limit (period type 0). For example, with dialogNum 3 and a stored count of 3 for
        // this strategy, the dialog is skipped. A dialogNum of 0 or less turns the limit off.
        SoraLog.verbose("\u8d85\u8fc7\u5f39\u7a97\u603b\u6b21\u6570")
        callback?.onNoUpdate()
        return
      } else if (bean.data.dialogPeriodType == 1 && bean.data.dialogNum > 0
          && UpgradeHelper.getDialogShowCount(bean.data.dialogPeriod, bean.data.strategyId) >= bean.data.dialogNum
      ) {
        // Period limit (type 1). UpgradeHelper counts showings of this strategy within
        // dialogPeriod, and reaching dialogNum skips the dialog in the same way.
        SoraLog.verbose("\u5468\u671f\u5185\u8d85\u8fc7\u5f39\u7a97\u603b\u6b21\u6570")
        callback?.onNoUpdate()
        return
      }
    }
    val contentStr = bean.data.dialogContent
    val titleStr = bean.data.dialogTitle
    // userDefined is read as a map. A missing or null "url" entry gives an empty store URL, and a
    // value that is present must be a String for the cast.
    val userDefinedObj = GsonUtils2.castToMap<String, Any>(bean.data.userDefined)
    val googleStoreUrl = userDefinedObj["url"] as String? ?: ""
    //当前应该存在
    val realContext = context as? AppCompatActivity
        ?: CloudApplication.app.getTopAppCompatActivity()!!
    //先关闭弹窗
    if (dialog?.isShowing == true) {
      // Dismissing the open dialog first means only one UpgradeDialog is shown; the field then
      // holds the new dialog.
      dialog?.dismiss()
    }
    // sourceType and dispatchTransNo come from the last startUpgradeCheck, or from their field
    // defaults if it was never called.
    dialog = UpgradeDialog(
        realContext, contentStr, titleStr, bean.data.packageUrl,
        googleStoreUrl, bean.data.packageSize, bean.data.updateType, sourceType, strategyId = bean.data.strategyId
        , packageVersion = bean.data.packageVersion, md5 = bean.data.packageMd5, callback = callback, dispatchTransNo = dispatchTransNo
    )
    dialog?.show()
    //将弹窗显示给出之后的回调
    callback?.onDialogShown()
    // A showing is counted only when jump is off, which matches the limit checks above; a jump
    // shows the dialog without using up the allowance.
    if (!jump) {
      //弹窗总次数计数
      val count =
          SPUtils.getSharedPreferences().getInt(dialogCountKey + bean.data.strategyId, 0) + 1
      // Example: a stored count of 2 for strategy 7 becomes 3 under the key dialogCountKey plus
      // "7".
      putInt(
          SPUtils.getSharedPreferences(),
          dialogCountKey + bean.data.strategyId,
          count
      )
      //记录弹窗时间到本地
      UpgradeHelper.recordShowTime(bean.data.strategyId)
    }
    // Step 1 is reported on every showing, with or without jump, and carries the bean's strategy
    // id.
    reportStrategyData(getApplication(), stepDialogShown, bean.data.strategyId)
  }

  private var pendingBlock: (() -> Unit)? = null

  fun checkAgreeUpdate(block: () -> Unit) {
    SoraLog.verbose("checkAgreeUpdate")
    pendingBlock = block
    getUpgradeService().handleAction(UpgradeApi.NoOpCallback())
  }

  /**
   * Works like startUpgradeCheck without a callback or context. It reports only the check step,
   * once per app version, and leaves context, jump and the other options as the last
   * startUpgradeCheck set them.
   */
  fun checkUpgrade() {
    SoraLog.verbose("checkUpgrade")
    // 版本号变了才会上报
    val currentCode = SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_UPGRADE).getString(
        "app_update_report_version_data_key", ""
    )
    if (currentCode != getAppVersion()) {
      reportStrategyData(getApplication(), stepCheckUpgrade)
      putString(
          SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_UPGRADE),
          "app_update_report_version_data_key",
          getAppVersion()
      )
    }
    getUpgradeService().handleAction(UpgradeApi.NoOpStrategy())
  }

  fun getApkFilePath(): String {
    return apkFilePath
  }

  fun setApkFilePath(filePath: String) {
    apkFilePath = filePath
  }

  fun installApk(activity: Activity, filePath: String) {
    SoraLog.verbose("download installApk filePath : $filePath")
    // The path is saved before the install starts, so getApkFilePath returns it afterward.
    setApkFilePath(filePath)
    activity.installApkFile(filePath)
  }

  private var dialog: UpgradeDialog? = null

  private var connectivityManager: ConnectivityManager? = null
  private var networkCallback: ConnectivityManager.NetworkCallback? = null

  fun registerNetworkCallback() {
    // A non-null callback means one is already registered, so repeated calls do nothing. The
    // request uses the builder's default capabilities.
    if (networkCallback == null) {
      networkCallback = NetworkCallbackImpl()
      val builder = NetworkRequest.Builder()
      val request = builder.build()
      connectivityManager = (getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
          as ConnectivityManager?)
      connectivityManager?.registerNetworkCallback(request, networkCallback!!)
    }
  }

  fun unregisterNetworkCallback() {
    if (networkCallback != null) {
      connectivityManager?.unregisterNetworkCallback(networkCallback!!)
    }
    // The field is cleared in every case, so a later registerNetworkCallback registers again.
    networkCallback = null
  }

  /**
   * 网络监听
   */
  class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
      super.onAvailable(network)
      SoraLog.verbose("download NetworkCallbackImpl onAvailable")
      // Any network becoming available resumes the shared download.
      downloadState.resume()
    }

    override fun onCapabilitiesChanged(
      network: Network,
      networkCapabilities: NetworkCapabilities
    ) {
      super.onCapabilitiesChanged(network, networkCapabilities)
      // Only validated networks resume the download; the Wi-Fi or mobile branch changes only the
      // log text.
      if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
          SoraLog.verbose("download NetworkCallbackImpl wifi网络已连接")
        } else {
          SoraLog.verbose("download NetworkCallbackImpl 移动网络已连接")
        }
        downloadState.resume()
      }
    }

    override fun onLost(network: Network) {
      super.onLost(network)
      SoraLog.verbose("download NetworkCallbackImpl onLost")
      // Losing any network pauses the download until onAvailable or a validated capability change
      // resumes it.
      downloadState.pause()
    }
  }

  /**
   * Set by startUpgradeCheck and passed to each UpgradeDialog.
   */
  private var sourceType = 1
  private var dispatchTransNo = ""


  /**
   * 上报数据
   */
  fun reportStrategyData(context: Context, step: Int, strategyId: Int = 0) {
    SoraLog.verbose("reportStrategyData step :$step strategyId:$strategyId")

    val body = ReportStrategyVoBean()

    body.step = step

    if (strategyId == 0) {
      body.strategy_id = SPUtils.getSharedPreferences(
          SPUtils.SpName.SP_TABLE_UPGRADE
      )
          .getInt("app_update_strategy_id", 0)
    } else {
      body.strategy_id = strategyId
    }

    // The time is sent in whole seconds, so 12345678 ms becomes 12345.
    body.time = System.currentTimeMillis() / 1000
    getUpgradeService().handleAction(UpgradeApi.ReportStrategyHolder(body))
  }

  fun getDownloadState(): SodaDownloader {
    return downloadState
  }

  /**
   * True whenever the downloader is not downloading, including before any download has started.
   */
  val isDownloadComplete: Boolean
    get() = !downloadState.isDownloading()

  /**
   * Returns false without hashing when the file is missing or the expected hash is blank.
   * Otherwise the Md5Helper result must equal md5 exactly, so two hashes that differ only in
   * letter case do not match.
   */
  fun checkFileMd5(filePath: String, md5: String): Boolean {
    val file = File(filePath)
    if (!file.exists()) {
      SoraLog.verbose("download checkFileMd5 file not exist")
      return false
    }
    if (md5.isBlank()) {
      SoraLog.verbose("download checkFileMd5 md5 blank")
      return false
    }
    val targetMd5 = Md5Helper.fileMd5(file)
    SoraLog.verbose("download checkFileMd5 fileMd5:$targetMd5 md5:$md5")
    return targetMd5 == md5
  }
}
