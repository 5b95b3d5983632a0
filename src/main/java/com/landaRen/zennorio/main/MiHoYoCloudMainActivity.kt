/*
 * Hosts the home page, starts any pending game launch, and sets up the SDK and patch services each
 * time the activity resumes. It also handles the result returned by the game and owns the
 * double-back exit. A static weak reference is set in onCreate once the launch check passes.
 * Companion helpers use it to refresh or restart the live instance without keeping a finished one
 * in memory. On the first start in a process, a temporary GLSurfaceView probes GPU info. It
 * receives resume and pause calls until GpuInfo's callback removes it.
 */
package com.landaren.zennorio.main

import app.config3.UserSession
import app.config3.WalletDataCenter
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.BuildConfig
import app.area.AreaSelector
import app.autosize.ScreenAdapter
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.app.SdkReconstructActivity
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.main.page.MainGameHomePage
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.combo.MHYCombo
import com.landaren.combo.bridge.TransferBridgeFactory
import app.dialog.MessageRemarkDialog
import app.zennorio.enqueue.QueueFloatingManager
import app.language.LanguageManager as LocalizedStrings
import io.reactivex.Observable
import app.launch.GameLauncher
import app.launch2.LaunchCmdBuilder
import app.log.SoraLog
import app.dialog4.PopupManager
import app.keys.AppPrefKeys
import app.brasator.WolfPreferences
import app.brasator.WolfService2
import app.router.NativePageRouter
import app.runtime.RuntimeConfigManager
import app.service.ServiceRegistry
import app.util.DeviceResourceInfo
import app.util.GpuInfo
import app.util.LanguageManager
import app.bellatec.GameSessionManager
import app.util.StatusBarUtil
import utils.applySchedulers
import utils.getApplication
import app.util.getMainHandler
import app.util.isDebugPanelEnabled
import utils.showToast
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.system.exitProcess

class MiHoYoCloudMainActivity : SdkReconstructActivity() {

    companion object {

        const val RESTART_MAIN_KEY = "restart_main_key"

        const val CLICK_ENQUEUE_NOTIFICATION = "click_enqueue_notification"

        /**
         * Null until an onCreate passes checkAppLaunch, and get() returns null once the activity
         * has been collected, so every reader uses safe calls.
         */
        private var activityRef: WeakReference<MiHoYoCloudMainActivity>? = null

        fun getActivityRef(): WeakReference<MiHoYoCloudMainActivity>? {
            return activityRef
        }

        fun setActivityRef(ref: WeakReference<MiHoYoCloudMainActivity>?) {
            activityRef = ref
        }

        /**
         * A non-activity context has no task to join, so NEW_TASK is added; CLEAR_TASK drops the
         * task's existing activities, leaving this screen as its only entry.
         */
        fun startMainActivity(context: Context, isRestart: Boolean = false) {
            val intent = Intent(context, MiHoYoCloudMainActivity::class.java).apply {
                if (context !is AppCompatActivity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                if (isRestart) {
                    putExtra(RESTART_MAIN_KEY, true)
                }
            }
            context.startActivity(intent)
        }

        fun refreshCurrentActivity() {
            activityRef?.get()?.refreshHomePage()
        }

        /**
         * Popups are cleared even when no live instance exists. Otherwise the current activity is
         * finished and a fresh copy is started with the restart extra.
         */
        fun restartActivity() {
            PopupManager.clear()
            activityRef?.get()?.run {
                val intent = Intent(this, MiHoYoCloudMainActivity::class.java).apply {
                    putExtra(RESTART_MAIN_KEY, true)
                }
                finish()
                startActivity(intent)
            }
        }
    }

    var homePage: MainGameHomePage? = null

    var glSurfaceView: GLSurfaceView? = null
    /**
     * Time of the last press that only showed the toast. Starting at 0 means the first press
     * always falls in the toast branch.
     */
    private var lastBackPressTime = 0L

    override val activityName get() = "MiHoYoCloudMainActivity"

    override fun onLogout() {
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * runOnUiThread runs the density conversion at once on the UI thread, but only queues it from
     * other threads. There the base resources can be returned before the conversion happens.
     */
    override fun getResources(): Resources {
        runOnUiThread {
            ScreenAdapter.convertDensity(super.getResources())
        }
        return super.getResources()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a failed check, the layout, homePage and activityRef are never set, so later
        // lifecycle calls that use them through safe calls do nothing.
        if (!checkAppLaunch()) {
            return
        }
        setContentView(R.layout.activity_cloud_main)
        setActivityRef(WeakReference(this))
        initView()
        ServiceRegistry.getService(IPatchService::class.java)?.fetchCloudSdkPatch(this)
        // The pending home link is opened once, and both the flag and the link are then cleared so
        // a recreated activity does not reopen it.
        if (AppPrefKeys.backToHomeFromDispatch()) {
            NativePageRouter.openNativePage(this, AppPrefKeys.dialogOpenHomeLink())
            AppPrefKeys.backToHomeFromDispatch(false)
            AppPrefKeys.openDialogHomeLink(null)
        }
        SoraLog.verbose("MiHoYoCloudMainActivity onCreate")
    }

    override fun onResume() {
        super.onResume()
        SoraLog.verbose("MiHoYoCloudMainActivity onResume")
        // The launch check runs before the dispatch flag is cleared on the next line.
        enterGameIfNeeded()
        AppPrefKeys.backToHomeFromDispatch(false)
        TransferBridgeFactory.loadITransferBridge().init(this)
        // Oversea builds use the app's language code, while other builds always send "zh-CN",
        // which is lowercased to "zh-cn".
        val lang = if (BuildConfig.isOversea) {
            LanguageManager.getLanguageCode(this).lowercase(Locale.getDefault())
        } else {
            "zh-CN".lowercase(Locale.getDefault())
        }
        val systemLang =
            LanguageManager.getSystemLanguageStandardCode(this, true).lowercase(Locale.getDefault())
        // The system language is sent separately and is used only for the user-agreement web page.
        val extParams = mapOf<String, String>(
            "userAgreementWebLanguage" to systemLang,
        )
        SoraLog.verbose("MHYCombo.init: lang = $lang, extParams = $extParams")
        // Called on every resume with the runtime SDK environment, so it picks up the current
        // language each time the screen returns.
        MHYCombo.init(
            RuntimeConfigManager.getConfig().miHoYoSdkEnv,
            "nap_cn",
            lang,
            extParams,
        )
        ServiceRegistry.getService(ComboCompact::class.java)?.updateActivity(this)
        StatusBarUtil.clearDarkStatusBarIcons(this)
        StatusBarUtil.setSystemUiLightStatusBar(window, false)
        homePage?.onResume()
        ServiceRegistry.getService(IPatchService::class.java)?.load()
        glSurfaceView?.onResume()
    }

    fun enterGameIfNeeded() {
        SoraLog.verbose("enterGameIfNeeded begin")
        // Only a non-empty dispatch message with no game already playing is handled. Both branches
        // call reset, so each pending command is used at most once.
        if (!TextUtils.isEmpty(LaunchCmdBuilder.dispatchMessage) && !LaunchCmdBuilder.isPlaying) {
            // A pending launch older than 45 seconds is dropped instead of started
            if (System.currentTimeMillis() - LaunchCmdBuilder.launchTimestamp > 45000) {
                MessageRemarkDialog(this).apply {
                    setTitleText(LocalizedStrings.getString("comm_dialog_title_tip"))
                    setMessage(LocalizedStrings.getString("zennorio_too_long_time"))
                    setConfirmText(LocalizedStrings.getString("ok"))
                    setCloseable(false)
                    show()
                }
                LaunchCmdBuilder.reset()
            } else {
                SoraLog.verbose("enterGameIfNeeded: call startGame")
                // For example, a command stamped 30 s ago starts here, while one stamped 50 s ago
                // only shows the dialog.
                GameLauncher.startGameDebounced(
                    this,
                    LaunchCmdBuilder.dispatchMessage,
                    LaunchCmdBuilder.payOrderId,
                    LaunchCmdBuilder.payPlatform,
                    LaunchCmdBuilder.superResolution
                )
                LaunchCmdBuilder.reset()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The game's request code re-enables popups whatever the result. Result code 10 leads to
        // the recharge dialog, but only when the key charge function is disabled.
        if (requestCode == GameLauncher.START_GAME_REQUEST_CODE) {
            PopupManager.setEnabled(true)
            if (resultCode == 10) {
                SoraLog.verbose("MainActivity finish with payFull request")
                val isKeyChargeEnabled =
                    CloudConfig.isKeyEnabled(this, "cg.key_function_charge")
                if (!isKeyChargeEnabled) {
                    // The payment is tagged with the timeout tick dialog button as its source.
                    ServiceRegistry.getService(PayService::class.java)?.pay(
                        this,
                        source = TrackPlayerRecharge.Source.TimeOutTickDialogButton
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Builds with block_wolf return here, which also skips the order retry below, not only the
        // debug panel.
        if (BuildConfig.block_wolf) {
            return
        }
        if (isDebugPanelEnabled(this) || WolfPreferences.isAutoOpen(this)) {
            // Posting waits until the content frame's queued UI work has run. The safe call skips
            // this when the frame does not exist, as after an early return from onCreate.
            findViewById<FrameLayout>(R.id.mHomeAcContent)?.post {
                ServiceRegistry.getService(WolfService2::class.java)?.open(true, this@MiHoYoCloudMainActivity)
            }
        }
        // An order is retried only while the area selection dialog is showing.
        if (AreaSelector.dialogShowing) {
            ServiceRegistry.getService(ComboCompact::class.java)?.retryOrder()
        }
    }

    override fun onPause() {
        super.onPause()
        glSurfaceView?.onPause()
        homePage?.onPause()
    }

    override fun onDestroy() {
        // The home page is torn down before the base class destroys the activity.
        homePage?.onDestroy()
        super.onDestroy()
        SoraLog.verbose("onDestroy")
        GameSessionManager.getInstance().release()
        // Stops the queue countdown and hides the floating queue view so neither outlives the
        // activity.
        QueueFloatingManager.countdownDisposable?.dispose()
        QueueFloatingManager.dismissQueueView(false)
    }

    override fun onBackPressed() {
        // A second back press within 2 seconds closes the task and ends the process
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            // For example, a press at 0 ms shows the toast and a press at 1500 ms exits. A press
            // at 2500 ms shows the toast again and restarts the window. Exiting is delayed 300 ms
            // so the task removal can go ahead first.
            finishAndRemoveTask()
            getMainHandler().postDelayed({ exitProcess(0) }, 300)
        } else {
            showToast(LocalizedStrings.getString("exit_app_tip"))
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    /**
     * Both sizes default to 0, and the background is fetched only while the debug panel is
     * enabled.
     */
    fun updateGameSize(height: Int = 0, width: Int = 0) {
        if (isDebugPanelEnabled(this)) {
            homePage?.fetchMainPageBackground(height, width)
        }
    }

    fun subscribeRomSpace() {
        // The block emits nothing and runs only when subscribed, on the schedulers chosen by
        // applySchedulers.
        Observable.create<Unit> {
            SoraLog.verbose("getRomSpaceRemaining")
            // The available internal storage is stored in WalletDataCenter.availableStorage.
            WalletDataCenter.availableStorage = DeviceResourceInfo.getMemorySize(
                getApplication(),
                true,
                true
            )
        }.applySchedulers()
            .subscribe()
    }

    fun initView() {
        SoraLog.verbose("initView")
        subscribeRomSpace()
        homePage = MainGameHomePage(this)
        findViewById<FrameLayout>(R.id.mHomeAcContent).addView(homePage)
        // The probe runs once per process. While it runs, the field lets onResume and onPause
        // reach the surface. The callback removes the surface on the UI thread and nulls the
        // field, which ends that forwarding.
        if (!GpuInfo.initialized) {
            val glSurfaceView = GLSurfaceView(this)
            GpuInfo.init(findViewById<FrameLayout>(R.id.mHomeAcContent), glSurfaceView,
                initGpuInfoCallback = {
                    runOnUiThread {
                        findViewById<FrameLayout>(R.id.mHomeAcContent).removeView(
                            glSurfaceView
                        )
                        this@MiHoYoCloudMainActivity.glSurfaceView = null
                        SoraLog.verbose("initGpuInfo callback")
                    }
                })
            this.glSurfaceView = glSurfaceView
        }
    }

    fun refreshHomePage() {
        // The home page is redrawn for the signed-in or signed-out state, based on whether a user
        // id exists.
        homePage?.refreshLoginState(UserSession.hasUserId())
    }
}
