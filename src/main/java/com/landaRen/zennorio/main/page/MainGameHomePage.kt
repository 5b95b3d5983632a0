package com.landaren.zennorio.main.page

import account.EnterGameEvent
import event.LogOutEvent
import app.config3.UserSession
import app.config3.WalletEvent
import announcement.AnnouncementOpener
import com.landaren.zennorio.BuildConfig
import app.config4.CustomizeConfigStore
import dialog.AdmonitionsDialog
import app.dialog.LoadingDialog2
import app.dialog.TipDialog
import app.language.LanguageManager
import launch.LaunchEvent
import launch.LaunchGameEvent
import app.launch.GameLauncher
import app.log.SoraLog
import app.news.QueueNewsRowBinder
import app.keys.AppPrefKeys
import app.zennorio.enqueue.QueueFloatingManager
import app.announcement.AnnouncementEvent
import app.announcement.FeedbackRemindEvent
import app.announcement.PageLifecycleListener
import app.announcement.RedDotEvent
import app.announcement.RemindManager
import reward.event.ActiveRewardEvent
import rx.disposeOnDestroy
import app.track3.track
import app.track3.trackWithBody
import app.util.CurrentActivityHolder
import app.util.NetworkMonitor
import util.RxBus
import app.util.StickyLiveData
import utils.applySchedulers
import utils.dp2px
import utils.gone
import util.mainHandler
import utils.onClick
import utils.setVisibleOrGone
import utils.showToast
import viewmodel.HomePageViewModel

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider

import com.torvinor.module.notice.NoticeHandler
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.interfaces.blacklist.BlackListUtils
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerFrontPageButtonClick
import com.landaren.zennorio.ui.UserInfoActivity
import com.landaren.zennorio.view.InstantLaunchCheckNetworkDialog
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.INoticeModule

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.page_game_home_tab.view.*

import java.util.Random

/**
 * 首页
 */
class MainGameHomePage constructor(
    private val activity: AppCompatActivity
) : FrameLayout(activity), PageLifecycleListener {

    private var admonitionsDialog: AdmonitionsDialog? = null
    private var popupWindow: PopupWindow? = null
    private var leftCropView: Disposable? = null
    private var refreshDisposable: Disposable? = null
    private var kvDisposable: Disposable? = null
    private var lastRefreshTime: Long = 0
    private var needRefresh = false
    private var stageNone = 0
    private var lastLaunchTime: Long = 0
    private var tipDialog: TipDialog? = null
    private var hasEntered = false
    private var backgroundChanged = false

    private var newsIdList: MutableList<String> = ArrayList()
    private val bannerAdapter = QueueNewsRowBinder(activity)
    private val loginStateFlow = StickyLiveData<Boolean>()

    lateinit var viewModel: HomePageViewModel

    /**
     * The scope is created on first access, not during construction.
     */
    private val homeScope by lazy {
        AppScope()
    }

    private val trackLoginAction: () -> Unit = {
        track(ActionType.LOGIN, context)
    }

    private val stageInit = 1
    private val stageLogin = 2
    private val stageWallet = 3
    private val stageReady = 4
    private val stageLoading = 105
    private val stageSuccess = 106
    private val stageFailure = 107

    private var currentState: Int = stageNone

    private val autoRefreshTask: Runnable = object : Runnable {
        override fun run() {
            // Refreshes only while the activity is at least RESUMED. When paused or stopped, this
            // tick does nothing but the schedule keeps going.
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val isLogin = UserSession.hasUserId()
                SoraLog.verbose("AutoRefresh login : $isLogin")
                refresh(isLogin)
            }
            // nextInt(21) yields 0..20, so the next run comes 50 to 70 seconds later; a draw of 13
            // gives 63 * 1000 = 63000 ms. The task always re-posts itself, even when it skipped
            // the refresh.
            val interval = Random(System.currentTimeMillis()).nextInt(21) + 50
            mainHandler.postDelayed(this, interval * 1000L)
        }
    }

    private val lifecycleObserver = object : LifecycleObserver {
        var backgroundFromSystem = false

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackgroundFromSystem() {
            SoraLog.verbose("onBackgroundFromSystem")
            backgroundFromSystem = true
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForegroundFromSystem() {
            SoraLog.verbose("onForegroundFromSystem")
            // Calls onBackToHome only after an ON_STOP has been seen and when the current activity
            // differs from this page's activity.
            if (backgroundFromSystem && activity != CurrentActivityHolder.getInstance().currentActivity) {
                onBackToHome()
            }
        }
    }

    init {
        SoraLog.verbose("MainGameHomePage onInit")
        LayoutInflater.from(context).inflate(R.layout.page_game_home_tab, this)

        viewModel = ViewModelProvider(activity).get(HomePageViewModel::class.java)
        // Any change to objectData hides the banner, whatever the value.
        viewModel.objectData.observe(activity, Observer {
            hideBanner()
        })
        viewModel.resultData.observe(activity, Observer {
            // Whatever resultData carries must be a () -> Unit; any other value fails this cast
            // with ClassCastException.
            showPopup(false, it as () -> Unit)
        })

        adjustLogoSize()

        // In instant-launch builds the view is set up only on the first run; the flag is stored
        // before setup. The speed-up build sets it up on every start.
        if (BuildConfig.module_instantLaunch) {
            if (!AppPrefKeys.isLaunchTipFlag()) {
                AppPrefKeys.setLaunchTipFlag(true)
                setupInstantLaunchView()
            }
        }
        if (BuildConfig.module_speedUpStart) {
            setupInstantLaunchView()
        }

        banner?.let { homeBanner ->
            homeBanner.setAdapter(bannerAdapter, true).addBannerLifecycleObserver(activity)
                .setIndicator(homeBannerIndicator, false)
            // Each radius is converted from dp to px and passed in list order. The list needs at
            // least four entries, or indexing throws.
            CustomizeConfigStore.instance.config?.homeNews?.item?.background?.radius?.let {
                val radiusList = it.map { it.dp2px().toFloat() }
                homeBanner.G(
                    radiusList[0], radiusList[1], radiusList[2], radiusList[3]
                )
            }
        }

        // Every id referenced by btnUserCenter gets the same tracking and navigation handler.
        btnUserCenter.referencedIds.forEach { id ->
            findViewById<View>(id).onClick {
                val info = RemindManager
                trackWithBody(
                    ActionType.PLAYER_FRONT_PAGE_BUTTON_CLICK,
                    TrackPlayerFrontPageButtonClick(
                        buttonType = 3,
                        redPoint = if (info.hasRedDot) 1 else 0
                    )
                )
                // With no wallet info, the user centre opens with the card flag false.
                UserInfoActivity.start(
                    activity, info.walletInfo?.cardAvailable() ?: false
                )
            }
        }

        btnLauncher.onClick {
            openApp(1)
        }

        // The mask bitmap is emitted once, and the subscription is disposed when the activity is
        // destroyed.
        Observable.create<Bitmap> { emitter ->
            emitter.onNext(getHomepageMask())
        }.applySchedulers().subscribe(Consumer {
            homePageMask.setImageBitmap(it)
        }).disposeOnDestroy(activity)

        homePageMask.onClick {
            // The mask starts login only when no user is signed in and no blacklist dialog is
            // open, so the two never stack.
            if (!UserSession.hasUserId() && !BlackListUtils.isDialogShowing()) {
                login()
            }
        }

        initViews()

        ivBtnScanQrcode.onClick {
            ScanCodeLoginAction.start()
        }

        ivBtnLogout.onClick {
            // 登出
            trackWithBody(
                ActionType.PLAYER_FRONT_PAGE_BUTTON_CLICK,
                TrackPlayerFrontPageButtonClick(buttonType = 2)
            )
            // Logout rules: taps during a launch with no queue showing are ignored. While the
            // queue shows, logout is blocked unless "forbid_enqueue_logout" is explicitly false; a
            // missing key counts as true.
            val isQueueShowing = QueueFloatingManager.isQueueShowing()
            if (GameLauncher.isLaunching() && !isQueueShowing) {
                return@onClick
            } else {
                val isForbidEnqueueLogout = Box.getBoolean("forbid_enqueue_logout",true)
                if (isForbidEnqueueLogout && isQueueShowing) {
                    showToast(LanguageManager.getLocalizedString("blocked_when_queuing"))
                    return@onClick
                }
            }
            logout()
        }

        MHYCombo.noticeModule()?.registerOnAnnouncementEvent(object :
            INoticeModule.IOnAnnouncementEvent {
            override fun onClose() {
                // Closing the notice reloads announcements; showing it clears the notice dialog
                // cache.
                RemindManager.loadAnnouncement(activity)
            }

            override fun onShow() {
                NoticeHandler.getInstance().dialogCache.clear()
            }
        })

        btnMsg.referencedIds.forEach { id ->
            findViewById<View>(id).onClick {
                trackWithBody(
                    ActionType.PLAYER_FRONT_PAGE_BUTTON_CLICK,
                    TrackPlayerFrontPageButtonClick(buttonType = 1)
                )
                AnnouncementOpener.instance.showAnnouncement(activity)
                dismissBetaTip()
            }
        }

        loginStateFlow.observe(activity, Observer {
            SoraLog.verbose("mHomeKvBlurryData.observe: it = $it, areaWalletInfo.visibility = ${(areaWalletInfo.visibility == View.VISIBLE)}")
            // Only a true value is acted on, and the wallet area is blurred only while it is
            // visible.
            if (it) {
                if (areaWalletInfo.visibility == View.VISIBLE) {
                    blurWalletInfoArea()
                }
            }
        })

        // replaceMainKVIfNeed runs 100 ms later, not inline during construction.
        postDelayed({
            SoraLog.verbose("init: call replaceMainKVIfNeed, setCurrent = true")
            replaceMainKVIfNeed(true)
        }, 100L)

        RxBus.toObservable<RedDotEvent>()
            .subscribe(Consumer { task: RedDotEvent ->
                if (mMessageRedDot != null) {
                    // With the announcement key enabled, the message red dot stays hidden whatever
                    // the event says.
                    if (CloudConfig.instance.isKeyEnabled(context, "cg.key_function_announcement")) {
                        // 开启通知和消息分区时隐藏消息红点
                        mMessageRedDot.gone()
                    } else {
                        mMessageRedDot.setVisibleOrGone(task.redDot.remind)
                        if (task.redDot.extraRemind) {
                            mMessageRedDot.setImageResource(R.drawable.badge_home_t0)
                        } else {
                            mMessageRedDot.setImageResource(R.drawable.badge_home_t1)
                        }
                    }
                }

            })
            .disposeOnDestroy(activity)

        RxBus.toObservable<WalletEvent>()
            .subscribe(Consumer { task: WalletEvent ->
                SoraLog.verbose("MainGameHomePage WalletEvent")
                // The cached wallet is replaced only when it differs, but the wallet view is
                // updated for every event.
                if (task.wallet != RemindManager.walletInfo) {
                    // 更新钱包信息
                    SoraLog.verbose("MainGameHomePage WalletEvent: new walletInfo, need refresh")
                    RemindManager.walletInfo = task.wallet
                }

                if (BuildConfig.module_popNotifications) {
                    RemindManager.loadObviousNotifications()
                }

                updateWalletView(task.wallet)
            })
            .disposeOnDestroy(activity)

        RxBus.toObservable<LogOutEvent>()
            .subscribe(Consumer {
                // Acts only when the session has no user id, so a logout event arriving after a
                // fresh login changes nothing.
                if (!UserSession.hasUserId()) {
                    // 清扫本地信息
                    leftCropView?.let { if (!it.isDisposed) it.dispose() }
                    tvLoading.gone()
                    setLoggedIn(false)
                    backgroundChanged = true

                    resetHomeKv(true)

                    refresh(false)
                }
            })
            .disposeOnDestroy(activity)

        RxBus.toObservable<ActiveRewardEvent>()
            .subscribe(Consumer {
                showActiveReward(it.rewards)
            })
            .disposeOnDestroy(activity)

        RxBus.toObservable<AnnouncementEvent>()
            .subscribe(Consumer {
                applyAnnouncement(it.announcementInfo)
            })
            .disposeOnDestroy(activity)

        RxBus.toObservable<FeedbackRemindEvent>()
            .subscribe(Consumer {
                updateFeedbackRedDot(it.remind)
            })
            .disposeOnDestroy(activity)

        RxBus.toObservable<LaunchGameEvent>()
            .subscribe(Consumer {
                mTipOfFreeTimeDialog?.dismiss()
            })
            .disposeOnDestroy(activity)

        RxBus.toObservable<EnterGameEvent>()
            .subscribe(Consumer {
                if (BuildConfig.module_instantLaunch) {
                    // The banner is hidden on entering a game only in instant-launch builds.
                    hideBanner()
                }
            })
            .disposeOnDestroy(activity)

        RxBus.toObservable<LaunchEvent>()
            .subscribe(Consumer {
                SoraLog.verbose("LaunchEvent Observable")
                // Launch requests are ignored while no user is signed in.
                if (UserSession.hasUserId()) {
                    openApp(1)
                }
            })
            .disposeOnDestroy(activity)

        if (BuildConfig.module_instantLaunch && AppPrefKeys.isDispatchDirectLinkEnabled()) {
            if (!NetworkMonitor.instance.checkConnected()) {
                // Both dialog callbacks end in showWithDefault(). Only the checked state sets the
                // resolution flag.
                InstantLaunchCheckNetworkDialog(
                    context as AppCompatActivity,
                    { isChecked ->
                        if (isChecked) AppPrefKeys.setResolutionFlag(true)
                        showWithDefault()
                    },
                    {
                        // Posting null still notifies the objectData observer, so the banner gets
                        // hidden before the default view is shown.
                        viewModel.objectData.postValue(null)
                        showWithDefault()
                    }
                ).show()
            } else {
                showWithDefault()
            }
        } else {
            if (BuildConfig.module_speedUpStart) {
                showWithDefault()
            } else {
                // Outside the instant-launch and speed-up paths, the loading dialog is shown first
                // and handed to checkUpgrade.
                val dialog = LoadingDialog2(activity, true).apply { show() }
                checkUpgrade(dialog)
            }
        }

        updateBetaTip()
        backgroundChanged = true
    }

    companion object {

        const val logTag = "ugc_level_info"

        const val DEFAULT_STATE = 101

        const val LOGIN_STAGE_FAILURE = 102
    }

}
