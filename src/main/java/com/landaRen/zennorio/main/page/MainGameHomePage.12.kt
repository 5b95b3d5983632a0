package com.landaren.zennorio.main.page

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner

import abtest.AbTestManager
import app.config3.UserSession
import app.net.ApiErrorHandler
import app.net.CloudApi
import com.landaren.zennorio.BuildConfig
import com.landaren.zennorio.commonlib.bean.AppMaintenanceBean
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.zennorio.interfaces.patch.ExecutingCloudSdkPatchDialogUpdateType
import com.landaren.zennorio.view.ClipableImageView
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import app.dialog.LoadingDialog2
import app.dialog.MessageRemarkDialog
import experiment.AbTestCallbacks
import app.service3.RetrofitClient
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroy
import app.log.SoraLog
import maintenance.MaintenanceHelper
import app.news.HomeNewsManager
import app.news.QueueNewsRowBinder
import pages.PageController
import app.announcement.PageLifecycleListener
import cloudsdk.patch2.ExecutingCloudSdkPatchDialogConfig
import play.PlayApplicationImpl
import com.landaRen.cloudgames.Nap.R
import app.dialog3.SdkHolderLocator
import app.service.ServiceRegistry
import ping.speedtest.PingSpeedTester
import state.HomeState
import app.upgrade.UpgradeManager
import app.util.GsonUtils2
import app.util.StickyLiveData
import utils.applySchedulers
import app.util.getMainHandler
import utils.invisible
import utils.setVisibleOrGone
import utils.show
import app.viewmodel.SharedViewModel

class MainGameHomePage @JvmOverloads constructor(context: Context) : FrameLayout(context), PageLifecycleListener {

    /**
     * The constructor throws ClassCastException unless it is given an AppCompatActivity.
     */
    private val activity: AppCompatActivity = context as AppCompatActivity

    lateinit var viewModel: SharedViewModel

    private val bannerAdapter: QueueNewsRowBinder = QueueNewsRowBinder(activity)

    private var currentState: Int = 1

    var hasLoadedWallet = false

    private var lastUpdateTime = 0L

    private var mCurrentStyle: Int = 1

    private var cloudSdkPatchUpdateDialog: MessageRemarkDialog? = null

    private var disposable2: Disposable? = null

    private var lastExecuteTime = 0L

    var mShouldWaitForLoading: Boolean = false

    private val blurRadiusSmall: Int
    private val endOffset: Int
    private val bannerBottomMargin: Int
    private val endOffset2: Int

    val eventSubject: () -> Unit

    private val loginStateFlow: StickyLiveData<Boolean> = object :
        StickyLiveData<Boolean>() {
        override fun onActive() {
            super.onActive()
        }

        override fun onInactive() {
            super.onInactive()
        }
    }

    private var blurry = true

    private var announcementIds: MutableList<String> = mutableListOf()

    private val lifecycleObserver: LifecycleObserver

    fun changeHomepageLayout(skipBackgroundChange: Boolean = false, setCurrent: Boolean) {
        // 没登录态
        if (!UserSession.hasUserId()) {
            SoraLog.verbose("changeHomepageLayout !isLogin, return")
            return
        }
        if (mShouldWaitForLoading) {
            SoraLog.verbose("changeHomepageLayout mShouldWaitForLoading, return")
            return
        }
        HomeNewsManager.instance.let {
            if (it.hasPendingUpdate()) {
                updateBanners(it.consumeRows())
            }
        }
        val nextStyle: Int = getHomeStyle()
        // Compare the old style with the new one before applyLayoutStyle runs. The result decides
        // whether the wallet view needs blurring.
        val needBlurry = mCurrentStyle != nextStyle
        SoraLog.verbose("changeHomepageLayout: style = $nextStyle, mCurrentStyle = $mCurrentStyle, needBlurry = $needBlurry")
        applyLayoutStyle(nextStyle)

        // Posted so that the style and clipping run after the next layout pass, when the anchor
        // view has its size.
        findViewById<ConstraintLayout>(R.id.areaWalletInfo).post {
            applyStyle(nextStyle)
            findViewById<ClipableImageView>(R.id.ivCornerMaskPaid)
                .clipToAnchor(findViewById<LinearLayout>(R.id.llUsageAndPrivilege))
        }

        var replaceBySuccess = false
        if (!skipBackgroundChange) {
            SoraLog.verbose("changeHomepageLayout: call replaceMainKVIfNeed, setCurrent = $setCurrent")
            replaceBySuccess = replaceMainKVIfNeed(setCurrent)
        }
        // needBlurry 用页面切换前后样式状态来确定
        if ((needBlurry || !blurry) && !replaceBySuccess) {
            blurWalletView()
        }
    }

    /**
     * 距上次执行超过 millisecond 才执行 execute
     */
    fun executeWithInterval(millisecond: Long, execute: () -> Unit) {
        // The strict ">" and the time taken after execute both matter. With a 1000 ms interval and
        // the last run ending at 5000, a call at 6000 is skipped and one at 6001 runs. The first
        // call always runs because lastExecuteTime starts at 0.
        if (System.currentTimeMillis() - lastExecuteTime > millisecond) {
            execute.invoke()
            lastExecuteTime = System.currentTimeMillis()
        }
    }

    fun refreshPages() {
        PageController.refresh()
    }

    fun checkAppMaintenance(loadingDialog: LoadingDialog2?) {
        SoraLog.verbose("MainGameHomePage: begin checkAppMaintenance")
        RetrofitClient.getOrCreate(CloudApi::class.java)
            .getAppMaintenance()
            .applySchedulers()
            .subscribe(Consumer<BaseBean<AppMaintenanceBean>> {
                // Only a maintenance notice with both a title and content shows the blocking
                // dialog. That path never reaches checkUpdate. A missing notice, blank fields or a
                // request error all go on to checkUpdate.
                val info = it.data.info
                if (info != null) {
                    if (!info.title.isNullOrEmpty() && !info.content.isNullOrEmpty()) {
                        // The loading dialog is dismissed only when the maintenance dialog
                        // replaces it. Otherwise checkUpdate takes over.
                        loadingDialog?.dismiss()
                        val dialog = MessageRemarkDialog(activity)
                        dialog.setTitleText(info.title ?: "")
                        dialog.setMessage(MaintenanceHelper.buildContent(info))
                        dialog.setMessageGravity(Gravity.START)
                        dialog.setCancelable(false)
                        dialog.setNegativeButtonText(LanguageManager.getString("exit"))
                        dialog.setOptional(false)
                        dialog.setOnPositiveListener { dialog.dismiss() }
                        dialog.show()
                    } else {
                        checkUpdate()
                    }
                } else {
                    checkUpdate()
                }
            }, ApiErrorHandler { _, _, _ ->
                checkUpdate()
            })
            .disposeOnDestroy(activity)
    }

    /**
     * 设置“内测”字层显示控制
     */
    fun updateBetaTip() {
        val show = Box.getBoolean("show_beta_tip", false)
        findViewById<TextView>(R.id.tvBetaTip).setVisibleOrGone(show)
    }

    /**
     * 检测云游戏补丁更新
     */
    fun checkPatchUpdate() {
        // Both literal comparisons are false, so the mi_ key and IPatchService are used.
        val cloudPatchUpdateAlert = Box.getBoolean(
            if ("mihoyo" == "welink") "cloud_patch_update_alert" else "mi_cloud_patch_update_alert",
            true
        )
        val canCloudPatchUpdateDialogAlert = if ("mihoyo" == "welink") {
            SdkHolderLocator.instance.getService()?.canCloudSdkPatchAlert() ?: false
        } else {
            ServiceRegistry.getService(IPatchService::class.java)?.canCloudSdkPatchAlert() ?: false
        }
        SoraLog.verbose("CheckPatchUpdatedTask: cloudPatchUpdateAlert = $cloudPatchUpdateAlert, canCloudPatchUpdateDialogAlert = $canCloudPatchUpdateDialogAlert, PlayApplicationImpl.patchUpdated = ${PlayApplicationImpl.patchUpdated}, PlayApplicationImpl.pluginInstalled = ${PlayApplicationImpl.pluginInstalled}")
        /** 云游戏更新弹窗 */
        if (PlayApplicationImpl.patchUpdated && PlayApplicationImpl.pluginInstalled && cloudPatchUpdateAlert && canCloudPatchUpdateDialogAlert) {
            // A second patch dialog is not stacked on one that is still showing.
            if (cloudSdkPatchUpdateDialog?.isShowing == true) {
                return
            }
            val dialogConfig: ExecutingCloudSdkPatchDialogConfig? = if ("mihoyo" == "mihoyo") {
                ServiceRegistry.getService(IPatchService::class.java)?.getCloudSdkPatchDialogConfig()
            } else {
                SdkHolderLocator.instance.getService()?.getCloudSdkPatchDialogConfig()
            }
            // The config's string keys are used when present, with the default keys as fallback.
            val title = LanguageManager.getString2(dialogConfig?.dialogTitle ?: "update_title", LanguageManager.getString("update_title"))
            val msg = LanguageManager.getString2(dialogConfig?.dialogContent ?: "patch_update_msg", LanguageManager.getString("patch_update_msg"))
            // Without a config, or with any type other than RECOMMEND, the dialog is not optional.
            val optional = dialogConfig?.type == ExecutingCloudSdkPatchDialogUpdateType.RECOMMEND.value
            val dialog = MessageRemarkDialog(activity).apply {
                setTitleText(title ?: LanguageManager.getString("update_title"))
                setMessage(msg ?: LanguageManager.getString("patch_update_msg"))
                setCancelable(false)
                setNegativeButtonText(LanguageManager.getString("close_game"))
                setPositiveButtonText(LanguageManager.getString("upgrade_dialog_maybe_next_time"))
                setOptional(optional)
                setOnPositiveListener { }
            }
            // Keep a reference so the isShowing check above can see this dialog on the next call.
            cloudSdkPatchUpdateDialog = dialog
            dialog.show()
            // Report the dialog only after show() has been called.
            if ("mihoyo" == "mihoyo") {
                ServiceRegistry.getService(IPatchService::class.java)?.showCloudSdkPatchDialogCallback()
            } else {
                SdkHolderLocator.instance.getService()?.showCloudSdkPatchDialogCallback()
            }
        }
    }

    fun updateHomeLogo() {
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_all_platform_available_guide")) {
            findViewById<ImageView>(R.id.ivHomeLogo).invisible()
        } else {
            findViewById<ImageView>(R.id.ivHomeLogo).show()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        SoraLog.verbose("onConfigurationChanged")
        // Delayed by 200 ms so the new configuration is applied before postInner runs.
        getMainHandler().postDelayed({ postInner() }, 200)
    }

    /**
     * 页面销毁时
     */
    override fun onDestroy() {
        SoraLog.verbose("onDestroy")
        // The process lifecycle outlives this page, so the observer is removed to stop callbacks
        // after destruction.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
    }

    override fun onPause() {

    }

    /**
     * 页面前台可见时
     */
    override fun onResume() {
        SoraLog.verbose("onResume")
        checkRennotroUgc()
        if (BuildConfig.module_improvedSpeedTest) {
            SoraLog.verbose("onResume: MainGameHomePage call getPingResult")
            PingSpeedTester.instance.getPingResult(activity, 2)
        }
        if (BuildConfig.module_instantLaunch && !HomeState.isSkipped()) {
            // Clears the shared value unless the home state has been skipped.
            viewModel.objectData.postValue(null)
        }
        getMainHandler().postDelayed({ postInner() }, 200)
        // While waiting for loading, config refresh, login, upgrade and patch checks are skipped.
        // They run on a later resume.
        if (!mShouldWaitForLoading) {
            AbTestManager.refresh(AbTestCallbacks.getResultCallback())
            Box.refreshConfig(context)
            CloudConfig.pullFunctionShieldConfig(context)
            refreshLoginState(UserSession.hasUserId())
            SoraLog.verbose("onResume: callLogin")
            callLogin()
            if (!UpgradeManager.isCurrentIsNew()) {
                UpgradeManager.startUpgradeCheck(this.activity, null, checkType = 1)
            }
            ServiceRegistry.getService(IPatchService::class.java)?.fetchCloudSdkPatch(context)
            checkRennotroStartGame()
        }
    }

    fun checkRennotroStartGame() {
        if (!UserSession.hasUserId()) {
            SoraLog.verbose("checkRennotroStartGame !isLogin, return")
            return
        }
        if (BuildConfig.module_rennotroStartGame) {
            TorviNorHolderFactory.getTorviNorHolder()?.deferredDeeplink?.let { rennotroJson ->
                SoraLog.verbose("checkRennotroStartGame: rennotro = $rennotroJson")
                val rennotroMap = GsonUtils2.parseToMap(rennotroJson)
                // 已处理过的 deeplink 不再重复启动
                val deepLink = if (rennotroMap.isNullOrEmpty() || announcementIds.contains(rennotroJson)) {
                    null
                } else {
                    rennotroJson
                }
                if (deepLink != null) {
                    SoraLog.verbose("checkRennotroStartGame: start callLauncher")
                    announcementIds.add(rennotroJson)
                    callLauncher(5)
                }
            }
        }
    }

    fun checkRennotroUgc() {
        if (!BuildConfig.module_rennotroUgc) {
            return
        }
        TorviNorHolderFactory.getTorviNorHolder()?.deferredDeeplink?.let { rennotroJson ->
            SoraLog.verbose("checkRennotroUgc: rennotro = $rennotroJson")
            // UGC is enabled only for a non-empty map whose event_type matches EVENT_TYPE_UGC. It
            // is never switched off here.
            GsonUtils2.parseToMap(rennotroJson)?.takeIf { it.isNotEmpty() && it["event_type"] == EVENT_TYPE_UGC }?.let {
                HomeState.setUgcEnabled(true)
            }
        }
    }

    fun checkResolutionChange() {
        // Resolution checks run at most once per second.
        executeWithInterval(1000) {
            SoraLog.verbose("call checkResolutionChange")
            if (isResolutionChanged()) {
                SoraLog.verbose("checkResolutionChange: resolutionChanged")
                updateResolution()
                SoraLog.verbose("checkResolutionChange: call changeHomepageLayout, setCurrent = true ")
                // Passing setCurrent as true lets the background replacement take the current
                // resolution into account.
                changeHomepageLayout(setCurrent = true)
                resizeWithDefaults()
            }
        }
    }
}
