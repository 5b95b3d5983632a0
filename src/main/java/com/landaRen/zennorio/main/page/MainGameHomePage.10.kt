package com.landaren.zennorio.main.page

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.config3.UserSession
import app.config3.WalletDataCenter
import analytics.EventTracker
import announcement.AnnouncementHelper
import com.landaRen.cloudgames.Nap.R
import app.area.AreaSelector
import com.landaren.caldelio.core.Caldelio
import com.landaren.zennorio.bean.GameLoginBean
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModule
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.zennorio.BuildConfig
import app.core.ActivityTracker
import app.dialog.LoadingDialog2
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import app.launch.GameLauncher
import app.lifecycle.disposeOnDestroy
import app.lifecycle.disposeOnDestroyByContext
import app.log.SoraLog
import app.net.ApiErrorHandler
import app.keys.AppPrefKeys
import app.announcement.PageLifecycleListener
import app.announcement.RemindManager
import app.runtime.RuntimeConfigManager
import app.dialog3.SdkHolderLocator
import app.service.ServiceRegistry
import app.util.DeviceInfo2
import utils.applySchedulers
import utils.gone
import utils.show

class MainGameHomePage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PageLifecycleListener {
    /**
     * Must be assigned before callSdkLogin2, because the dialogs, announcements and disposal all
     * read it.
     */
    private lateinit var activity: AppCompatActivity

    private var popupWindow:PopupWindow?=null
    private var disposable2: Disposable? = null

    private lateinit var eventSubject: () -> Unit

    private var lastUpdateTime: Long = 0L

    var hasLoadedWallet = false
    var currentState: Int = 0
    private var announcementIds = emptyList<String>()

    /**
     * Starts the SDK login. On success logs in to the cloud game service,
     * initialises the area and then opens the home tab.
     */
    fun callSdkLogin2() {
        // When runtimeDirector is set and reports a redirect for this id and index, the call goes
        // to invocationDispatch and the body below is skipped. Every nested callback repeats this
        // with its own id.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("77205232", 16)) {
                rd.invocationDispatch("77205232", 16, this, *emptyArray<Any?>())
                return
            }
        }
        SoraLog.verbose("MainGameHomePage: begin callSdkLogin")
        // Runs at most once: the flag is set before any asynchronous work and nothing here resets
        // it, so repeated calls return early, even after a failed login.
        if(hasLoadedWallet){
            return;
        }
        setLoginButtonVisible(false)
        hasLoadedWallet = true
        var loadingDialog: LoadingDialog2? = null
        if(BuildConfig.module_instantLaunch || BuildConfig.module_speedUpStart){
            MHYCombo.accountModule()?.registerAutoLoginLoadingListener(object : IAccountModule.IAutoLoginLoadingListener {
                override fun onLoadingStart() {
                    runtimeDirector?.let { rd ->
                        if (rd.isRedirect("-67958e34", 0)) {
                            rd.invocationDispatch("-67958e34", 0, this, *emptyArray<Any?>())
                            return
                        }
                    }
                    SoraLog.verbose("sdk onAutoLoginLoadingStart")
                    // The loading dialog appears only if auto-login loading lasts longer than 2
                    // seconds. onLoadingStop disposes this timer first, so a shorter load never
                    // shows a dialog.
                    blurView = Observable.timer(2, TimeUnit.SECONDS)
                        .applySchedulers()
                        .subscribe(Consumer {
                            runtimeDirector?.let { rd ->
                                if (rd.isRedirect("5e1132a", 0)) {
                                    rd.invocationDispatch("5e1132a", 0, this, it)
                                    return@Consumer
                                }
                            }
                            loadingDialog = LoadingDialog2(activity, true)
                            loadingDialog?.show()
                        }, Consumer { })
                    blurView?.let {
                        it.disposeOnDestroyByContext(context)
                    }
                }

                override fun onLoadingStop() {
                    runtimeDirector?.let { rd ->
                        if (rd.isRedirect("-67958e34", 1)) {
                            rd.invocationDispatch("-67958e34", 1, this, *emptyArray<Any?>())
                            return
                        }
                    }
                    SoraLog.verbose("sdk onAutoLoginLoadingStop")
                    blurView?.let {
                        if (!it.isDisposed){
                            it.dispose()
                        }
                    }
                    // Clearing the captured reference keeps a later stop from dismissing an old
                    // dialog again.
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
            })
        }

        MHYCombo.accountModule()?.registerLoginStageListener(object : IAccountModule.ILoginStageListener {
            override fun onShowLoginView() {
                runtimeDirector?.let { rd ->
                    if (rd.isRedirect("-67958e33", 0)) {
                        rd.invocationDispatch("-67958e33", 0, this, *emptyArray<Any?>())
                        return
                    }
                }
                SoraLog.verbose("sdk onShowLoginView")
                // In-country builds show the announcement when the SDK login view appears. Oversea
                // builds show it only after SDK login succeeds.
                if(!BuildConfig.isOversea) {
                    AnnouncementHelper.show(activity)
                }
            }
        })

        SoraLog.verbose("MainGameHomePage: call callSdkLogin")
        // When the account module is null, the comparison is null rather than false, so the
        // instant launch view is not faded out.
        if(BuildConfig.module_speedUpStart && MHYCombo.accountModule()?.canAutoLogin() == false){
            fadeOutInstantLaunch()
        }
        SdkLoginManager.getInstance().callSdkLogin { resultCode, msg, status ->
            runtimeDirector?.let { rd ->
                if (rd.isRedirect("-67958e32", 0)) {
                    rd.invocationDispatch("-67958e32", 0, this, *arrayOf<Any?>(resultCode, msg, status))
                    return@callSdkLogin
                }
            }
            SoraLog.verbose("MainGameHomePage: callSdkLogin finish")
            // Only result code 0 counts as success. Any other code clears the session and logs out
            // of the SDK.
            if (resultCode == 0) {
                // SDK 登录成功回调
                if(BuildConfig.module_speedUpStart) {
                    invokeResetHome()
                }

                (findCachedView(R.id.tvLoading) as TextView).show()

                if(BuildConfig.isOversea) {
                    AnnouncementHelper.show(activity)
                }
                SoraLog.verbose("MainGameHomePage: begin call cloud game login")
                // A failed cloud game login clears the session and logs out of the SDK without
                // confirmation, so the SDK login is not left active without a cloud game session.
                val errorHandler = ApiErrorHandler(
                    showCommonToast = true
                ) { code, message, error ->
                    runtimeDirector?.let { rd ->
                        if (rd.isRedirect("27953adc", 0)) {
                            rd.invocationDispatch("27953adc", 0, this, *arrayOf<Any?>(code, message, error))
                            return@ApiErrorHandler
                        }
                    }

                    (findCachedView(R.id.tvLoading) as TextView).gone()

                    // 用户信息加载失败，退出登录
                    (UserSession.clearSession())
                    SdkLoginManager.getInstance().logoutWithoutConfirm()
                    // 结束登录进度
                    setLoginProgress(false)

                }

                // The success handler chains the wallet setup, news, area initialisation and then
                // the home page, in that order.
                val d = loginModel
                    .loginCall()
                    .applySchedulers()
                    .subscribe(Consumer<BaseBean<GameLoginBean>> { bean ->
                        runtimeDirector?.let { rd ->
                            if (rd.isRedirect("27953adb", 0)) {
                                rd.invocationDispatch("27953adb", 0, this, *arrayOf<Any?>(bean))
                                return@Consumer
                            }
                        }
                        SoraLog.verbose("MainGameHomePage: cloud game login finish")

                        if(BuildConfig.isOversea) {
                            EventTracker.logEvent("event_login", null)
                        }

                        // The runtime environment is passed to the SDK only once it is
                        // initialised. It uses the app environment, the session user id and the
                        // device id.
                        if (ActivityTracker.isSdkInitialized()) {
                            SdkHolderLocator.service?.setSdkRuntimeEnvironment(
                                0,
                                RuntimeConfigManager.getConfig().appEnv.env,
                                UserSession.getUserId(),
                                DeviceInfo2.getDeviceId(context)
                            )
                        }
                        TorviNorHolderFactory.getTorviNorHolder()?.getCookieTokenCloud()

                        // 加载钱包信息
                        WalletDataCenter.setWalletType("${DeviceInfo2.getDeviceId(activity)}_${UserSession.getUserId()}_${System.currentTimeMillis()}")
                        // Marking the wallet not ready before registering makes eventSubject wait
                        // for the next ready state. eventSubject is lateinit and must be assigned
                        // before this point, or the access throws.
                        WalletDataCenter.setReady(false)
                        WalletDataCenter.runWhenReady(eventSubject)

                        this.showNews()

                        val beginLoginTime=System.currentTimeMillis()

                        val launcherTimer: () -> Disposable? = launcher@{
                            runtimeDirector?.let { rd ->
                                if (rd.isRedirect("-77c7bc18", 0)) {
                                    return@launcher rd.invocationDispatch("-77c7bc18", 0, this, *emptyArray<Any?>()) as Disposable?
                                }
                            }
                            // With instant launch and auto-launch allowed, the game starts 2
                            // seconds after the area is ready. The timer is disposed with the
                            // context.
                            launcherDisposable = Observable.timer(2, TimeUnit.SECONDS)
                                .applySchedulers()
                                .subscribe(Consumer {
                                    runtimeDirector?.let { rd ->
                                        if (rd.isRedirect("5b36ee75", 0)) {
                                            rd.invocationDispatch("5b36ee75", 0, this, it)
                                            return@Consumer
                                        }
                                    }
                                    launchGame(true)
                                }, Consumer { })
                            launcherDisposable?.disposeOnDestroyByContext(context)
                        }

                        // Opens the home tab: clears the launching state, rebuilds the layout,
                        // marks the user logged in, retries pending orders when a ComboCompact
                        // service is registered, ends the login progress and then notifies
                        // onHomeLaunched.
                        val cb: () -> Unit = cb@{
                            runtimeDirector?.let { rd ->
                                if (rd.isRedirect("28dd4f07", 0)) {
                                    rd.invocationDispatch("28dd4f07", 0, this, *emptyArray<Any?>())
                                    return@cb
                                }
                            }

                            (findCachedView(R.id.tvLoading) as TextView).gone()


                            // 重置正在启动的状态
                            GameLauncher.resetLaunching()
                            this.setBackgroundChanged(false)
                            SoraLog.verbose("launchHomeTab: call changeHomepageLayout, skipBackgroundChange")
                            this.changeHomepageLayout()
                            refreshLoginState(true)
                            this.showQueueInfo()
                            this.showDiscountInfo()
                            val comboCompact =
                                ServiceRegistry.getService(ComboCompact::class.java)
                            if (comboCompact != null) {
                                comboCompact.retryOrder()
                            }
                            // 结束登录进度
                            setLoginProgress(false)
                            RemindManager.loadNotifications(activity)
                            this.onHomeLaunched()
                        }

                        val onAreaReady: () -> Unit = areaReady@{

                            runtimeDirector?.let { rd ->
                                if (rd.isRedirect("2bd8aff0", 0)) {
                                    rd.invocationDispatch("2bd8aff0", 0, this, *emptyArray<Any?>())
                                    return@areaReady
                                }
                            }

                            AreaSelector.setDialogShowing(true)

                            // 设置阿斯卓拉贝的用户Id
                            Caldelio.setUserId(UserSession.getUserId())

                            // The 3 second minimum applies only when neither instant launch nor
                            // speed-up start is enabled. Otherwise the home page opens as soon as
                            // the area is ready.
                            if (!BuildConfig.module_instantLaunch && !BuildConfig.module_speedUpStart) {
                                val currentTimeMillis=System.currentTimeMillis()

                                // Entering the home page waits until at least 3000 ms have passed
                                // since the cloud login succeeded. For example, if the area is
                                // ready after 1200 ms, bt is 1800 ms. At exactly 3000 ms, bt is 0
                                // and cb still runs through the timer, not inline.
                                if( (currentTimeMillis-beginLoginTime)>3000){
                                    cb()
                                }else{
                                    // 距离登录完成不足 3 秒时，等满 3 秒再进入首页
                                    (findCachedView(R.id.tvLoading) as TextView).show()

                                    val bt=3000-(currentTimeMillis-beginLoginTime)

                                    loadingDelayDisposable =
                                        Observable.timer(bt, TimeUnit.MILLISECONDS)
                                            .applySchedulers()
                                            .subscribe(Consumer {
                                                runtimeDirector?.let { rd ->
                                                    if (rd.isRedirect("-67938783", 0)) {
                                                        rd.invocationDispatch("-67938783", 0, this, it)
                                                        return@Consumer
                                                    }
                                                }
                                                cb()
                                            }, Consumer { })
                                    loadingDelayDisposable?.let {
                                        it.disposeOnDestroyByContext(context)
                                    }
                                }
                            } else {
                                cb()
                            }

                            // This is reached right after cb is run or scheduled, without waiting
                            // for the delayed cb above.
                            this.runLaunchCallback {
                                runtimeDirector?.let { rd ->
                                    if (rd.isRedirect("-67938781", 0)) {
                                        rd.invocationDispatch("-67938781", 0, this, *emptyArray<Any?>())
                                        return@runLaunchCallback
                                    }
                                }
                                if (BuildConfig.module_instantLaunch && AppPrefKeys.canAutoLaunch()) {
                                    SoraLog.verbose("MainGameHomePage: begin call launcher")
                                    this.setLaunchState(4)
                                    launcherTimer()
                                }
                            }
                        }

                        SoraLog.verbose("MainGameHomePage: begin initArea")
                        AreaSelector.initArea(
                            context,
                            phoneControlAreaListener = areaListener@{
                                runtimeDirector?.let { rd ->
                                    if (rd.isRedirect("-68ce0b58", 0)) {
                                        rd.invocationDispatch("-68ce0b58", 0, this, *emptyArray<Any?>())
                                        return@areaListener
                                    }
                                }
                                (findCachedView(R.id.tvLoading) as TextView).gone()
                            },
                            onError = { _ -> onAreaReady() },
                            onSelected = { _, _ -> onAreaReady() }
                        )

                }, errorHandler)
                // The login subscription is disposed when the activity is destroyed.
                d?.disposeOnDestroy(activity)
            } else {
                // 登录失败
                // 退出SDK登录
                UserSession.clearSession()
                MHYCombo.accountModule()?.logoutWithoutConfirm { }

                // Only these three codes call handleLoginFailure(true). Other failures still reset
                // the background, the login state and the progress.
                if (resultCode == 3 ||
                    resultCode == 9 ||
                    resultCode == 2
                ) {
                    handleLoginFailure(true)
                }
                setBackgroundChanged(true)
                refreshLoginState(false)

                // 结束登录进度
                setLoginProgress(false)
            }
        }
    }

    /**
     * While this stays null, every method and callback runs its own body.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

}
