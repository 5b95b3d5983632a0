/*
 * Builds the home screen as a FrameLayout: it inflates page_game_home_tab, binds the buttons,
 * subscribes to event-bus events for the activity's lifetime, and lays out the wallet, banner and
 * logo according to function keys from CloudConfig and Box. Startup either goes straight to
 * showWithDefault or runs checkUpgrade, checkAsset, checkAppMaintenance and checkUpdate first.
 * showWithDefault calls callSdkLogin2, which runs the SDK login, cloud login, area selection and
 * an optional automatic launch. Style codes flow from getHomeStyle through changeHomepageLayout
 * into applyLayoutStyle or applyNewsLayoutStyle, and currentStyle stops a repeated style from
 * being applied again. fetchMainPageBackground downloads background images, records them by md5 in
 * shared preferences, and replaceMainKVIfNeed applies them.
 */
package com.landaren.zennorio.main.page

import account.EnterGameEvent
import event.LogOutEvent
import app.config3.UserSession
import app.config3.WalletEvent
import announcement.AnnouncementOpener
import com.landaren.zennorio.BuildConfig
import app.config4.CustomizeConfigStore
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
import app.announcement.AnnouncementInfoEvent
import app.announcement.FeedbackRemindEvent
import app.announcement.PageLifecycleListener
import app.announcement.RedDotEvent
import app.announcement.RemindManager
import reward.event.ActiveRewardEvent
import app.lifecycle.disposeOnDestroy
import app.track3.track
import app.track3.trackWithBody
import app.util.CurrentActivityHolder
import app.util.NetworkMonitor
import app.util.EventBus as RxBus
import app.util.StickyLiveData
import utils.applySchedulers
import utils.dp2px
import utils.gone
import utils.onClick
import utils.setVisibleOrGone
import utils.showToast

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
import android.graphics.Point
import android.graphics.Rect
import android.util.Size
import android.widget.TextView
import androidx.annotation.ColorInt
import app.blur.BlurEngine
import app.blur.BlurExecutor
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.youth.banner.Banner
import app.util.ImageUtils2
import app.util.ScreenUtils2
import utils.invisible
import utils.show
import app.viewmodel.SharedViewModel
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import androidx.core.content.ContextCompat
import app.runtime.HtmlStyleConverter
import app.service.ServiceRegistry
import utils.appendMultiSpan
import utils.colorToHex
import utils.sp2px
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import java.util.concurrent.TimeUnit
import tooltip.TipPopup
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.state.ZennoRioConfig
import app.util.setDrawableLeft as setDrawableLeftWithSize
import utils.isVisible
import app.util.putString2
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.widget.ImageView
import app.launch2.LaunchCmdBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.StrokeTextView
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.NotifyMessage
import com.landaren.zennorio.track.TrackApiSlowLoading
import app.service3.NotifyMessageApi
import app.service3.RetrofitClient
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import app.error.ToastErrorHandler
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import app.blur.GarreTixCache
import app.cdkey.GiftRewardDialog
import app.cdkey.RefundDialog
import app.cdkey.RewardDialog
import app.news.HomeNewsManager
import app.util.ActivityUtils
import app.util.GsonUtils2
import app.util.getMainHandler
import utils.isFileExists
import announcement.KvFileManager
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import app.blur.BlurBuilder
import com.landaren.zennorio.commonlib.view.image.RoundImageView
import org.json.JSONObject
import utils.getChannel
import app.util.gson
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ProcessLifecycleOwner
import app.dialog.MessageRemarkDialog
import com.google.gson.reflect.TypeToken
import com.landaren.zennorio.bean.AnnouncementInfo
import java.util.ArrayList
import app.net.ApiErrorHandler
import app.net.CloudApiProvider
import app.lifecycle.disposeOnDestroyByContext
import analytics.EventTracker
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.config3.WalletDataCenter
import app.area.AreaSelector
import com.landaren.caldelio.core.Caldelio
import com.landaren.zennorio.bean.GameLoginBean
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.combo.interf.IAccountModule
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import app.core.ActivityTracker
import app.runtime.RuntimeConfigManager
import app.dialog3.SdkHolderLocator
import app.util.DeviceInfo2
import android.content.res.Configuration
import android.view.Gravity
import abtest.AbTestManager
import app.net.CloudApi
import com.landaren.zennorio.commonlib.bean.AppMaintenanceBean
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.zennorio.interfaces.patch.ExecutingCloudSdkPatchDialogUpdateType
import com.landaren.zennorio.view.ClipableImageView
import maintenance.MaintenanceHelper
import cloudsdk.patch2.ExecutingCloudSdkPatchDialogConfig
import ping.speedtest.PingSpeedTester
import app.upgrade.UpgradeManager
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import app.dialog.MessageRemarkDialog as CloudSdkPatchUpdateDialog
import gamestate.CloudGameState as InstantLaunchManager
import app.upgrade.UpgradeCallback
import utils.APPLICATION
import utils.getGson
import kotlin.io.deleteRecursively
import app.util.putLong
import app.util.putStringSet2
import app.util.remove2

/**
 * 首页
 */
class MainGameHomePage constructor(
    private val activity: AppCompatActivity
) : FrameLayout(activity), PageLifecycleListener {

    private var admonitionsDialog: android.app.Dialog? = null
    /**
     * Dismissed by dispatchTouchEvent whenever a finger lifts while it is showing; the touch
     * itself still goes on to the children through super.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Disposed by the LogOutEvent subscriber, after an isDisposed check, when the session no
     * longer has a user id.
     */
    private var leftCropView: Disposable? = null
    private var refreshDisposable: Disposable? = null
    private var kvDisposable: Disposable? = null
    private var lastRefreshTime: Long = 0
    private var needRefresh = false
    private var stageNone = 0
    private var lastLaunchTime: Long = 0
    private var tipDialog: TipDialog? = null
    private var hasEntered = false
    /**
     * Set to true in init, in logout, on SDK login failure and on LogOutEvent, and set back to
     * false in the post-login cb of callSdkLogin2 just before that cb relayouts the page.
     */
    private var backgroundChanged = false

    private var newsIdList: MutableList<String> = ArrayList()
    /**
     * Its item count decides the banner in two places. In getHomeStyle an empty adapter counts the
     * same as an enabled home_news key. In applyNewsLayoutStyle the banner is shown only when the
     * adapter has rows and the key is off.
     */
    private val bannerAdapter = QueueNewsRowBinder(activity)
    /**
     * Receives true only after replaceMainKVIfNeed has handed a blurred bitmap to GarreTixCache,
     * and false whenever that method returns false. The observer in init reacts to true by
     * blurring the wallet area, but only while that area is visible.
     */
    private val loginStateFlow = StickyLiveData<Boolean>()

    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with the activity. Posting
     * any value to objectData hides the banner. A lambda posted to resultData runs after the login
     * notify messages. GameLauncher.startGame also receives this instance.
     */
    lateinit var viewModel: SharedViewModel

    private val homeScope by lazy {
        kotlinx.coroutines.MainScope()
    }

    /**
     * Invoked first in login(), so each login attempt reports ActionType.LOGIN before the SDK
     * login is started.
     */
    private val trackLoginAction: () -> Unit = {
        ActionType.LOGIN.track(context)
    }

    private val stageInit = 1
    private val stageLogin = 2
    private val stageWallet = 3
    private val stageReady = 4
    private val stageLoading = 105
    private val stageSuccess = 106
    private val stageFailure = 107

    /**
     * No code in this class assigns it after this line, so it stays at stageNone, 0. getHomeStyle
     * returns it when the wallet key is enabled. applyLayoutStyle and applyNewsLayoutStyle treat
     * that code as hiding both the banner and the wallet.
     */
    private var currentState: Int = stageNone

    /**
     * Refreshes the login-dependent views and then reposts itself on the main handler.
     * rescheduleRefresh removes any pending copy before posting, so only one chain is pending at a
     * time, and onDestroy removes it. A run refreshes only while the activity is resumed, but the
     * next run is scheduled either way.
     */
    private val autoRefreshTask: Runnable = object : Runnable {
        override fun run() {
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val isLogin = UserSession.hasUserId()
                SoraLog.verbose("AutoRefresh login : $isLogin")
                refresh(isLogin)
            }
            // nextInt(21) yields 0 to 20, so the delay is 50 to 70 seconds; for example a draw of
            // 7 reposts after 57 000 ms. Each run creates a new Random seeded with the current
            // time.
            val interval = Random(System.currentTimeMillis()).nextInt(21) + 50
            getMainHandler().postDelayed(this, interval * 1000L)
        }
    }

    /**
     * Observes the whole process through ProcessLifecycleOwner once addLifecycleObserver has
     * registered it; onDestroy removes it.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        // Set on the first process ON_STOP and never cleared in this class, so every later
        // ON_START goes on to the activity comparison.
        var backgroundFromSystem = false

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackgroundFromSystem() {
            SoraLog.verbose("onBackgroundFromSystem")
            backgroundFromSystem = true
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForegroundFromSystem() {
            SoraLog.verbose("onForegroundFromSystem")
            // Refreshes only when the process went to the background earlier and, on its return to
            // the foreground, another activity is the current one rather than this page's
            // activity.
            if (backgroundFromSystem && activity != CurrentActivityHolder.getInstance().getCurrentActivity()) {
                onBackToHome()
            }
        }
    }

    /**
     * Runs once per page: inflate, obtain the shared view model, bind clicks, subscribe to bus
     * events tied to the activity, and finally start one of the three startup paths.
     */
    init {
        SoraLog.verbose("MainGameHomePage onInit")
        // Inflation must come first, because every synthetic view reference below (banner,
        // btnLogin, areaWalletInfo and the rest) resolves against the layout inflated into this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.page_game_home_tab, this)

        viewModel = ViewModelProvider(activity).get(SharedViewModel::class.java)
        // Any posted value hides the banner, null included. onResume and the cancel path of the
        // no-network dialog both post null.
        viewModel.objectData.observe(activity, Observer {
            hideBanner()
        })
        viewModel.resultData.observe(activity, Observer {
            // The observed value is cast to a function, so only () -> Unit lambdas may be posted
            // to resultData. The lambda runs at once when the notify-message module is off;
            // otherwise it runs after the login-timing messages have been handled.
            checkLoginNotifyMessages(it as () -> Unit)
        })

        adjustLogoSize()

        // In instant-launch builds the splash is set up only while the launch-tip flag is unset,
        // and that branch also sets the dispatch-link flag. Speed-up-start builds set it up
        // unconditionally, so a build with both flags can call setupInstantLaunchView twice.
        if (BuildConfig.module_instantLaunch) {
            if (!AppPrefKeys.AppPrefState.instance.isLaunchTipFlag()) {
                AppPrefKeys.state.setDispatchLinkFlag(true)
                setupInstantLaunchView()
            }
        }
        if (BuildConfig.module_speedUpStart) {
            setupInstantLaunchView()
        }

        banner?.let { homeBanner ->
            homeBanner.setAdapter(bannerAdapter, true).addBannerLifecycleObserver(activity)
                .setIndicator(homeBannerIndicator, false)
            // Only the first configured radius is used, converted from dp. For example, a list
            // starting with 8 at a density of 3 gives a banner corner radius of 24 px; the
            // remaining entries are ignored.
            CustomizeConfigStore.config?.homeNews?.item?.background?.radius?.let {
                val radiusList = it.map { it.dp2px().toFloat() }
                homeBanner.setBannerRound(
                    radiusList[0]
                )
            }
        }

        // btnUserCenter is a Group, so each referenced view gets the same handler. The tap is
        // tracked as button 3 with the current red-dot flag. UserInfoActivity gets false for card
        // availability when no wallet has been loaded yet.
        btnUserCenter.referencedIds.forEach { id ->
            findViewById<View>(id).onClick {
                val info = RemindManager
                ActionType.PLAYER_FRONT_PAGE_BUTTON_CLICK.trackWithBody(
                    TrackPlayerFrontPageButtonClick(
                        button = 3,
                        is_redspot = if (info.getHasRedDot()) 1 else 0
                    )
                )
                UserInfoActivity.start(
                    activity, info.getWalletInfo()?.cardAvailable() ?: false
                )
            }
        }

        // Starts the game from entrance 1; openApp turns this into a login when nobody is signed
        // in.
        btnLauncher.onClick {
            openApp(1)
        }

        // The gradient bitmap is drawn inside the Observable and set on homePageMask in the
        // subscriber; the subscription is tied to the activity's destruction.
        Observable.create<Bitmap> { emitter ->
            emitter.onNext(createGradientBackground())
        }.applySchedulers().subscribe(Consumer {
            homePageMask.setImageBitmap(it)
        }).disposeOnDestroy(activity)

        homePageMask.onClick {
            // A tap on the mask starts a login only when the session has no user id and no
            // blacklist dialog is on screen.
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
            ActionType.PLAYER_FRONT_PAGE_BUTTON_CLICK.trackWithBody(
                TrackPlayerFrontPageButtonClick(button = 2)
            )
            // The logout tap is ignored while a game launch is in progress and the queue view is
            // not showing. While the queue view is showing, the tap is refused with a toast when
            // the Box flag forbid_enqueue_logout is true, which is its default. Every other case
            // reaches logout().
            val isQueueShowing = QueueFloatingManager.isQueueShowing()
            if (GameLauncher.isLaunching() && !isQueueShowing) {
                return@onClick
            } else {
                val isForbidEnqueueLogout = Box.getBoolean("forbid_enqueue_logout",true)
                if (isForbidEnqueueLogout && isQueueShowing) {
                    showToast(LanguageManager.getString("blocked_when_queuing"))
                    return@onClick
                }
            }
            logout()
        }

        MHYCombo.noticeModule()?.registerOnAnnouncementEvent(object :
            INoticeModule.IOnAnnouncementEvent {
            // Closing the announcement makes RemindManager reload it; showing it clears
            // NoticeHandler's dialog cache.
            override fun onClose() {
                RemindManager.loadAnnouncement(activity)
            }

            override fun onShow() {
                NoticeHandler.instance.dialogCache.clear()
            }
        })

        // Like btnUserCenter, btnMsg is a Group. Each of its views tracks button 1, opens the
        // announcement and hides the beta tip.
        btnMsg.referencedIds.forEach { id ->
            findViewById<View>(id).onClick {
                ActionType.PLAYER_FRONT_PAGE_BUTTON_CLICK.trackWithBody(
                    TrackPlayerFrontPageButtonClick(button = 1)
                )
                AnnouncementOpener.showAnnouncement(activity)
                dismissBetaTip()
            }
        }

        loginStateFlow.observe(activity, Observer {
            SoraLog.verbose("mHomeKvBlurryData.observe: it = $it, areaWalletInfo.visibility = ${(areaWalletInfo.visibility == View.VISIBLE)}")
            // Only true combined with a visible wallet area triggers the blur. False, or true
            // while the wallet is hidden, changes nothing.
            if (it) {
                if (areaWalletInfo.visibility == View.VISIBLE) {
                    blurWalletView()
                }
            }
        })

        // Deferred by 100 ms. setCurrent = true lets replaceMainKVIfNeed fall back to the kv in
        // use, or to the built-in images, when no newer download exists.
        postDelayed({
            SoraLog.verbose("init: call replaceMainKVIfNeed, setCurrent = true")
            replaceMainKVIfNeed(true)
        }, 100L)

        // With the announcement key enabled, the message dot stays hidden whatever the event says.
        // Otherwise remind sets its visibility, and extraRemind picks badge_home_t0 over
        // badge_home_t1.
        RxBus.observeAll<RedDotEvent>()
            .subscribe(Consumer { task: RedDotEvent ->
                if (mMessageRedDot != null) {
                    if (CloudConfig.isKeyEnabled(context, "cg.key_function_announcement")) {
                        // 开启通知和消息分区时隐藏消息红点
                        mMessageRedDot.gone()
                    } else {
                        mMessageRedDot.setVisibleOrGone(task.redDotResp.remind)
                        if (task.redDotResp.extraRemind) {
                            mMessageRedDot.setImageResource(R.drawable.badge_home_t0)
                        } else {
                            mMessageRedDot.setImageResource(R.drawable.badge_home_t1)
                        }
                    }
                }

            })
            .disposeOnDestroy(activity)

        RxBus.observeAll<WalletEvent>()
            .subscribe(Consumer { task: WalletEvent ->
                SoraLog.verbose("MainGameHomePage WalletEvent")
                // The comparison uses != (equals), so RemindManager receives a new WalletInfo only
                // when the content differs. The views are refreshed on every event either way.
                if (task.wallet != RemindManager.getWalletInfo()) {
                    // 更新钱包信息
                    SoraLog.verbose("MainGameHomePage WalletEvent: new walletInfo, need refresh")
                    RemindManager.setWalletInfo(task.wallet)
                }

                // With the pop-notification module enabled, every wallet event also reloads the
                // obvious notifications before the wallet views are redrawn.
                if (BuildConfig.module_popNotifications) {
                    RemindManager.loadObviousNotifications()
                }

                refreshWalletView(task.wallet)
            })
            .disposeOnDestroy(activity)

        RxBus.observeAll<LogOutEvent>()
            .subscribe(Consumer {
                // Acts only when the session really has no user id. It stops the left-crop work,
                // hides the loading text, shows the logged-out state, reapplies the background
                // with setCurrent = true and refreshes.
                if (!UserSession.hasUserId()) {
                    // 清扫本地信息
                    leftCropView?.let { if (!it.isDisposed) it.dispose() }
                    tvLoading.gone()
                    refreshLoginState(false)
                    backgroundChanged = true

                    replaceMainKVIfNeed(true)

                    refresh(false)
                }
            })
            .disposeOnDestroy(activity)

        RxBus.observeAll<ActiveRewardEvent>()
            .subscribe(Consumer {
                // Each ActiveRewardEvent becomes one dialog per supported notification through
                // showNotificationPops.
                showNotificationPops(it.rewards)
            })
            .disposeOnDestroy(activity)

        RxBus.observeAll<AnnouncementInfoEvent>()
            .subscribe(Consumer {
                showAnnouncement(it.announcementInfo)
            })
            .disposeOnDestroy(activity)

        RxBus.observeAll<FeedbackRemindEvent>()
            .subscribe(Consumer {
                refreshUserCenterRedDot(it.remind)
            })
            .disposeOnDestroy(activity)

        RxBus.observeAll<LaunchGameEvent>()
            .subscribe(Consumer {
                // A free-time description dialog that is still open is dismissed as soon as a game
                // launch begins.
                mTipOfFreeTimeDialog?.dismiss()
            })
            .disposeOnDestroy(activity)

        RxBus.observeAll<EnterGameEvent>()
            .subscribe(Consumer {
                // Entering a game hides the banner, but only in instant-launch builds.
                if (BuildConfig.module_instantLaunch) {
                    hideBanner()
                }
            })
            .disposeOnDestroy(activity)

        RxBus.observeAll<LaunchEvent>()
            .subscribe(Consumer {
                SoraLog.verbose("LaunchEvent Observable")
                // LaunchEvent starts the game from entrance 1 only when a user id exists. Without
                // one the event is dropped instead of prompting a login.
                if (UserSession.hasUserId()) {
                    openApp(1)
                }
            })
            .disposeOnDestroy(activity)

        // There are three startup paths. Instant-launch builds with direct-link dispatch check the
        // network and then call showWithDefault. Speed-up-start builds call showWithDefault at
        // once. All other builds show a loading dialog and run checkUpgrade, checkAsset,
        // checkAppMaintenance and checkUpdate, which ends in showWithDefault unless a maintenance
        // notice stops it.
        if (BuildConfig.module_instantLaunch && AppPrefKeys.AppPrefState.instance.isDispatchDirectLinkEnabled()) {
            if (!NetworkMonitor.checkConnected()) {
                // Both callbacks of the network dialog continue to showWithDefault. A ticked box
                // stores the resolution flag first, and the other callback posts null to
                // objectData, which hides the banner.
                InstantLaunchCheckNetworkDialog(
                    context as AppCompatActivity,
                    { isChecked ->
                        if (isChecked) AppPrefKeys.AppPrefState.instance.setResolutionFlag(true)
                        showWithDefault()
                    },
                    {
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
                val dialog = LoadingDialog2(activity, true).apply { show() }
                checkUpgrade(dialog)
            }
        }

        updateBetaTip()
        backgroundChanged = true
    }

    companion object {

        const val logTag = "ugc_level_info"

        /**
         * DEFAULT_STATE and ANNOUNCEMENT_ICON_STATE are the two values this class passes to
         * setAnnouncementIconState: the plain message icon and a loaded announcement icon.
         */
        const val DEFAULT_STATE = 101

        const val LOGIN_STAGE_FAILURE = 102

        // message icon showing a loaded announcement icon
        const val ANNOUNCEMENT_ICON_STATE = 103

        // event_type of a deferred deeplink that opens UGC
        const val EVENT_TYPE_UGC = "ugc"

        // message state in which the unread dot is cleared
        private val MSG_STATE_NONE = 0

        /**
         * Extra factor multiplied into every overlap ratio in updateBannerScale, so a scaled area
         * ends up 5% smaller than the size that would just clear the logo.
         */
        private const val ratioSmallStyle = 0.95F

        /**
         * Gap in dp that updateBannerScale keeps between the logo's bottom and the banner's top;
         * endOffsetDP plays the same part for the wallet area.
         */
        private const val bottomOffsetDP = 10

        private const val endOffsetDP = 10

        // 热修复运行时通过字段名查找并注入
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * callSdkLogin2 and its callbacks consult this field instead of m__m. When it reports a
         * redirect for a key, the call goes to invocationDispatch and the local body is skipped.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }


    /**
     * Style codes shared by getHomeStyle, getHomeStyleExcludeCoin, applyLayoutStyle,
     * applyNewsLayoutStyle, applyCoinLayout, applyFreeTimeLayout and updateBannerScale, which
     * compare them only as ids. 11 is the full layout, 12 drops the banner, 13 drops both the
     * banner and the pass, and 14 drops the pass.
     */
    private val blurRadiusSmall: Int = 11

    private val bottomOffset: Int = 14

    private val blurRadiusMedium: Int = 12

    private val endOffset: Int = 13

    private val animDuration: Int = 16

    /**
     * Codes 15, 16 and 17 come only from getHomeStyleExcludeCoin and are laid out by
     * applyNewsLayoutStyle.
     */
    private val bannerBottomMargin: Int = 15

    private val endOffset2: Int = 17

    // Picks the home layout style from the enabled function switches
    private fun getHomeStyle(): Int {
        // Exclude-coin builds use their own mapping. Otherwise an enabled wallet key returns
        // currentState (0, everything hidden). Next, the banner is dropped when the home_news key
        // is enabled or the adapter is empty, and the pass is dropped when the play_card key is
        // enabled. Example: home_news on with play_card on gives 13, while both off with rows
        // present gives 11.
        if (BuildConfig.module_excludeCoin) {
            return getHomeStyleExcludeCoin()
        }
        val configBanner = CloudConfig.isKeyEnabled(context, "cg.key_function_home_news")
        val isBannerVisible = configBanner || bannerAdapter.itemCount == 0
        val isIconVisible = CloudConfig.isKeyEnabled(context, "cg.key_function_play_card")
        val isWalletVisible = CloudConfig.isKeyEnabled(context, "cg.key_function_wallet")
        return when {
            isWalletVisible -> {
                this.currentState
            }
            !isWalletVisible && isBannerVisible && isIconVisible -> {
                this.endOffset
            }
            !isWalletVisible && isBannerVisible -> {
                this.blurRadiusMedium
            }
            !isWalletVisible && !isBannerVisible && isIconVisible -> {
                this.bottomOffset
            }
            else -> {
                this.blurRadiusSmall
            }
        }
    }

    /**
     * Same wallet rule as getHomeStyle. After that, play_card and freetime together give 17,
     * play_card alone 15, freetime alone 16, and neither 11. applyNewsLayoutStyle turns 17 into an
     * invisible wallet, 15 into a hidden pass card and 16 into a hidden free-time card.
     */
    private fun getHomeStyleExcludeCoin(): Int {
        val isPlayCardVisible =
            CloudConfig.isKeyEnabled(context, "cg.key_function_play_card")
        val isWalletVisible = CloudConfig.isKeyEnabled(context, "cg.key_function_wallet")
        val isFreeTimeVisible =
            CloudConfig.isKeyEnabled(context, "cg.key_function_freetime")
        return when {
            isWalletVisible -> currentState
            isPlayCardVisible && isFreeTimeVisible -> endOffset2
            isPlayCardVisible -> bannerBottomMargin
            isFreeTimeVisible -> animDuration
            else -> blurRadiusSmall
        }
    }

    private val loginModel: SharedViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(activity).get(SharedViewModel::class.java)
    }

    /**
     * Looked up on every access. as? yields null when the view is missing or is not a Banner, and
     * the generic parameters are not checked.
     */
    @Suppress("UNCHECKED_CAST")
    private val banner: Banner<QueueNewsRow, QueueNewsRowBinder>?
        get() = findViewById<View>(R.id.homePageBanner) as? Banner<QueueNewsRow, QueueNewsRowBinder>

    /**
     * Exclude-coin builds hide the button with invisible, so it keeps its space; other builds use
     * gone.
     */
    private fun setPlayCardPayBtnVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<TextView>(R.id.btnSpeedUp).show()
        } else {
            if (BuildConfig.module_excludeCoin) {
                findViewById<TextView>(R.id.btnSpeedUp).invisible()
            } else {
                findViewById<TextView>(R.id.btnSpeedUp).gone()
            }
        }
    }

    /**
     * Builds a blur request for the area of this view inside [capture], or null when the view
     * has no visible size or lies outside the captured view.
     */
    fun View.createBlurRequest(
        capture: View,
        circleCrop: Boolean = false,
        radius: Int,
        @ColorInt color: Int = 0
    ): BlurEngine.BlurRequest? {
        SoraLog.verbose("start blurry background for $this")
        val rect = Rect()
        getGlobalVisibleRect(rect)
        // The blur is placed at the view's screen location and sized to its visible rect; a
        // visible rect of zero width or height returns null.
        val location = IntArray(2).also { getLocationOnScreen(it) }
        SoraLog.verbose("blurry background myself : $rect")
        if (rect.width() != 0 && rect.height() != 0) {
            val captureRect = Rect()
            capture.getGlobalVisibleRect(captureRect)
            SoraLog.verbose("blurry background capture : $captureRect")
            // The capture view's visible rect must wholly contain this view's rect; otherwise no
            // request is built, and getBlurTargets leaves the view out.
            if (!captureRect.contains(rect)) {
                SoraLog.verbose("Capture cannot contains myself, Skip")
                return null
            }
            // Corner radii of the wallet card background, converted to pixels
            val corners = CustomizeConfigStore.config?.homePage?.walletCard?.background?.radius
                ?.map { dp2px(it).toFloat() }
                ?.toFloatArray()
                ?: floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f)
            // Four corner values are read, so a radius list from the config with fewer than four
            // entries throws here; the values are passed in the order the config lists them.
            return BlurEngine.with(context)
                .location(Point(location[0], location[1]), Size(rect.width(), rect.height()))
                .radius(radius)
                .corners(corners[0], corners[1], corners[2], corners[3])
                .circleCrop(circleCrop)
                .color(color)
                .scheduler(BlurExecutor.get())
                .capture(capture)
        }
        return null
    }

    /**
     * Keeps the left part of a bitmap that is wider than the real screen ratio. Example: 3000x1080
     * on a 2400x1080 screen has ratio 2.78 > 2.22, so scaledWidth = 1080 x 2.78 = 3000 and the cut
     * fraction is 600/3000 = 0.2; 2400x1080 from x = 0 is kept. The source is not recycled.
     * Narrower bitmaps, or a screen size of zero, come back unchanged.
     */
    fun getLeftCropBackground(kvBitmap: Bitmap): Bitmap {
        var bitmap = kvBitmap
        val screenWidth = ScreenUtils2.getRealScreenWidth(activity)
        val screenHeight = ScreenUtils2.getRealScreenHeight(activity)
        if (screenWidth != 0 && screenHeight != 0) {
            val width = screenWidth.toFloat()
            val height = screenHeight.toFloat()
            val kvRatio = bitmap.width.toFloat() / bitmap.height
            if (kvRatio > width / height) {
                // Keep the left part that fits the screen ratio
                val scaledWidth = height * kvRatio
                bitmap = Bitmap.createBitmap(
                    bitmap, 0, 0,
                    (bitmap.width * (1 - (scaledWidth - width) / scaledWidth)).toInt(),
                    bitmap.height
                )
            }
        }
        return bitmap
    }

    /**
     * Same ratio test as getLeftCropBackground, but against the window size and keeping the right
     * side. For 3000x1080 in a 2400x1080 window cropRatio is 0.2, so the crop starts at x = 600
     * and keeps 2400 px. Unlike the left crop, this recycles the input once a different bitmap is
     * produced, so callers must not touch the bitmap they passed in.
     */
    fun getRightCropBackground(kvBitmap: Bitmap): Bitmap {
        val resolutionWidth = ScreenUtils2.getWindowWidth(activity)
        val resolutionHeight = ScreenUtils2.getWindowHeight(activity)
        if (resolutionWidth != 0 && resolutionHeight != 0) {
            val width = resolutionWidth.toFloat()
            val height = resolutionHeight.toFloat()
            val kvRatio = kvBitmap.width.toFloat() / kvBitmap.height
            if (kvRatio > width / height) {
                // Keep the right part that fits the resolution ratio
                val scaledWidth = height * kvRatio
                val cropRatio = (scaledWidth - width) / scaledWidth
                val bitmap = Bitmap.createBitmap(
                    kvBitmap,
                    (kvBitmap.width * cropRatio).toInt(),
                    0,
                    (kvBitmap.width * (1 - cropRatio)).toInt(),
                    kvBitmap.height
                )
                // createBitmap can return its source object. Recycling only when the result is a
                // different object keeps the returned bitmap usable in that case.
                if (kvBitmap !== bitmap) {
                    SoraLog.verbose("getRightCropBackground: kvBitmap recycle")
                    kvBitmap.recycle()
                }
                return bitmap
            }
        }
        return kvBitmap
    }

    /**
     * Scales the blurred image to the window first, then crops it to the window ratio: wider
     * images keep the right side, taller ones the vertical middle. The ratio is taken from the
     * unscaled input, so the crop fractions assume the scaling preserved the aspect ratio. A zero
     * window size returns the input untouched.
     */
    fun getRightCropBlurBackground(kvBitmap: Bitmap): Bitmap {
        val resolutionWidth = ScreenUtils2.getWindowWidth(activity)
        val resolutionHeight = ScreenUtils2.getWindowHeight(activity)
        SoraLog.verbose(
            "getRightCropBlurBackground: resolutionWidth = $resolutionWidth, resolutionHeight = $resolutionHeight"
        )
        if (resolutionWidth != 0 && resolutionHeight != 0) {
            val scaledBitmap =
                ImageUtils2.scaleBitmapMaintainingAspectRatio(kvBitmap, resolutionWidth, resolutionHeight)
            val width = resolutionWidth.toFloat()
            val height = resolutionHeight.toFloat()
            val targetRatio = width / height
            val mainKvBitmapRatio = kvBitmap.width.toFloat() / kvBitmap.height
            val croppedBitmap = if (mainKvBitmapRatio > targetRatio) {
                // Wider than the target: keep the right side
                val adjustedWidth = height * mainKvBitmapRatio
                val scale = (adjustedWidth - width) / adjustedWidth
                Bitmap.createBitmap(
                    scaledBitmap,
                    (scaledBitmap.width * scale).toInt(),
                    0,
                    (scaledBitmap.width * (1 - scale)).toInt(),
                    scaledBitmap.height
                )
            } else if (mainKvBitmapRatio < targetRatio) {
                // Taller than the target: keep the vertical middle
                val adjustedHeight = width / mainKvBitmapRatio
                // Example: a 1920x1080 image in a 2400x1080 window has ratio 1.78 < 2.22. Then
                // adjustedHeight = 2400 / 1.78 = 1350 and scale = 270/1350 = 0.2, so the crop
                // starts 10% down and keeps 80% of the scaled height.
                val scale = (adjustedHeight - height) / adjustedHeight
                Bitmap.createBitmap(
                    scaledBitmap,
                    0,
                    (scaledBitmap.height * scale / 2).toInt(),
                    scaledBitmap.width,
                    (scaledBitmap.height * (1 - scale)).toInt()
                )
            } else {
                scaledBitmap
            }
            // Identity tests decide recycling: the returned bitmap is never recycled, and the
            // scaled copy and the input are each recycled when they are not the result.
            if (scaledBitmap !== croppedBitmap) {
                SoraLog.verbose("getRightCropBlurBackground: scaledBitmap recycle")
                scaledBitmap.recycle()
            }
            if (kvBitmap !== croppedBitmap) {
                SoraLog.verbose("getRightCropBlurBackground: kvBitmap recycle")
                kvBitmap.recycle()
            }
            return croppedBitmap
        }
        return kvBitmap
    }

    /**
     * Guards callSdkLogin2 so that it runs once per login(). It is set before the SDK call and
     * reset only by login().
     */
    private var hasLoadedWallet = false

    private val halfSmall = dp2px(56f)

    // The wallet turns ready on the request's worker thread: the views are refreshed on their own.
    private var eventSubject: () -> Unit = { post { RemindManager.getWalletInfo()?.let { refreshWalletView(it) } } }

    private var disposable2: Disposable? = null

    /**
     * Delays the auto-login loading dialog by 2 s. onLoadingStop disposes it, so an auto-login
     * that finishes sooner never shows the dialog.
     */
    private var autoLoginLoadingDelay: Disposable? = null

    /**
     * Pending 2 s timer before the automatic launchGame(true) that follows login; it is tied to
     * the context's destruction.
     */
    private var launcherDisposable: Disposable? = null

    /**
     * Timer that holds back the post-login cb until 3 s have passed since the cloud login
     * finished; used only in builds without instant launch or speed-up start.
     */
    private var loadingDelayDisposable: Disposable? = null

    /**
     * Created by refreshFreeTime's description lambda and dismissed by the LaunchGameEvent
     * subscriber.
     */
    var mTipOfFreeTimeDialog: TipDialog? = null

    /**
     * Kept across taps on ivCloudTimeDetail, so a second tap closes the popup the first one
     * opened.
     */
    private var coinDetailPopup: PopupWindow? = null

    private val winClose: () -> Unit = {
        Log.d(logTag, "onBackPressed")
    }

    /**
     * Fills the coin card from WalletInfo; exclude-coin builds hide it and bind nothing. A missing
     * coin object counts as 0 minutes. Negative minutes are painted in the error colour, so -15
     * shows a red "-15 " followed by the localised minutes suffix.
     */
    fun refreshCoin(walletInfo: WalletInfo) {
        if (BuildConfig.module_excludeCoin) {
            areaCoin.gone()
        } else {
            areaCoin.show()

            // coinNumExchange gives the minutes shown on the card; coinNum gives the raw coin
            // count used only in the popup text.
            val coinMinutes = walletInfo.coin?.coinNumExchange() ?: 0L
            val cloudCoinRemain = walletInfo.coin?.coinNum ?: 0L

            tvCoinTitle.text = LanguageManager.getString("wallet_coins_title")
            tvCoinCount.text = if (coinMinutes < 0) {
                val spannable = SpannableStringBuilder().appendMultiSpan(
                        "$coinMinutes ",
                        ForegroundColorSpan(
                                ContextCompat.getColor(context, R.color.function_error)
                        )
                )
                spannable.append(LanguageManager.getString("home_wallet_remain_min"))
            } else {
                "$coinMinutes " + LanguageManager.getString("home_wallet_remain_min")
            }

            // The 800 ms click interval and the isShowing check make each tap toggle the popup,
            // and a tap on the popup's content also closes it. The popup text is built at tap time
            // from the minutes, the coin count and the exchange rate captured by this refreshCoin
            // call.
            ivCloudTimeDetail.onClick(800L) {
                if (coinDetailPopup?.isShowing == true) {
                    coinDetailPopup?.dismiss()
                } else {
                    // The argument order must match the placeholders in
                    // "home_wallet_coin_duration_des": the colour and value for coinMinutes, the colour
                    // and value for cloudCoinRemain, then the brand colour and the exchange rate.
                    // The rate falls back to 10 when coin is null.
                    coinDetailPopup = TipPopup.createTipPopup(
                            ivCloudTimeDetail,
                            HtmlStyleConverter.fromHtmlIncludeBody(
                                    LanguageManager.getStringWithArgs(
                                            "home_wallet_coin_duration_des",
                                            arrayOf(
                                                    colorToHex(
                                                            ContextCompat.getColor(
                                                                    context,
                                                                    if (coinMinutes < 0) R.color.function_error else
                                                                        R.color.white_alpha_100
                                                            )
                                                    ),
                                                    coinMinutes,
                                                    colorToHex(
                                                            ContextCompat.getColor(
                                                                    context,
                                                                    if (cloudCoinRemain < 0) R.color.function_error else
                                                                        R.color.white_alpha_100
                                                            )
                                                    ),
                                                    cloudCoinRemain,
                                                    colorToHex(
                                                            ContextCompat.getColor(context, R.color.text_brand_2)
                                                    ),
                                                    walletInfo.coin?.exchange ?: 10
                                            )
                                    )
                            ),
                            gravity = Gravity.LEFT,
                            paddingStart = 12,
                            paddingTop = 12,
                            paddingEnd = 12,
                            paddingBottom = 12,
                            maxWidth = 180,
                            arrowMargin = 4f,
                            arrowWidth = 17.32f,
                            arrowHeight = 6f,
                            elevation = 0f,
                            cornerRadius = CustomizeConfigStore.config?.hintBubble?.background?.radius?.toFloat() ?: 10f,
                            backgroundColorRes = R.color.black_alpha_80,
                            strokeColorRes = com.landaren.combo.account.R.color.transparent)
                    coinDetailPopup?.contentView?.onClick {
                        if (coinDetailPopup?.isShowing == true) {
                            coinDetailPopup?.dismiss()
                        }
                    }
                }
            }

            btnChargeCloudTime.text = LanguageManager.getString("common_charge")

            // On a successful payment (code 0), wallet and notifications are reloaded 11 times,
            // one second apart, starting at once, so the reloads cover 0 to 10 s. Closing the pay
            // dialog pulls the client config and the function-shield config again.
            btnChargeCloudTime.onClick(1000L) {
                ServiceRegistry.getService(PayService::class.java)?.pay(
                        context,
                        callback = {
                            if (it.code == 0) {
                                // refresh wallet and notifications once a second, 11 times
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(11)
                                        .applySchedulers()
                                        .subscribe {
                                            RemindManager.loadWallet(1)
                                            RemindManager.loadNotifications(activity)
                                        }.disposeOnDestroy(activity)
                            }
                        },
                        dialogDismiss = {
                            Box.pullClientConfig(context)
                            CloudConfig.pullFunctionShieldConfig(context)
                        }, source = TrackPlayerRecharge.Source.HomepageCloudCoinButton)
            }
        }
    }

    /**
     * Fills the free-time card: exclude-coin builds use the V2 area, other builds the standard
     * one. A missing freeTime counts as 0, and negative values are painted in the error colour.
     */
    fun refreshFreeTime(walletInfo: WalletInfo) {
        val freeTime = walletInfo.freeTime?.freeTime ?: 0L
        // The description dialog is built at tap time; overseas builds use a different content
        // key. A blank or missing title or description shows the string-error toast instead of an
        // empty dialog.
        val wintip = {
            val title = LanguageManager.getString("title_wallet_free_time_description_dialog")
            val description = if (BuildConfig.isOversea) {
                LanguageManager.getString("content_wallet_free_time_description_dialog_oversea")
            } else {
                LanguageManager.getString("content_wallet_free_time_description_dialog")
            }
            if (title.isNullOrEmpty() || title.isBlank() || description.isNullOrEmpty() || description.isBlank()) {
                showToast(
                    LanguageManager.getString("zennorio_language_get_string_error")
                )
            } else {
                mTipOfFreeTimeDialog = TipDialog(context as AppCompatActivity).apply {
                    this.title = title
                    message = HtmlStyleConverter.fromStyledHtml(description)
                    setCancelable(false)
                }
                mTipOfFreeTimeDialog?.show()
            }
        }
        if (BuildConfig.module_excludeCoin) {
            areaFreeTime.gone()
            areaFreeTimeV2.show()
            tvFreeTimeTitleV2.text = LanguageManager.getString("home_free_time_title")
            val MinText = LanguageManager.getString("home_wallet_remain_min");
            // In V2 the minutes suffix is always 10 sp, whether the value is negative or not; only
            // the number changes colour.
            tvFreeTimeCountV2.text = if (freeTime < 0) {
                var spannable = SpannableStringBuilder()
                        .appendMultiSpan(
                                "$freeTime ",
                                ForegroundColorSpan(
                                        ContextCompat.getColor(context, R.color.function_error)
                                )
                        )
                spannable.appendMultiSpan(
                        MinText,
                        AbsoluteSizeSpan(sp2px(10))
                )
            } else SpannableStringBuilder().append("$freeTime ")
                    .appendMultiSpan(MinText, AbsoluteSizeSpan(sp2px(10)))

            // V2 opens the description from btnDesMore, while the standard card uses
            // ivFreeTimeDetail.
            btnDesMore.onClick {
                wintip()
            }

        } else {
            areaFreeTime.show()
            areaFreeTimeV2.gone()
            tvFreeTimeTitle.text = LanguageManager.getString("home_free_time_title")
            tvFreeTimeCount.text = if (freeTime < 0) {
                val spannable = SpannableStringBuilder().appendMultiSpan(
                        "$freeTime ",
                        ForegroundColorSpan(
                                ContextCompat.getColor(context, R.color.function_error)
                        )
                )
                spannable.append(LanguageManager.getString("home_wallet_remain_min"))
            } else {
                "$freeTime " + LanguageManager.getString("home_wallet_remain_min")
            }
            ivFreeTimeDetail.onClick {
                wintip()
            }
        }
    }

    /**
     * Holds the raw deferred-deeplink JSON strings that checkRennotroStartGame has already
     * launched, so the same deeplink starts the game at most once per page instance.
     */
    private var announcementIds: MutableList<String> = mutableListOf()

    /**
     * Switches the pass card between a trial card, a paid card and no card. The trial and paid
     * variants differ in icon, texts and tip button, and share the privilege row and the compact
     * renew button. The buy or renew button is rebound at the end in every case.
     */
    fun updateWalletInfo(wallet: WalletInfo) {
        if (wallet.cardAvailable()) {
            iconCloudPass.show()
            tvRemindTimeTitle.show()
            // Trial cards show a tip icon that opens a non-cancelable explanation dialog. The
            // subtitle switches to the expiry warning once cardAlmostDisable reports true.
            if (wallet.playCard?.isTrialPlayCard() == true) {
                // 试用卡
                iconCloudPass.setImageResource(R.drawable.icon_general_trialpass)
                tvCloudPass.text = LanguageManager.getString("zennorio_trial_play_card")
                // 过期提醒
                if (wallet.playCard?.cardAlmostDisable() == true) {
                    tvCloudPassSubtitle.text = LanguageManager.getString(
                            "wallet_playcard_activated_tips_about_exprie"
                    )
                } else {
                    tvCloudPassSubtitle.text = LanguageManager.getString(
                            "zennorio_trial_play_card_in_trying"
                    )
                }
                // 试用卡剩余时间
                tvRemindTimeTitle.text = LanguageManager.getString("zennorio_trial_play_card_remain_label")
                // icon
                ivCloudPassTip.show()
                ivCloudPassTip.onClick {
                    // 试用卡提示
                    val tipsDialog = TipDialog(activity)
                    tipsDialog.setCancelable(false)
                    tipsDialog.title = LanguageManager.getString("title_trial_play_card_description_dialog")
                    tipsDialog.message = LanguageManager.getString("content_trial_play_card_description_dialog")
                    tipsDialog.show()
                }
                // 升级按钮
                btnSpeedUp.text = LanguageManager.getString("trial_playcard_upgrade_btn")
            } else {
                // 非试用卡
                iconCloudPass.setImageResource(R.drawable.icon_cloudpass)
                tvCloudPass.text = LanguageManager.getString("zennorio_wallet_play_card")
                // 过期提醒
                if (wallet.playCard?.cardAlmostDisable() == true) {
                    tvCloudPassSubtitle.text = LanguageManager.getString("wallet_playcard_activated_tips_about_exprie")
                } else {
                    tvCloudPassSubtitle.text = LanguageManager.getString("wallet_playcard_activated_tips_normal")
                }
                tvRemindTimeTitle.text = LanguageManager.getString("wallet_playcard_remain")
                // icon
                ivCloudPassTip.gone()
                btnSpeedUp.text = LanguageManager.getString("zennorio_wallet_card_renew")
            }

            ivCornerMaskPaid.show()
            ivCornerMaskUnpaid.gone()

            // 机时图标
            tvPrivilegeUnlimitedTime.gone()
            dividerNoCloudPass.gone()
            tvPrivilegeExpressQueue.gone()
            tvRemindTime.show()
            // The remaining-time text is HTML from homeCardRemind, and falls back to an empty
            // string when there is no play card.
            tvRemindTime.text = wallet.playCard?.homeCardRemind(context)?.let {
                HtmlStyleConverter.fromHtmlIncludeBody(it)
            } ?: ""
            dividerHasCloudPass.show()

            llUsageAndPrivilege.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = 11.dp2px()
            }
            val unlimitedPlayTimeIconEnabled = Box.getBoolean("enable_unlimited_play_time_icon", true)
            // In the card branch the fast-channel icon is also hidden while
            // ZennoRioConfig.falseFlagH is true. The no-card branch reads only the Box flag.
            val fastChannelIconEnabled = Box.getBoolean("enable_fast_channel_icon", true) && !ZennoRioConfig.falseFlagH

            iconPrivilegeUnlimitedTime.setDrawableLeftWithSize(R.drawable.icon_maincard_privilege_unlimite_time, 2.dp2px(), 8.dp2px(), 8.dp2px())
            iconPrivilegeFastChannel.setDrawableLeftWithSize(R.drawable.icon_maincard_privilege_express_queue, 2.dp2px(), 8.dp2px(), 8.dp2px())
            // With both privilege icons shown, a "zh" language code puts them side by side with a
            // 6 dp gap, while other languages stack them vertically with no gap. With one icon the
            // row stays horizontal. With none, two invisible icons keep the row's height.
            if (fastChannelIconEnabled && unlimitedPlayTimeIconEnabled) {
                iconPrivilegeUnlimitedTime.show()
                iconPrivilegeFastChannel.show()
                if (app.util.LanguageManager.getSpLanguageCode(true) == "zh") {
                    llPrivilege.orientation = LinearLayout.HORIZONTAL
                    iconPrivilegeFastChannel.updateLayoutParams<LinearLayout.LayoutParams> {
                        leftMargin = 6.dp2px()
                    }
                } else {
                    llPrivilege.orientation = LinearLayout.VERTICAL
                    iconPrivilegeFastChannel.updateLayoutParams<LinearLayout.LayoutParams> {
                        leftMargin = 0.dp2px()
                    }
                }
            } else if (unlimitedPlayTimeIconEnabled) {
                iconPrivilegeUnlimitedTime.show()
                iconPrivilegeFastChannel.gone()
                iconPrivilegeFastChannel.updateLayoutParams<LinearLayout.LayoutParams> {
                    leftMargin = 6.dp2px()
                }
                llPrivilege.orientation = LinearLayout.HORIZONTAL
            } else if (fastChannelIconEnabled) {
                iconPrivilegeUnlimitedTime.gone()
                iconPrivilegeFastChannel.show()
                iconPrivilegeFastChannel.updateLayoutParams<LinearLayout.LayoutParams> {
                    leftMargin = 0
                }
                llPrivilege.orientation = LinearLayout.HORIZONTAL
            } else {
                iconPrivilegeUnlimitedTime.invisible()
                iconPrivilegeFastChannel.invisible()
                // 占位
                iconPrivilegeFastChannel.updateLayoutParams<LinearLayout.LayoutParams> {
                    leftMargin = 6.dp2px()
                }
                llPrivilege.orientation = LinearLayout.HORIZONTAL
            }

            iconPrivilegeUnlimitedTime.text = LanguageManager.getString("unlimited_play_time_title")
            iconPrivilegeFastChannel.text = LanguageManager.getString("fast_channel_title")
            llPrivilege.show()

            // The card branch makes the button left-aligned, 9 sp, with a 60 dp minimum width; the
            // no-card branch below centres it at 12 sp with a 120 dp minimum width.
            btnSpeedUp.updateLayoutParams<ConstraintLayout.LayoutParams> {
                horizontalBias = 0f
                leftMargin = 10.dp2px()
            }
            btnSpeedUp.setBackgroundResource(R.drawable.selector_home_cloudpass_20)
            btnSpeedUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9.sp2px().toFloat())
            btnSpeedUp.minWidth = 60.dp2px()
            btnSpeedUp.setPadding(12.dp2px(), 0, 12.dp2px(), 0)
        } else {
            // 无云卡
            ivCloudPassTip.gone()
            iconCloudPass.gone()
            tvCloudPass.text = LanguageManager.getString("wallet_playcard_not_activated_title")
            tvCloudPassSubtitle.text = LanguageManager.getString("wallet_playcard_not_activated_tips")

            ivCornerMaskPaid.gone()
            ivCornerMaskUnpaid.show()

            val unlimitedPlayTimeIconEnabled = Box.getBoolean("enable_unlimited_play_time_icon", true)
            val fastChannelIconEnabled = Box.getBoolean("enable_fast_channel_icon", true)

            // 机时图标
            tvPrivilegeUnlimitedTime.text = LanguageManager.getString("unlimited_play_time_title")
            tvPrivilegeExpressQueue.text = LanguageManager.getString("fast_channel_title")

            // Without a card the privilege texts sit in llUsageAndPrivilege. With both shown the
            // bottom margin is 11 dp, and with only one it grows to 42 dp. With none, all three
            // views stay invisible at 11 dp.
            if (unlimitedPlayTimeIconEnabled && fastChannelIconEnabled) {
                llUsageAndPrivilege.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomMargin = 11.dp2px()
                }

                tvPrivilegeUnlimitedTime.show()
                dividerNoCloudPass.show()
                tvPrivilegeExpressQueue.show()
            } else if (unlimitedPlayTimeIconEnabled) {
                llUsageAndPrivilege.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomMargin = 42.dp2px()
                }

                tvPrivilegeUnlimitedTime.show()
                dividerNoCloudPass.gone()
                tvPrivilegeExpressQueue.gone()
            } else if (fastChannelIconEnabled) {
                llUsageAndPrivilege.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomMargin = 42.dp2px()
                }

                tvPrivilegeUnlimitedTime.gone()
                dividerNoCloudPass.gone()
                tvPrivilegeExpressQueue.show()
            } else {
                llUsageAndPrivilege.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomMargin = 11.dp2px()
                }

                tvPrivilegeUnlimitedTime.invisible()
                dividerNoCloudPass.invisible()
                tvPrivilegeExpressQueue.invisible()
            }

            tvRemindTimeTitle.gone()
            tvRemindTime.gone()
            dividerHasCloudPass.gone()
            llPrivilege.gone()
            btnSpeedUp.updateLayoutParams<ConstraintLayout.LayoutParams> {
                horizontalBias = 0.5f
                leftMargin = 0
            }
            btnSpeedUp.setBackgroundResource(R.drawable.selector_home_cloudpass_26)
            btnSpeedUp.text = LanguageManager.getString("zennorio_wallet_card_open")
            btnSpeedUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.sp2px().toFloat())
            btnSpeedUp.minWidth = 120.dp2px()
            btnSpeedUp.setPadding(16.dp2px(), 0, 16.dp2px(), 0)
        }
        // Same post-payment polling as the coin charge button: 11 reloads one second apart once
        // code 0 arrives. Only the tracked recharge source differs.
        btnSpeedUp.onClick(1000L) {
            ServiceRegistry.getService(PayService::class.java)?.pay(context, {
                if (it.code == 0) {
                    // 起定时器
                    Observable.interval(
                            0L,
                            1L,
                            TimeUnit.SECONDS
                    ).take(11L).applySchedulers().subscribe {
                        RemindManager.loadWallet(1)
                        RemindManager.loadNotifications(activity)
                    }.disposeOnDestroy(activity)
                }
            }, dialogDismiss = {
                Box.pullClientConfig(context)
                CloudConfig.pullFunctionShieldConfig(context)
            }, source = TrackPlayerRecharge.Source.HomepagePlayCardButton)
        }
    }

    /**
     * Becomes true the first time blurWalletView runs and is never reset here. isLaunchFinished
     * returns it, and changeHomepageLayout blurs while it is still false.
     */
    private var blurry = false

    /**
     * Shows the splash overlay. Lifting a finger on it starts a login when nobody is signed in and
     * no blacklist dialog is showing. Instant-launch builds also load the loading animation into
     * iv_loading.
     */
    fun setupInstantLaunchView() {
        findViewById<FrameLayout>(R.id.flInstantLaunch).show()

        findViewById<FrameLayout>(R.id.flInstantLaunch).setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                if (!UserSession.hasUserId() && !BlackListUtils.isDialogShowing()) {
                    login()
                }
            }
            // Returning true consumes every touch, so views beneath the overlay receive none while
            // it is visible.
            true
        }
        if (BuildConfig.module_instantLaunch) {
            // The loaded drawable is cast to WebpDrawable without a check, so the animation
            // resource must decode as an animated WebP.
            Glide.with(context)
                 .load(com.landaRen.cloudgames.Nap.R.drawable.animation_loading_bangbu_run)
                 .into(object : SimpleTarget<Drawable>() {
                     override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?) {
                         findViewById<ImageView>(R.id.iv_loading).setImageDrawable(resource)
                         (resource as WebpDrawable).let {
                             it.setLoopCount(0)
                             it.start()
                         }
                     }
                 })
        }
    }

    /**
     * Fades the splash logo and plate number out over 250 ms. At the end it can reveal the loading
     * animation and record the start time that onLoadFinished uses for the slow-loading report. It
     * animates only while the overlay is not gone and the logo is fully opaque; any other call,
     * including a repeat after the fade, runs onEnd at once.
     */
    fun hideSplashLogo(showLoading: Boolean, onEnd: (() -> Unit)?) {
        if (findViewById<FrameLayout>(R.id.flInstantLaunch).visibility != View.GONE
            && findViewById<ImageView>(R.id.vSplashBgLogo).alpha == 1f
        ) {
            if (disposable?.isDisposed?.not() == true) {
                disposable?.dispose()
            }
            val alphaAni = ValueAnimator.ofFloat(1f, 0f)
            alphaAni.duration = 250L
            // ComboCompact, when registered, is asked to hide the login-success message as the
            // fade begins.
            ServiceRegistry.getService(ComboCompact::class.java)?.hideLoginSuccessMessageWithDuration()
            alphaAni.start()
            alphaAni.addUpdateListener {
                val value = it.animatedValue as Float
                findViewById<ImageView>(R.id.vSplashBgLogo).alpha = value
                findViewById<ImageView>(R.id.ivPlateNumber).alpha = value
            }
            alphaAni.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // 需要时显示加载动画，并记录开始显示的时间
                    if (showLoading) {
                        lastUpdateTime = System.currentTimeMillis()
                        findViewById<ImageView>(R.id.iv_loading).show()
                    }
                    onEnd?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            return
        }
        onEnd?.invoke()
    }

    private var disposable: Disposable? = null

    private var lastUpdateTime = 0L

    /**
     * Fades the overlay out over 500 ms and then sets it gone, keeping the splash up for at least
     * 2 s after the application attached. Example: a startup cost of 800 ms delays the fade by
     * 1200 ms, while 2500 ms fades at once. Nothing happens unless the overlay is visible.
     */
    fun fadeOutInstantLaunch() {
        if (findViewById<FrameLayout>(R.id.flInstantLaunch).visibility != View.VISIBLE) {
            return
        }
        findViewById<FrameLayout>(R.id.flInstantLaunch).post {
            val showSplash: () -> Unit = {
                val alphaAni = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.flInstantLaunch), "alpha", 1f, 0f)
                alphaAni.apply {
                    duration = 500L
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<FrameLayout>(R.id.flInstantLaunch).gone()
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationStart(animation: Animator) {
                        }

                    })
                    start()
                }
            }
            val startUpCost = System.currentTimeMillis() - CloudApplication.app.mTimeOfAttachBase

            SoraLog.verbose("MainGameHomePage: startUpCost : ${startUpCost}")

            if (startUpCost >= 2000L) {
                showSplash()
            } else {
                postDelayed(showSplash, 2000L - startUpCost)
            }
        }
    }

    /**
     * Returns blurry, which only blurWalletView sets, so this reports true once the wallet
     * background has been handled a first time.
     */
    fun isLaunchFinished(): Boolean {
        return blurry
    }

    /**
     * setDispatchLinkFlagValue(false) and setDispatchLinkFlag(true) run before the early return,
     * so they apply even when the overlay is already gone. A visible loading animation triggers
     * the slow-loading report before the fade.
     */
    fun onLoadFinished() {
        AppPrefKeys.AppPrefState.instance.setDispatchLinkFlagValue(false)
        AppPrefKeys.AppPrefState.instance.setDispatchLinkFlag(true)
        if (findViewById<FrameLayout>(R.id.flInstantLaunch).visibility != View.VISIBLE) {
            return
        }
        if (disposable?.isDisposed?.not() == true) {
            disposable?.dispose()
        }
        // 如果加载动画仍在显示，则记录慢加载埋点
        if (findViewById<ImageView>(R.id.iv_loading).isVisible()) {
            // toSeconds truncates: loading shown 3700 ms after lastUpdateTime reports 3.
            ActionType.API_SLOW_LOADING.trackWithBody(TrackApiSlowLoading(
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - lastUpdateTime)
            ))
        }
        fadeOutInstantLaunch()
    }

    /**
     * 处理分辨率变化
     */
    fun isResolutionChanged(): Boolean {
        // Stores the size as longer side x shorter side, so a rotation does not count as a change:
        // 2400x1080 either way. The first call with nothing stored only records the size and
        // returns false. A zero side returns false without touching the preference.
        val resolutionWidth = ScreenUtils2.getMaxWindowSide(activity)
        val resolutionHeight = ScreenUtils2.getMinWindowSide(activity)
        SoraLog.verbose("isResolutionChange: resolutionWidth = $resolutionWidth, resolutionHeight = $resolutionHeight")
        if (resolutionWidth > 0 && resolutionHeight > 0) {
            val sp = SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_DEFAULT)
            val oldResolution = sp.getString(KEY_OLD_RESOLUTION, "")
            val resolution = "${resolutionWidth}x${resolutionHeight}"

            // 旧分辨率为空时，则表示首次启动，更新缓存。
            if (oldResolution.isNullOrEmpty()) {
                sp.putString2(KEY_OLD_RESOLUTION, resolution)
                return false
            }

            val changed = resolution != oldResolution
            if (changed) {
                sp.putString2(KEY_OLD_RESOLUTION, resolution)
            }
            return changed
        }

        return false
    }

    /**
     * Preference key for the last seen size, read and written only by isResolutionChanged.
     */
    private val KEY_OLD_RESOLUTION = "key_old_resolution"

    /**
     * Every path hands off elseAction. It runs directly when the module is off, when the list is
     * null or empty, or on a request error. Otherwise it goes to showNotifyMessageDialog together
     * with the login-timing messages, and that method runs it at once when none match.
     */
    fun checkLoginNotifyMessages(elseAction: () -> Unit) {
        if (!BuildConfig.module_listNotifyMessage) {
            elseAction()
            return
        }
        val api = RetrofitClient.getOrCreate(NotifyMessageApi::class.java)
        // The ToastErrorHandler is built with both flags false, and its block routes any failure
        // to elseAction, so startup continues after a network error.
        val disposable = api.listNotifyMessage().applySchedulers().subscribe({
            val messages: List<NotifyMessage>? = it.data?.message
            if (messages == null) {
                elseAction()
                return@subscribe
            }
            if (messages.isEmpty()) {
                elseAction()
                return@subscribe
            }

            // The full list, not only the login-timing messages, is stored in LaunchCmdBuilder
            // before filtering.
            LaunchCmdBuilder.setNotifyMessages(messages)

            // A message is kept only when its timing string equals the name of NotifyTiming.LOGIN.
            val loginMessages = messages.filter {
                SoraLog.verbose("Checking message timing: ${it.timing}")
                it.timing == NotifyMessage.NotifyTiming.LOGIN.name
            }

            SoraLog.verbose("Filtered messages size: ${loginMessages.size}")

            showNotifyMessageDialog(loginMessages.toMutableList(), elseAction)
        }, ToastErrorHandler(false, false) { _, _, _ ->
            elseAction()
        })

        disposable.disposeOnDestroy(activity)
    }

    private var startGameAnimator: ObjectAnimator? = null

    /**
     * Shows or hides btnLogin. In instant-launch and speed-up-start builds it also drives the
     * pulsing start-game hint on the splash, which appears only while the overlay is visible and
     * the logo still fully opaque.
     */
    fun setLoginButtonVisible(needShow: Boolean) {
        if (needShow) {
            findViewById<TextView>(R.id.btnLogin).show()
            if (!BuildConfig.module_instantLaunch && !BuildConfig.module_speedUpStart) {
                return
            }
            if (findViewById<FrameLayout>(R.id.flInstantLaunch).visibility == View.VISIBLE && findViewById<ImageView>(R.id.vSplashBgLogo).alpha == 1f) {

                fun animation() {
                    // Cancelling first keeps a single infinite animator. The alpha goes 1, 0.3, 1
                    // over each second and reverses until the hint is hidden.
                    startGameAnimator?.cancel()
                    startGameAnimator = ObjectAnimator.ofFloat(findViewById<StrokeTextView>(R.id.tvStartGame), "alpha", 1f, 0.3f, 1f).apply {
                        duration = 1000L
                        repeatCount = ObjectAnimator.INFINITE
                        repeatMode = ObjectAnimator.REVERSE
                        start()
                    }
                }

                findViewById<StrokeTextView>(R.id.tvStartGame).setText(LanguageManager.getString("instant_launch_click_tip"))
                findViewById<StrokeTextView>(R.id.tvStartGame).show()

                CustomizeConfigStore.config?.let { config ->
                    val logoBtnConfig = config.logoStartGameBtn
                    // The stroke is turned off only when the config has a logoStartGameBtn entry
                    // whose stroke is false; a missing entry keeps the stroke.
                    if (logoBtnConfig != null && !logoBtnConfig.stroke) {
                        findViewById<StrokeTextView>(R.id.tvStartGame).setStrokeEnable(false)
                    }
                }

                animation()
            }
        } else {
            findViewById<TextView>(R.id.btnLogin).gone()
            if (!BuildConfig.module_instantLaunch && !BuildConfig.module_speedUpStart) {
                return
            }
            startGameAnimator?.cancel()
            startGameAnimator = null
            findViewById<StrokeTextView>(R.id.tvStartGame).gone()
        }
    }

    /**
     * Posted so the logo has been measured. Height becomes 13% of the window's shorter side and
     * width keeps the measured aspect ratio. Example: a 1080 px shorter side gives 140 px height,
     * and a 3:1 logo then becomes 420 px wide.
     */
    fun adjustLogoSize() {
        ivHomeLogo.post {
            val layoutParams = ivHomeLogo.layoutParams
            if (layoutParams != null) {
                val logoRatio = ivHomeLogo.measuredWidth.toFloat() / ivHomeLogo.measuredHeight
                SoraLog.d(
                    "init: ivHomeLogo.layoutParams change begin height = " + ivHomeLogo.measuredHeight + ", width = "
                            + ivHomeLogo.measuredWidth + ", logoRatio = " + logoRatio
                )
                // logo height follows the activity's shorter side, width keeps the logo's aspect ratio
                layoutParams.height = (ScreenUtils2.getMinWindowSide(activity) * 0.13).toInt()
                layoutParams.width = (layoutParams.height * logoRatio).toInt()
                ivHomeLogo.layoutParams = layoutParams
                SoraLog.d(
                    "init: ivHomeLogo.layoutParams change end height = " + layoutParams.height + ", width = "
                            + layoutParams.width + ", activityMinWidth = "
                            + ScreenUtils2.getMinWindowSide(activity)
                )
            }
        }
    }

    /**
     * Only MSG_STATE_NONE (0) hides the dot; any other value shows it.
     */
    fun updateMsgDot(state: Int) {
        if (state == MSG_STATE_NONE) {
            mMessageRedDot.gone()
        } else {
            mMessageRedDot.show()
        }
    }

    /**
     * Opens one dialog per notification, in list order. A msg that fails to parse, or whose
     * isSupport() is false, is skipped. Refunds also receive createAt, gift rewards get
     * GiftRewardDialog, and everything else gets RewardDialog.
     */
    fun showNotificationPops(pops: List<Notification>) {
        for (notification in pops) {
            val msg = GsonUtils2.fromJson(notification.msg, NotificationMsg::class.java)
                ?.takeIf { it.isSupport() } ?: continue
            when {
                msg.isRefund() -> RefundDialog(activity, notification.id, msg, notification.createAt).show()
                msg.isGiftReward() -> GiftRewardDialog(activity, notification.id, msg).show()
                else -> RewardDialog(activity, notification.id, msg).show()
            }
        }
    }

    /**
     * Runs on every refresh: it reloads the user-center dot, preloads news and applies pending
     * banner rows. Logged in, it shows the account controls and the passport id and starts the
     * remind loads. Logged out, it hides those controls and applies style currentState, which
     * hides banner and wallet. The download button is updated in both cases.
     */
    fun onLoginStateChanged(hasLogin: Boolean) {
        refreshUserInfo()
        HomeNewsManager.preload(context)
        refreshBanner()
        if (hasLogin) {
            setLoginButtonVisible(false)
            aidLayout.show()
            llBtnList.show()
            btnLauncher.show()
            refreshLanguageText()
            tvAid.text = LanguageManager.getFormattedString(
                "zennorio_passport_id",
                *arrayOf<Any>(UserSession.getUserId())
            )
            RemindManager.loadRedDot()
            RemindManager.loadRedDotStatus()
            refreshUserCenterRedDot(RemindManager.getHasRedDot())
            RemindManager.loadWallet()
            // The announcement load starts 2 s after the other remind loads.
            getMainHandler().postDelayed({
                RemindManager.loadAnnouncement(activity)
            }, 2000L)
            // With the announcement key enabled the whole btnMsg group is hidden; otherwise ivMsg
            // is shown.
            if (!CloudConfig.isKeyEnabled(context, "cg.key_function_announcement")) {
                ivMsg.show()
            } else {
                btnMsg.gone()
            }
            // The scan button needs the QR-code key off and the login SDK's has_scan_func answer
            // to equal the string "true".
            val hasScanFunc = TorviNorManager.instance.loginInvokeReturn("has_scan_func", "")
            SoraLog.d("HAS_SCAN_FUNC : $hasScanFunc")
            if (!CloudConfig.isKeyEnabled(context, "cg.key_function_qrcode") && hasScanFunc == "true") {
                ivBtnScanQrcode.show()
            } else {
                ivBtnScanQrcode.gone()
            }
            RemindManager.loadNotifications(activity)
        } else {
            aidLayout.gone()
            llBtnList.gone()
            btnLauncher.gone()
            applyLayoutStyle(currentState)
        }
        updateDownloadButton()
    }

    /**
     * With at most one row the indicator is hidden and the banner area gets a 4 dp bottom margin;
     * with two or more rows the indicator shows and the margin is 0. Nothing happens when the
     * banner view is missing.
     */
    fun setBannerData(banners: List<QueueNewsRow>) {
        val banner = this.banner
        if (banner != null) {
            banner.setDatas(banners)
            if (banners.size <= 1) {
                homeBannerIndicator.gone()
                val params = areaBanner.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = dp2px(4)
                areaBanner.layoutParams = params
            } else {
                homeBannerIndicator.show()
                val params = areaBanner.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = dp2px(0)
                areaBanner.layoutParams = params
            }
        }
    }

    fun refreshLanguageText() {
        btnLauncher.text = LanguageManager.getString("launcher_start_game")
        btnLogin.text = LanguageManager.getString("main_page_login_tip")
        tvLoading.text = LanguageManager.getString("main_page_loading")
        tvBetaTip.text = LanguageManager.getString("home_background_testinfo")
        // The area label shows only when area dividing is off and an area key is set; its text is
        // the current-area prefix followed by the localised area name.
        if (!CloudConfig.isDividingAreaEnabled(context) && !WalletDataCenter.areaI18nKey.isBlank()) {
            tvHomeTabSelectedArea.show()
            tvHomeTabSelectedAreaDivider.show()
            val areaText = LanguageManager.getString("area_current", "") +
                    LanguageManager.getString(WalletDataCenter.areaI18nKey, "")
            tvHomeTabSelectedArea.text = areaText
        } else {
            tvHomeTabSelectedArea.gone()
            tvHomeTabSelectedAreaDivider.gone()
        }
        QueueFloatingManager.refreshOnResume(activity)
    }

    @SuppressLint("CheckResult")
    fun refreshWalletView(wallet: WalletInfo) {
        // With the wallet key enabled nothing is filled, and style currentState hides the wallet.
        // Otherwise the three cards are filled, the charge key decides the charge buttons (enabled
        // hides both), and changeHomepageLayout picks the style again.
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_wallet")) {
            applyLayoutStyle(currentState)
            return
        }
        refreshCoin(wallet)
        refreshFreeTime(wallet)
        updateWalletInfo(wallet)
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
            btnChargeCloudTime.gone()
            setPlayCardPayBtnVisible(false)
        } else {
            btnChargeCloudTime.show()
            setPlayCardPayBtnVisible(true)
        }
        SoraLog.d("refreshWalletView: call changeHomepageLayout")
        changeHomepageLayout()
    }

    /**
     * Puts the home background (kv) and its blurred twin on screen, steered by four preference
     * values: the kv md5 and blur md5 in use, the newest download for this resolution, and that
     * download's blur md5. A newer complete download is applied and recorded. Otherwise, with
     * setCurrent, the kv in use or the built-in images are reapplied. A false return also posts
     * false to loginStateFlow.
     */
    fun replaceMainKVIfNeed(setCurrent: Boolean): Boolean {
        // The resolution string suffixes the newest-download key, so each screen size keeps its
        // own recorded kv.
        val recentestGreyPath = ActivityUtils.getResolution(activity)
        val currentKvMd5 = SPUtils.getSharedPreferences().getString("key_md5_kv_in_use_new_style", "")
        val currentBlurKvMd5 = SPUtils.getSharedPreferences().getString("key_md5_blur_kv_in_use_new_style", "")
        val recentestDownloadKv = SPUtils.getSharedPreferences().getString("key_md5_kv_recentest_downloaded_new_style$recentestGreyPath", "")
        val recentestBlurDownloadMd5 = SPUtils.getSharedPreferences().getString("key_kv_md5_to_blur_md5_new_style$recentestDownloadKv", "")
        SoraLog.d(
            "replaceMainKVIfNeed begin: currentKvInUsed = $currentKvMd5, recentestDownloaded = $recentestDownloadKv"
                    + "currentBlurKvInUsed = $currentBlurKvMd5, recentestBlurDownloadMd5 = $recentestBlurDownloadMd5"
        )

        // The download is used when both its md5 and its blur md5 are known, and either in-use
        // value is missing or differs from them.
        if (!recentestDownloadKv.isNullOrEmpty() && !recentestBlurDownloadMd5.isNullOrEmpty() &&
            (currentKvMd5.isNullOrEmpty() || currentBlurKvMd5.isNullOrEmpty() || currentKvMd5 != recentestDownloadKv || currentBlurKvMd5 != recentestBlurDownloadMd5)
        ) { // 更新主页kv资源
            val imgFile = KvFileManager.getKvFile(context, recentestDownloadKv)
            try {
                val dkvBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                // decodeFile returns null for a missing or unreadable file, which makes the
                // non-null crop parameter throw into the catch. On success the decoded bitmap may
                // be recycled by the crop, so only cropKvBitmap is used afterwards.
                val cropKvBitmap = getRightCropBackground(dkvBitmap)
                ivGameBackground.setImageBitmap(cropKvBitmap)
                GarreTixCache.blurBackground(activity, flRoot)
                if (!recentestBlurDownloadMd5.isNullOrEmpty()) {
                    val bgFile = KvFileManager.getBlurFile(context, recentestBlurDownloadMd5)
                    if (isFileExists(bgFile)) {
                        val blurredKvBitmap = BitmapFactory.decodeFile(bgFile.absolutePath)
                        val bitmapForBlur = getRightCropBlurBackground(blurredKvBitmap)
                        GarreTixCache.setBlurredBitmap(bitmapForBlur)
                        // Becomes true only once a blurred bitmap has been handed to
                        // GarreTixCache.
                        loginStateFlow.postValue(true)
                    }
                    // The blur md5 is recorded as in use even when its file does not exist, and
                    // the kv md5 is recorded below. The next call therefore sees this pair as
                    // current.
                    putString2(
                        SPUtils.getSharedPreferences(),
                        "key_md5_blur_kv_in_use_new_style",
                        recentestBlurDownloadMd5
                    )
                }
                putString2(SPUtils.getSharedPreferences(), "key_md5_kv_in_use_new_style", recentestDownloadKv)
                SoraLog.d("replaceMainKVIfNeed: use downLoadKv")
            } catch (e: Exception) {
                e.printStackTrace()
                //老的无法解码的有问题的bitmap需要清除缓存。
                putString2(SPUtils.getSharedPreferences(), "key_md5_kv_recentest_downloaded_new_style$recentestGreyPath", "")
            }
            // Returns true even after the catch has cleared the download key; the next call then
            // finds no newer download and goes to the setCurrent branch.
            return true
        } else if (setCurrent) { // 使用已存在的kv资源
            // Reapplies what is in use: the recorded kv and, when its file exists, the recorded
            // blur. When no kv was ever recorded, the two built-in drawables are used. A null
            // decode skips that image, but flRoot is still blurred. An exception falls through to
            // posting false.
            try {
                var kvBitmap: Bitmap? = null
                var blurBitmap: Bitmap? = null
                if (!currentKvMd5.isNullOrEmpty()) { // 使用上一次的kv资源
                    SoraLog.d("replaceMainKVIfNeed: use currentKv")
                    val currentBlurredMd5 = SPUtils.getSharedPreferences().getString("key_kv_md5_to_blur_md5_new_style$currentKvMd5", "")
                    val imgFile = KvFileManager.getKvFile(context, currentKvMd5)
                    kvBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                    if (!currentBlurredMd5.isNullOrEmpty()) {
                        val bgFile = KvFileManager.getBlurFile(context, currentBlurredMd5)
                        if (isFileExists(bgFile)) {
                            blurBitmap = BitmapFactory.decodeFile(bgFile.absolutePath)
                        }
                    }
                } else { // 使用主包内置的kv资源
                    SoraLog.d("replaceMainKVIfNeed: use defaultKv")
                    kvBitmap = BitmapFactory.decodeResource(resources, com.landaRen.cloudgames.Nap.R.drawable.img_home_bg)
                    blurBitmap = BitmapFactory.decodeResource(resources, com.landaRen.cloudgames.Nap.R.drawable.img_home_bg_blur)
                }
                kvBitmap?.let {
                    val cropKvBitmap = getRightCropBackground(it)
                    ivGameBackground.setImageBitmap(cropKvBitmap)
                }
                GarreTixCache.blurBackground(activity, flRoot)
                blurBitmap?.let {
                    val bitmap = getRightCropBlurBackground(it)
                    SoraLog.d(
                        "replaceMainKVIfNeed: saveHomeKVBlurredBitmapCache, blurBackground.size = "
                                + bitmap.width + "x" + bitmap.height
                    )
                    GarreTixCache.setBlurredBitmap(bitmap)
                    loginStateFlow.postValue(true)
                }
                return true

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        loginStateFlow.postValue(false)
        return false
    }

    /**
     * Created on first use by findCachedView and emptied by clearCache.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Lays out the coin card for a style code. Codes 12 and 13 make one row (title, 9 sp count,
     * info icon, charge button on the right). Code 14 stacks the title over an 11 sp count with
     * the button on the right. Every other code stacks title, count and button vertically. Each
     * branch builds fresh params, dropping earlier constraints.
     */
    fun applyCoinLayout(hit: Int) {//设置余额信息Coin内部布局
        // When m__m is set and reports a redirect for this method's key, the director handles the
        // call and the code below is skipped. Most methods from here on open with the same guard.
        val m__m = MainGameHomePage.m__m
        if (m__m != null && m__m.isRedirect("77205232", 44)) {
            m__m.invocationDispatch("77205232", 44, this, hit)
            return
        }

        if (hit == blurRadiusMedium || hit == endOffset) {

            findCachedView<View>(R.id.tvCoinTitle).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = R.id.tvCoinCount
                    horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    horizontalBias = 0F
                    leftMargin = dp2px(10)
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }

            findCachedView<View>(R.id.tvCoinCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToEnd = R.id.tvCoinTitle
                    leftMargin = dp2px(3)
                    endToStart = R.id.ivCloudTimeDetail
                    topToTop = R.id.tvCoinTitle
                    bottomToBottom = R.id.tvCoinTitle
                }
            (findCachedView<View>(R.id.tvCoinCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(9).toFloat())

            findCachedView<View>(R.id.ivCloudTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2px(10), dp2px(10)).apply {
                    startToEnd = R.id.tvCoinCount
                    leftMargin = dp2px(4)
                    endToStart = R.id.btnChargeCloudTime
                    topToTop = R.id.tvCoinTitle
                    bottomToBottom = R.id.tvCoinTitle
                }

            findCachedView<View>(R.id.btnChargeCloudTime).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                dp2px(20)
            )
                .apply {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    rightMargin = dp2px(12)
                }

            (findCachedView<View>(R.id.btnChargeCloudTime) as TextView).maxWidth = dp2px(106)
        } else if (hit == bottomOffset) {

            findCachedView<View>(R.id.tvCoinTitle).layoutParams =
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(10)
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = R.id.tvCoinCount
                    verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                }


            findCachedView<View>(R.id.tvCoinCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.tvCoinTitle
                    topMargin = dp2px(2)
                    topToBottom = R.id.tvCoinTitle
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }

            (findCachedView<View>(R.id.tvCoinCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(11).toFloat())


            findCachedView<View>(R.id.ivCloudTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2px(10), dp2px(10)).apply {
                    startToEnd = R.id.tvCoinCount
                    leftMargin = dp2px(4)
                    topToTop = R.id.tvCoinCount
                    bottomToBottom = R.id.tvCoinCount
                }


            findCachedView<View>(R.id.btnChargeCloudTime).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                dp2px(20)
            )
                .apply {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    rightMargin = dp2px(12)

                }

            (findCachedView<View>(R.id.btnChargeCloudTime) as TextView).maxWidth = dp2px(106)


        } else {
            findCachedView<View>(R.id.tvCoinTitle).layoutParams =
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(10)
                    rightMargin = dp2px(10)
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin = dp2px(10)
                }


            findCachedView<View>(R.id.tvCoinCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.tvCoinTitle
                    topToBottom = R.id.tvCoinTitle
                    bottomToTop = R.id.btnChargeCloudTime
                    topMargin = dp2px(2)
                    bottomMargin = dp2px(25)
                    // Applies while btnChargeCloudTime is gone, as it is with the charge key
                    // enabled, shrinking the gap under the count from 25 dp to 14 dp.
                    goneBottomMargin = dp2px(14)
                }

            (findCachedView<View>(R.id.tvCoinCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(11).toFloat())


            findCachedView<View>(R.id.ivCloudTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2px(10), dp2px(10)).apply {
                    startToEnd = R.id.tvCoinCount
                    leftMargin = dp2px(4)
                    topToTop = R.id.tvCoinCount
                    bottomToBottom = R.id.tvCoinCount
                }

            findCachedView<View>(R.id.btnChargeCloudTime).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                dp2px(20)
            )
                .apply {
                    startToStart = R.id.tvCoinTitle
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomMargin = dp2px(10)
                }
            (findCachedView<View>(R.id.btnChargeCloudTime) as TextView).maxWidth = dp2px(106)
        }


    }

    /**
     * 根据首页Logo位置与中部banner、钱包区域位置对比，判断是否遮挡，并进行相应的显示缩放调整
     */
    fun updateBannerScale(currentState: Int) {
        // Shrinks areas that would sit under the logo; the parameter shadows the field
        // currentState. Style 12 with an overlap scales only the wallet. Style 11, or any
        // exclude-coin build, scales banner and wallet together and moves the banner down. Any
        // other code, no overlap, or a NaN or infinite ratio resets scale and translation.
        val m__m = MainGameHomePage.m__m
        if (m__m != null && m__m.isRedirect("77205232", 62)) {
            m__m.invocationDispatch("77205232", 62, this, currentState)
            return
        }
        val ivHomeLogo = findCachedView<View>(R.id.ivHomeLogo)
        val areaBanner = findCachedView<View>(R.id.areaBanner)
        val areaWalletInfo = findCachedView<View>(R.id.areaWalletInfo)
        if (currentState != blurRadiusSmall && !BuildConfig.module_excludeCoin) {
            // 仅钱包区域与Logo的碰撞判断以及缩放处理
            if (currentState == blurRadiusMedium && ivHomeLogo.bottom > areaWalletInfo.top) {
                // Example at a density of 3: logo bottom 300 and wallet top 280, plus 10 dp = 30
                // px, gives delta = 50. With a 200 px wallet the ratio is 150/200 x 0.95 = 0.7125.
                val delta = ivHomeLogo.bottom - areaWalletInfo.top + dp2px(endOffsetDP)
                val walletHeight = areaWalletInfo.height * 1F
                val scaleRatio = (walletHeight - delta) / walletHeight * ratioSmallStyle
                if (!scaleRatio.isInfinite() && !scaleRatio.isNaN()) {//排除异常情况
                    areaWalletInfo.scaleX = scaleRatio
                    areaWalletInfo.scaleY = scaleRatio
                    return
                }
            }
        } else {
            //中部banner与Logo的碰撞判断以及缩放处理
            val isBannerHidden = ivHomeLogo.bottom > areaBanner.top
            if (isBannerHidden) {
                // Example: logo bottom 300, banner top 260 and a 30 px gap give delta 70. A 300 px
                // banner and a 200 px wallet make totalHeight 700, so the ratio is 630/700 x 0.95
                // = 0.855, and the banner moves down 200 x 0.145 = 29 px.
                val delta = ivHomeLogo.bottom - areaBanner.top + dp2px(bottomOffsetDP)
                val walletHeight = areaWalletInfo.height.toFloat()
                val totalHeight = areaBanner.height + 2F * walletHeight

                //中部banner缩放系数
                val scaleRatio = (totalHeight - delta) / totalHeight * ratioSmallStyle
                // A total height of zero makes the ratio infinite, which skips the scaling and
                // falls through to the reset.
                if (!scaleRatio.isInfinite() && !scaleRatio.isNaN()) {//排除异常情况
                    areaBanner.scaleX = scaleRatio
                    areaBanner.scaleY = scaleRatio

                    areaBanner.translationY = walletHeight * (1 - scaleRatio)

                    areaWalletInfo.scaleX = scaleRatio
                    areaWalletInfo.scaleY = scaleRatio
                    return
                }
            }
        }
        // 未遮挡或缩放系数异常时还原
        areaBanner.scaleX = 1.0f
        areaBanner.scaleY = 1.0f
        areaBanner.translationY = 0f

        areaWalletInfo.scaleX = 1.0f
        areaWalletInfo.scaleY = 1.0f
    }

    /**
     * After this, the next findCachedView call looks each id up again instead of returning the
     * stored view.
     */
    fun clearCache() {
        val m__m = MainGameHomePage.m__m
        if (m__m != null && m__m.isRedirect("77205232", 78)) {
            m__m.invocationDispatch("77205232", 78, this, *EmptyArgs.EMPTY)
            return
        }
        viewCache?.clear()
    }

    /**
     * Mirrors applyCoinLayout for the free-time card. Codes 12 and 13 give a single 9 sp row. Code
     * 14 and every other code stack the title over an 11 sp count. Only the fallback adds a 2 dp
     * top margin on the count.
     */
    fun applyFreeTimeLayout(hit: Int) {
        val m__m = MainGameHomePage.m__m
        if (m__m != null && m__m.isRedirect("77205232", 45)) {
            m__m.invocationDispatch("77205232", 45, this, hit)
            return
        }

        //设置免费时长信息Coin内部布局
        if (hit == blurRadiusMedium || hit == endOffset) {

            findCachedView<View>(R.id.tvFreeTimeTitle).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = R.id.tvFreeTimeCount
                    leftMargin = dp2px(10)
                    horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    horizontalBias = 0F
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }

            findCachedView<View>(R.id.tvFreeTimeCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToEnd = R.id.tvFreeTimeTitle
                    endToStart = R.id.ivFreeTimeDetail
                    leftMargin = dp2px(3)
                    topToTop = R.id.tvFreeTimeTitle
                    bottomToBottom = R.id.tvFreeTimeTitle
                }
            (findCachedView<View>(R.id.tvFreeTimeCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(9).toFloat())

            findCachedView<View>(R.id.ivFreeTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2px(12), dp2px(12)).apply {
                    startToEnd = R.id.tvFreeTimeCount
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(4)
                    topToTop = R.id.tvFreeTimeCount
                    bottomToBottom = R.id.tvFreeTimeCount
                }
        } else if (hit == bottomOffset) {
            findCachedView<View>(R.id.tvFreeTimeTitle).layoutParams =
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(10)
                    rightMargin = dp2px(10)
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = R.id.tvFreeTimeCount
                    verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                }

            findCachedView<View>(R.id.tvFreeTimeCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.tvFreeTimeTitle
                    topToBottom = R.id.tvFreeTimeTitle
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            (findCachedView<View>(R.id.tvFreeTimeCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(11).toFloat())

            findCachedView<View>(R.id.ivFreeTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2px(12), dp2px(12)).apply {
                    startToEnd = R.id.tvFreeTimeCount
                    leftMargin = dp2px(4)
                    topToTop = R.id.tvFreeTimeCount
                    bottomToBottom = R.id.tvFreeTimeCount
                }
        } else {
            findCachedView<View>(R.id.tvFreeTimeTitle).layoutParams =
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(10)
                    rightMargin = dp2px(10)
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = R.id.tvFreeTimeCount
                    verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                }

            findCachedView<View>(R.id.tvFreeTimeCount).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.tvFreeTimeTitle
                    topToBottom = R.id.tvFreeTimeTitle
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin = dp2px(2)
                }
            (findCachedView<View>(R.id.tvFreeTimeCount) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(11f).toFloat())

            findCachedView<View>(R.id.ivFreeTimeDetail).layoutParams =
                ConstraintLayout.LayoutParams(dp2px(12), dp2px(12)).apply {
                    startToEnd = R.id.tvFreeTimeCount
                    leftMargin = dp2px(4)
                    topToTop = R.id.tvFreeTimeCount
                    bottomToBottom = R.id.tvFreeTimeCount
                }

        }
    }

    /**
     * 按钮列表背景色
     */
    fun applyButtonListBackground() {
        m__m?.let {
            if (it.isRedirect("77205232", 74)) {
                it.invocationDispatch(
                    "77205232",
                    74,
                    this,
                    *EmptyArgs.EMPTY)
                return
            }
        }
        SoraLog.verbose("setBtnListBackgroundColor")
        try {
            val commonBackground = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.black_alpha_50))
            }
            val buttonWidth = findCachedView<RoundImageView>(R.id.ivBtnLogout).width
            // A radius of half the logout button's width makes a circle for square buttons: 96 px
            // wide gives 48. The width is read now, so an unmeasured button yields 0 and square
            // corners.
            commonBackground.cornerRadius = (buttonWidth.toDouble() / 2).toFloat()
            commonBackground.setBounds(
                0,
                0,
                findCachedView<RoundImageView>(R.id.ivBtnLogout).width,
                findCachedView<RoundImageView>(R.id.ivBtnLogout).width)
            listOf(
                findCachedView<RoundImageView>(R.id.ivMsg),
                findCachedView<RoundImageView>(R.id.ivBtnDownload),
                findCachedView<RoundImageView>(R.id.ivBtnUserCenter),
                findCachedView<RoundImageView>(R.id.ivBtnScanQrcode),
                findCachedView<RoundImageView>(R.id.ivBtnLogout),
            ).forEach {
                // A single drawable instance is handed to all five buttons, each through its own
                // posted SetBackgroundRunnable.
                it.post(SetBackgroundRunnable(view = it, drawable = commonBackground))
            }

        } catch (e: Exception) {
            SoraLog.verbose("e: ${e.message}")
        }
    }

    // 延迟加载控件缓存
    fun <T : View> findCachedView(viewId: Int): T {
        m__m?.let {
            if (it.isRedirect("77205232", 77)) {
                return it.invocationDispatch(
                    "77205232",
                    77,
                    this,
                    viewId
                ) as T
            }
        }
        // The map is created on first use. Each id is looked up with findViewById once and then
        // served from the map until clearCache empties it.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var nowCacheView = viewCache?.get(viewId)
        if (nowCacheView == null) {
            nowCacheView = findViewById(viewId)
            viewCache?.put(viewId, nowCacheView)
        }
        return nowCacheView as T
    }

    /**
     * 钱包模块背景色
     */
    fun updateWalletViewBackground() {
        m__m?.let {
            if (it.isRedirect("77205232", 73)) {
                it.invocationDispatch(
                    "77205232",
                    73,
                    this,
                    *EmptyArgs.EMPTY)
                return
            }
        }
        val nowHomePageConfig = CustomizeConfigStore.config
        //取盒子显示，取不到则取本地
        val config = nowHomePageConfig?.homePage?.walletCard?.background?.color ?: ""
        // The Box value takes precedence, and the customise-config colour is only its default. The
        // value must be a JSON object with cloudPass and coinAndFreeTime colour strings; a missing
        // key becomes fully transparent.
        val walletViewBgColor = Box.getString(
            "home_bg_blurry_color",
            config)
        SoraLog.verbose("setWalletViewBackgroundColor")

        try {
            val cornerRadii = CustomizeConfigStore.config
                ?.homePage
                ?.walletCard
                ?.background
                ?.radius
                ?.map { it.dp2px().toFloat() }?.toFloatArray() ?: floatArrayOf(0f, 0f, 0f, 0f)

            val borderColorMap = GsonUtils2.fromJsonMap<String>(walletViewBgColor)

            val cloudPassColor =
                borderColorMap["cloudPass"] ?: "#00000000"
            val freeTimeAndCoinColor =
                borderColorMap["coinAndFreeTime"] ?: "#00000000"

            val cloudPassGradient = GradientDrawable().apply {
                setColor(Color.parseColor(cloudPassColor))
                // GradientDrawable takes eight radii, an x and y pair per corner ordered top-left,
                // top-right, bottom-right, bottom-left, so each configured radius appears twice.
                // Fewer than four radii, invalid JSON or an unparseable colour throw into the
                // catch, which also skips applyButtonListBackground.
                setCornerRadii(
                    floatArrayOf(
                        cornerRadii[0], cornerRadii[0],
                        cornerRadii[1], cornerRadii[1],
                        cornerRadii[2], cornerRadii[2],
                        cornerRadii[3], cornerRadii[3],
                    )
                )
            }

            findCachedView<ConstraintLayout>(R.id.areaCloudPass)
                .background = cloudPassGradient

            val freeTimeAndCoinGradient = GradientDrawable().apply {
                setColor(Color.parseColor(freeTimeAndCoinColor))
                setCornerRadii(
                    floatArrayOf(
                        cornerRadii[0], cornerRadii[0],
                        cornerRadii[1], cornerRadii[1],
                        cornerRadii[2], cornerRadii[2],
                        cornerRadii[3], cornerRadii[3]
                    )
                )
            }

            if (BuildConfig.module_excludeCoin) {
                findCachedView<ConstraintLayout>(R.id.areaFreeTimeV2)
                    .background = freeTimeAndCoinGradient
            } else {
                // The coin card gets its own drawable instance with the same colour and corners as
                // the free-time card's.
                val coinGradient = GradientDrawable().apply {
                    setColor(Color.parseColor(freeTimeAndCoinColor))
                    setCornerRadii(
                        floatArrayOf(
                            cornerRadii[0], cornerRadii[0],
                            cornerRadii[1], cornerRadii[1],
                            cornerRadii[2], cornerRadii[2],
                            cornerRadii[3], cornerRadii[3]
                        )
                    )
                }
                // 币
                findCachedView<ConstraintLayout>(R.id.areaCoin)
                    .background = coinGradient
                // 免费时长
                findCachedView<ConstraintLayout>(R.id.areaFreeTime)
                    .background = freeTimeAndCoinGradient

            }

            //匹配多种按钮的背景
            applyButtonListBackground()
        } catch (e: Exception) {
            SoraLog.verbose("e: ${e.message}")
        }
    }

    /**
     * Unlike createBlurRequest, this positions the blur relative to the capture view's visible
     * rect. It uses the cached home blurred bitmap as a placeholder and delivers the result to
     * this view through the background callback.
     */
    fun View.applyBlurBackground(
        capture: View,
        circleCrop: Boolean,
        radius: Int,
        @ColorInt color: Int,
    ) {
        m__m?.let {
            if (it.isRedirect("77205232", 76)) {
                it.invocationDispatch(
                    "77205232",
                    76,
                    this@MainGameHomePage,
                    this, capture, circleCrop, radius, color)
                return
            }
        }
        SoraLog.verbose("start blurry background for $this")
        val targetLocale = Rect()
        this.getGlobalVisibleRect(targetLocale)
        SoraLog.verbose("blurry background myself : $targetLocale")
        if (targetLocale.width() == 0 || targetLocale.height() == 0) {
            return
        }
        val captureLocale = Rect()
        capture.getGlobalVisibleRect(captureLocale)
        SoraLog.verbose("blurry background capture : $captureLocale")
        if (!captureLocale.contains(targetLocale)) {
            SoraLog.verbose("Capture cannot contains myself, Skip")
            return
        }
        // 动态生成图片
        val cornerRadii = CustomizeConfigStore.config
            ?.homePage
            ?.walletCard
            ?.background
            ?.radius
            ?.map { it.dp2px().toFloat() }?.toFloatArray() ?: floatArrayOf(0f, 0f, 0f, 0f)
        // Example: a target whose visible rect starts at (120, 800), inside a capture rect
        // starting at (0, 100), is sampled from (120, 700) of the capture.
        BlurBuilder.create(this.context)
            .setSourceRect(
                Point(
                    targetLocale.left - captureLocale.left,
                    targetLocale.top - captureLocale.top),
                Size(
                    targetLocale.width(),
                    targetLocale.height()))
            .setRadius(radius)
            .setCornerRadii(
                cornerRadii[0],
                cornerRadii[1],
                cornerRadii[2],
                cornerRadii[3])
            .setCircleCrop(
                circleCrop)
            .setColor(color)
            .setPlaceholder(GarreTixCache.getHomeBlurredBitmap())
            .setCapture(capture)
            .into(object : BlurBuilder.BackgroundBitmapCallback(this@applyBlurBackground) {})
    }

    /**
     * 下载按钮
     */
    fun updateDownloadButton() {
        m__m?.let {
            if (it.isRedirect("77205232", 37)) {
                it.invocationDispatch(
                    "77205232",
                    37,
                    this,
                    *EmptyArgs.EMPTY)
                return
            }
        }
        try {
            // With its key enabled the download entrance is hidden outright; otherwise it follows
            // the Box JSON.
            if (CloudConfig.isKeyEnabled(
                    context,
                    "cg.key_function_download_native_game_entrance")) {
                findCachedView<RoundImageView>(R.id.ivBtnDownload).gone()
                return
            }
            val json = Box.getString(
                "download_native_game_config",
                ""
            )

            // Expects an "android" object holding a boolean enable, an optional disablecps array
            // of channel names and a url string. An empty or malformed value, or a missing enable
            // or url, throws into the catch, which hides the button.
            val androidJson = JSONObject(json).getJSONObject("android")
            val enable = androidJson.getBoolean("enable")
            var finalEnable = enable
            // A channel listed in disablecps turns the button off even when enable is true; the
            // first match ends the loop.
            val disablecps = androidJson.optJSONArray("disablecps")
            if (null != disablecps) {
                val channel = getChannel(context)
                for (i in 0 until disablecps.length()) {
                    if (disablecps.getString(i) == channel) {
                        finalEnable = false
                        break
                    }
                }
            }
            val url = androidJson.getString("url")

            SoraLog.verbose("btnDownload set with box: enable = $finalEnable, url = $url")

            if (finalEnable) {
                findCachedView<RoundImageView>(R.id.ivBtnDownload).show()
                // Tracked as button 8, then the url opens through a plain ACTION_VIEW intent. A
                // failure to start an activity is only logged.
                findCachedView<RoundImageView>(R.id.ivBtnDownload).onClick {
                    ActionType.PLAYER_FRONT_PAGE_BUTTON_CLICK.trackWithBody(
                        TrackPlayerFrontPageButtonClick(button = 8)
                    )
                    try {
                        SoraLog.verbose("btnDownload click: jump to EXTERNAL_BROWSER, enable = $finalEnable, url = $url")
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(url)
                        activity.startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        SoraLog.verbose("btnDownload click: can't jump to EXTERNAL_BROWSER, e=${e.message}")
                    }
                }
            } else {
                findCachedView<RoundImageView>(R.id.ivBtnDownload).gone()
            }
        } catch (e: Exception) {
            SoraLog.verbose("btnDownload: box parse error, e=${e.message}")
            findCachedView<RoundImageView>(R.id.ivBtnDownload).gone()
        }
    }

    /**
     * Builds blur requests for the five round buttons, sampling ivGameBackground with radius 64,
     * circle crop and the black_alpha_40 tint. Buttons with no visible size, or lying outside the
     * background, are left out of the list.
     */
    fun getBlurTargets(): List<Pair<View, BlurEngine.BlurRequest>> {
        m__m?.let {
            if (it.isRedirect("77205232", 36)) {
                return it.invocationDispatch(
                    "77205232",
                    36,
                    this,
                    *EmptyArgs.EMPTY) as List<Pair<View, BlurEngine.BlurRequest>>
            }
        }
        val tasks = ArrayList<Pair<View, BlurEngine.BlurRequest>>()
        listOf(
            findCachedView<RoundImageView>(R.id.ivMsg),
            findCachedView<RoundImageView>(R.id.ivBtnDownload),
            findCachedView<RoundImageView>(R.id.ivBtnUserCenter),
            findCachedView<RoundImageView>(R.id.ivBtnScanQrcode),
            findCachedView<RoundImageView>(R.id.ivBtnLogout),
        ).forEach {
            val task = it.createBlurRequest(
                capture = findCachedView<ImageView>(R.id.ivGameBackground),
                circleCrop = true,
                radius = 64,
                color = ContextCompat.getColor(context, R.color.black_alpha_40))
            if (task != null) {
                tasks.add(Pair(it, task))
            }
        }
        return tasks
    }

    /**
     * Time of the last run that executeWithInterval allowed. It starts at 0, so the first call
     * always runs.
     */
    private var lastExecuteTime: Long = 0

    /**
     * Shows the announcement on the message button. A null info only expires the stored one, and
     * id 0 marks the stored one read. Otherwise an unread announcement is stored as btnMsg's tag,
     * its icon is loaded with Glide, and its words are shown as a tip.
     */
    fun showAnnouncement(announcementInfo: AnnouncementInfo?) {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 19)) {

            director.invocationDispatch("77205232", 19, this, announcementInfo)
        } else {

            if (CloudConfig.isKeyEnabled(
                    context,
                    "cg.key_function_announcement"
                )
            ) {
                // With the announcement key enabled, only the tip is hidden and nothing else
                // changes.
                this.findViewById<TextView>(R.id.tvAnnouncementTip).gone()
                return
            }

            if (announcementInfo == null) {
                val tag =
                    this.findViewById<Group>(R.id.btnMsg).getTag(R.id.tag_announcement_info)
                if (tag != null) {
                    val curAnnouncement = tag as? AnnouncementInfo
                    // endTime is compared in seconds; once it has passed, the icon and the tip
                    // return to their defaults.
                    if (curAnnouncement != null && System.currentTimeMillis() / 1000 >= curAnnouncement.endTime) {
                        this.findViewById<TextView>(R.id.tvAnnouncementTip).gone()
                        setAnnouncementIconState(DEFAULT_STATE)
                        this.findViewById<RoundImageView>(R.id.ivMsg)
                            .setImageResource(R.drawable.selector_btn_nav_message)
                    }
                }
                return
            }

            // An id of 0 acts on the announcement already held in the tag, not on the info passed
            // in.
            if (announcementInfo.id == 0L) {
                markAnnouncementRead()
            } else {
                // 已读就不再显示
                val json =
                    SPUtils.getSharedPreferences2().getString("key_set_of_announcement_id_json", "")
                // Read ids are stored as a JSON list of strings; a null parse gives an empty list.
                val idList: MutableList<String> = if (json != null) {
                    gson.fromJson<MutableList<String>>(json, object : TypeToken<MutableList<String>>() {}.type)
                        ?: ArrayList()
                } else {
                    ArrayList()
                }

                if (idList.contains(announcementInfo.id.toString())) {
                    return
                }
                // The tag is what a later null info, an id of 0 or markAnnouncementRead reads
                // back.
                this.findViewById<Group>(R.id.btnMsg)
                    .setTag(R.id.tag_announcement_info, announcementInfo)

                // Glide skips its memory cache for the icon but caches it on disk with
                // DiskCacheStrategy.ALL.
                Glide.with(activity).load(announcementInfo.icon)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object :
                        SimpleTarget<Drawable>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            setAnnouncementIconState(DEFAULT_STATE)
                            this@MainGameHomePage.findViewById<RoundImageView>(R.id.ivMsg)
                                .setImageResource(
                                    R.drawable.selector_btn_nav_message
                                )
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // A result that arrives after the activity is finishing or destroyed
                            // is ignored.
                            if (!activity.isDestroyed && !activity.isFinishing) {
                                setAnnouncementIconState(ANNOUNCEMENT_ICON_STATE)
                                val cgDrawable = resource as? GifDrawable
                                if (cgDrawable != null) {
                                    // -1 is GifDrawable's loop-forever value; a non-GIF drawable
                                    // is set as it is.
                                    cgDrawable.setLoopCount(-1)
                                    this@MainGameHomePage.findViewById<RoundImageView>(R.id.ivMsg)
                                        .setImageDrawable(cgDrawable)
                                    cgDrawable.start()
                                } else {
                                    this@MainGameHomePage.findViewById<RoundImageView>(R.id.ivMsg)
                                        .setImageDrawable(resource)
                                }
                            }
                        }
                    })
                // fontStyle 0 uses the black label with brand-colour text; any other value uses
                // the yellow label with grey text.
                if (announcementInfo.words.isNotBlank()) {
                    this.findViewById<TextView>(R.id.tvAnnouncementTip).background =
                        if (announcementInfo.fontStyle == 0) ContextCompat.getDrawable(
                            context,
                            R.drawable.lable_home_receive_black
                        ) else ContextCompat.getDrawable(
                            context,
                            R.drawable.lable_home_receive_yellow
                        )
                    this.findViewById<TextView>(R.id.tvAnnouncementTip).setTextColor(
                        if (announcementInfo.fontStyle == 0) ContextCompat.getColor(
                            context,
                            R.color.text_brand_2
                        ) else ContextCompat.getColor(context, R.color.gray_gray01)
                    )
                    this.findViewById<TextView>(R.id.tvAnnouncementTip).show()
                    this.findViewById<TextView>(R.id.tvAnnouncementTip).text =
                        announcementInfo.words
                } else {
                    this.findViewById<TextView>(R.id.tvAnnouncementTip).gone()
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 4)) {

            return director.invocationDispatch("77205232", 4, this, ev) as Boolean
        } else {

            // Without a redirect every event goes to super; ACTION_UP first closes popupWindow
            // when it is showing.
            when (ev.action) {
                MotionEvent.ACTION_UP -> {
                    popupWindow?.takeIf { it.isShowing }?.also {
                        popupWindow?.dismiss()
                    }
                    return super.dispatchTouchEvent(ev)
                }
            }

            return super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Marks the page as blurred. With Box home_bg_blurry on and a cached blurred bitmap, it posts
     * BlurWalletRunnable to run after areaWalletInfo's layout. With the flag off, or no cached
     * bitmap, it falls back to the flat colours of updateWalletViewBackground.
     */
    fun blurWalletView() {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 59)) {

            director.invocationDispatch("77205232", 59, this, *EmptyArgs.EMPTY)
        } else {
            SoraLog.verbose(
                "call blurryWalletView  ".plus(
                    Log.getStackTraceString(
                        Throwable()
                    )
                )
            )
            this.blurry = true
            if (!Box.getBoolean("home_bg_blurry", true)) {
                this.updateWalletViewBackground()
            } else {
                val bitmap = GarreTixCache.getHomeBlurredBitmap()
                if (bitmap != null) {
                    SoraLog.verbose("call blurryWalletView: has cache, call blurryBackground")
                    this.findViewById<ConstraintLayout>(R.id.areaWalletInfo)
                        .post(BlurWalletRunnable(this))
                } else {
                    this.updateWalletViewBackground()
                }
            }

        }
    }

    /**
     * Shows the first message of the list in a dialog; with an empty list the callback runs at once.
     */
    fun showNotifyMessageDialog(
        messageList: List<NotifyMessage>,
        finishCallback: () -> Unit
    ) {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 32)) {

            director.invocationDispatch(
                "77205232", 32, this,
                messageList,
                finishCallback
            )
        } else {
            SoraLog.verbose("showNotifyMessageDialog: messageList.count = ${messageList.size}")

            // Only the first message is shown here. The list and finishCallback are passed on to
            // the confirm and cancel listener objects built below.
            val message = messageList.firstOrNull()

            if (message != null) {
                val messageDialog = MessageRemarkDialog(activity)
                messageDialog.setTitle(message.title)
                messageDialog.setMessage(
                    LanguageManager.formatContent(
                        message.content,
                        *message.getHolderValues().toTypedArray()
                    )
                )
                messageDialog.setConfirmText(message.ack_button.text)
                messageDialog.setCloseButton(message.close_button)
                // The close icon is hidden and the dialog is not cancelable by the user, so the
                // confirm or cancel listeners are the only ways forward.
                messageDialog.setCloseVisible(false)
                messageDialog.setCancelable(false)
                val newFinishCallback = MainGameHomePageListGuard(
                    message,
                    this,
                    messageList,
                    finishCallback
                )
                messageDialog.setOnConfirmListener(
                    ExternalLinkOpener(
                        messageDialog,
                        newFinishCallback,
                        message,
                        this,
                        messageList,
                        finishCallback
                    )
                )
                // A cancel runs newFinishCallback through CallbackInvoker; the same callback
                // object is also given to the confirm listener.
                messageDialog.setOnCancelListener { CallbackInvoker(newFinishCallback)() }
                messageDialog.show()
            } else {
                finishCallback.invoke()
            }

        }
    }

    /**
     * Clears the dispatch-link flag value before launching and reports the attribution event, plus
     * an analytics event in overseas builds. It then starts the game with the saved recommend-area
     * choice, true by default. When GameLauncher invokes its callback, showWithDefault runs 100 ms
     * later.
     */
    fun enterZennoRio(entrance: Int) {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 11)) {
            director.invocationDispatch(
                "77205232",
                11, this,
                entrance
            )
        } else {
            AppPrefKeys.state.setDispatchLinkFlagValue(false)
            val recommend =
                SPUtils.getSharedPreferences2().getBoolean("key_auto_select_recommend_checked", true)

            MHYCombo.attributionModule()?.reportAttribution("cloud_event_1", emptyMap())
            if (BuildConfig.isOversea) {
                EventTracker.logEvent("cloud_event_1", null)
            }

            GameLauncher.startGame(
                activity,
                "nap_cn",
                recommend,
                entrance,
                viewModel = viewModel
            ) {
                postDelayed({
                    showWithDefault()
                }, 100L)
            }
        }
    }

    /**
     * Removing first leaves a single pending autoRefreshTask, and the new run starts immediately.
     */
    fun rescheduleRefresh() {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 67)) {

            director.invocationDispatch("77205232", 67, this, *EmptyArgs.EMPTY)
        } else {
            getMainHandler().removeCallbacks(autoRefreshTask)
            getMainHandler().post(autoRefreshTask)
        }
    }

    /** Calls the login API when a user id is present and ties the subscription to the context. */
    fun fetchHomeData() {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 69)) {

            director.invocationDispatch("77205232", 69, this, *EmptyArgs.EMPTY)
        } else {
            if (UserSession.hasUserId()) {
                CloudApiProvider().loginCall()
                    .applySchedulers()
                    .subscribe(
                        GameLoginConsumer
                        ,
                        ApiErrorHandler(
                            showToast = false,
                            mBlock = LogMessageHandler
                        )
                    )
                    ?.disposeOnDestroyByContext(context)
            }
        }
    }

    /** Register the custom lifecycle observer. */
    fun addLifecycleObserver() {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 68)) {

            director.invocationDispatch("77205232", 68, this, *EmptyArgs.EMPTY)
        } else {
            // Registration is explicit; onDestroy removes the observer again.
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        }
    }

    fun getLastExecuteTime(): Long {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 46)) {
            return director.invocationDispatch("77205232", 46, this, *EmptyArgs.EMPTY) as Long
        }
        return lastExecuteTime
    }

    /**
     * JvmName gives these getters JVM names that do not clash with the accessors Kotlin generates
     * for the properties of the same name.
     */
    @JvmName("patchUpdateDialogOf") fun getMCloudSdkPatchUpdateDialog(): MessageRemarkDialog? {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 53)) {
            return director.invocationDispatch("77205232", 53, this, *EmptyArgs.EMPTY) as MessageRemarkDialog?
        }
        return cloudSdkPatchUpdateDialog
    }

    @JvmName("tipOfFreeTimeDialogOf") fun getMTipOfFreeTimeDialog(): TipDialog? {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 0)) {
            return director.invocationDispatch("77205232", 0, this, *EmptyArgs.EMPTY) as TipDialog?
        }
        return mTipOfFreeTimeDialog
    }

    @JvmName("viewModelOf") fun getViewModel(): SharedViewModel {
        val director = m__m
        if (director != null && director.isRedirect("77205232", 2)) {
            return director.invocationDispatch("77205232", 2, this, *EmptyArgs.EMPTY) as SharedViewModel
        }
        return viewModel
    }

    private var tipOfFreeTimeDialog: TipDialog? = null

    /**
     * Holds the patch dialog so that checkPatchUpdate does not open a second one while this one is
     * showing.
     */
    private var cloudSdkPatchUpdateDialog: MessageRemarkDialog? = null

    /**
     * Starts the SDK login. On success logs in to the cloud game service,
     * initialises the area and then opens the home tab.
     */
    fun callSdkLogin2() {
        // The redirect guard here uses runtimeDirector; without a redirect the body below runs.
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("77205232", 16)) {
                rd.invocationDispatch("77205232", 16, this, *emptyArray<Any?>())
                return
            }
        }
        SoraLog.verbose("MainGameHomePage: begin callSdkLogin")
        // Once an attempt has started, further calls do nothing until login() clears
        // hasLoadedWallet.
        if(hasLoadedWallet){
            return;
        }
        setLoginButtonVisible(false)
        hasLoadedWallet = true
        var loadingDialog: LoadingDialog2? = null
        // Fast-start builds show a loading dialog only if auto-login lasts more than 2 s.
        // onLoadingStop cancels the timer and dismisses any dialog already shown.
        if(BuildConfig.module_instantLaunch || BuildConfig.module_speedUpStart){
            MHYCombo.accountModule()?.registerAutoLoginLoadingListener(object : IAccountModule.IAutoLoginLoadingListener {
                override fun onLoadingStart() {
                    // Each callback below opens with its own runtimeDirector redirect check under
                    // a separate key, and hands the whole callback over when that check applies.
                    runtimeDirector?.let { rd ->
                        if (rd.isRedirect("-67958e34", 0)) {
                            rd.invocationDispatch("-67958e34", 0, this, *emptyArray<Any?>())
                            return
                        }
                    }
                    SoraLog.verbose("sdk onAutoLoginLoadingStart")
                    autoLoginLoadingDelay = Observable.timer(2, TimeUnit.SECONDS)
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
                    autoLoginLoadingDelay?.let {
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
                    autoLoginLoadingDelay?.let {
                        if (!it.isDisposed){
                            it.dispose()
                        }
                    }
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
                // Domestic builds open the announcement when the SDK's login view appears;
                // overseas builds open it after a successful login instead.
                if(!BuildConfig.isOversea) {
                    AnnouncementOpener.showAnnouncement(activity)
                }
            }
        })

        SoraLog.verbose("MainGameHomePage: call callSdkLogin")
        // In speed-up-start builds the splash fades at once when the account module reports that
        // auto-login is not possible.
        if(BuildConfig.module_speedUpStart && MHYCombo.accountModule()?.canAutoLogin() == false){
            fadeOutInstantLaunch()
        }
        // The SDK reports resultCode, msg and status; without a redirect only resultCode is read.
        SdkLoginManager.instance.callSdkLogin { resultCode, msg, status ->
            runtimeDirector?.let { rd ->
                if (rd.isRedirect("-67958e32", 0)) {
                    rd.invocationDispatch("-67958e32", 0, this, *arrayOf<Any?>(resultCode, msg, status))
                    return@callSdkLogin
                }
            }
            SoraLog.verbose("MainGameHomePage: callSdkLogin finish")
            // Only LOGIN_SUCCESS counts as success. Any other code clears the session and logs out
            // of the SDK.
            if (resultCode == SdkLoginManager.LOGIN_SUCCESS) {
                // SDK 登录成功回调
                if(BuildConfig.module_speedUpStart) {
                    // Fades the logo with the loading animation shown and passes no callback.
                    hideSplashLogo(true, null)
                }

                (findCachedView<View>(R.id.tvLoading) as TextView).show()

                if(BuildConfig.isOversea) {
                    AnnouncementOpener.showAnnouncement(activity)
                }
                SoraLog.verbose("MainGameHomePage: begin call cloud game login")
                // A failed cloud login undoes the SDK login: the loading text hides, the session
                // is cleared, the SDK logs out without confirmation and the login progress ends.
                // The login button is not shown again on this path.
                val errorHandler = ApiErrorHandler(
                    showCommonToast = true
                ) { code, message, error ->
                    runtimeDirector?.let { rd ->
                        if (rd.isRedirect("27953adc", 0)) {
                            rd.invocationDispatch("27953adc", 0, this, *arrayOf<Any?>(code, message, error))
                            return@ApiErrorHandler
                        }
                    }

                    (findCachedView<View>(R.id.tvLoading) as TextView).gone()

                    // 用户信息加载失败，退出登录
                    (UserSession.clearSession())
                    SdkLoginManager.instance.logoutWithoutConfirm()
                    // 结束登录进度
                    setLoginProgress(false)

                }

                // The disposable of the cloud login call is tied to the activity. Its success
                // consumer holds the rest of the post-login flow.
                val d = CloudApiProvider()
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

                        // The SDK runtime environment is set only once the SDK reports itself
                        // initialised.
                        if (ActivityTracker.isSdkInitialized()) {
                            SdkHolderLocator.getService()?.setSdkRuntimeEnvironment(
                                0,
                                RuntimeConfigManager.getConfig().appEnv.env,
                                UserSession.getUserId(),
                                DeviceInfo2.instance.getDeviceId(context)
                            )
                        }
                        TorviNorHolderFactory.torviNorHolder?.getCookieTokenCloud()

                        // 加载钱包信息
                        WalletDataCenter.setLoginSession("${DeviceInfo2.instance.getDeviceId(activity)}_${UserSession.getUserId()}_${System.currentTimeMillis()}")
                        // setReady(false) runs before runWhenReady(eventSubject), and the session
                        // id is built from device id, user id and the current time.
                        WalletDataCenter.setReady(false)
                        WalletDataCenter.runWhenReady(eventSubject)

                        HomeNewsManager.preload(context, true)

                        // Start of the 3-second minimum that onAreaReady measures.
                        val beginLoginTime=System.currentTimeMillis()

                        // Stores its timer in launcherDisposable and returns it; the lambda is
                        // called only from the runLaunchCallback callback.
                        val launcherTimer: () -> Disposable? = launcher@{
                            runtimeDirector?.let { rd ->
                                if (rd.isRedirect("-77c7bc18", 0)) {
                                    return@launcher rd.invocationDispatch("-77c7bc18", 0, this, *emptyArray<Any?>()) as Disposable?
                                }
                            }
                            launcherDisposable = Observable.timer(2, TimeUnit.SECONDS)
                                .applySchedulers()
                                .subscribe(Consumer {
                                    runtimeDirector?.let { rd ->
                                        if (rd.isRedirect("5b36ee75", 0)) {
                                            rd.invocationDispatch("5b36ee75", 0, this, it)
                                            return@Consumer
                                        }
                                    }
                                    // Launches from launchEntrance, which setLaunchState(4) set
                                    // just before this timer was started.
                                    launchGame(true)
                                }, Consumer { })
                            launcherDisposable?.disposeOnDestroyByContext(context)
                        }

                        // Final post-login step. It hides the loading text, resets GameLauncher's
                        // launching state, relayouts the page, shows the logged-in state,
                        // refreshes the queue view and retries a pending order through
                        // ComboCompact. It then reloads wallet and notifications and fades the
                        // splash through onLoadFinished.
                        val cb: () -> Unit = cb@{
                            runtimeDirector?.let { rd ->
                                if (rd.isRedirect("28dd4f07", 0)) {
                                    rd.invocationDispatch("28dd4f07", 0, this, *emptyArray<Any?>())
                                    return@cb
                                }
                            }

                            (findCachedView<View>(R.id.tvLoading) as TextView).gone()


                            // 重置正在启动的状态
                            GameLauncher.resetLaunching()
                            this.backgroundChanged = false
                            SoraLog.verbose("launchHomeTab: call changeHomepageLayout, skipBackgroundChange")
                            this.changeHomepageLayout()
                            refreshLoginState(true)
                            QueueFloatingManager.refreshOnResume(activity)
                            RemindManager.loadWallet()
                            val comboCompact =
                                ServiceRegistry.getService(ComboCompact::class.java)
                            if (comboCompact != null) {
                                comboCompact.retryOrder()
                            }
                            // 结束登录进度
                            setLoginProgress(false)
                            RemindManager.loadNotifications(activity)
                            this.onLoadFinished()
                        }

                        val onAreaReady: () -> Unit = areaReady@{

                            runtimeDirector?.let { rd ->
                                if (rd.isRedirect("2bd8aff0", 0)) {
                                    rd.invocationDispatch("2bd8aff0", 0, this, *emptyArray<Any?>())
                                    return@areaReady
                                }
                            }

                            // Set to true on both the confirmed and the error path of area
                            // selection.
                            AreaSelector.dialogShowing = true

                            // 设置阿斯卓拉贝的用户Id
                            Caldelio.userId = UserSession.getUserId()

                            if (!BuildConfig.module_instantLaunch && !BuildConfig.module_speedUpStart) {
                                val currentTimeMillis=System.currentTimeMillis()

                                // Example: an area ready 1200 ms after beginLoginTime shows the
                                // loading text and waits another 1800 ms. After more than 3000 ms,
                                // cb runs at once.
                                if( (currentTimeMillis-beginLoginTime)>3000){
                                    cb()
                                }else{
                                    // 距离登录完成不足 3 秒时，等满 3 秒再进入首页
                                    (findCachedView<View>(R.id.tvLoading) as TextView).show()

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

                            // Started right after cb runs or its timer is set, without waiting for
                            // a delayed cb. It shows the login notify messages and then may
                            // schedule the automatic launch.
                            this.runLaunchCallback {
                                runtimeDirector?.let { rd ->
                                    if (rd.isRedirect("-67938781", 0)) {
                                        rd.invocationDispatch("-67938781", 0, this, *emptyArray<Any?>())
                                        return@runLaunchCallback
                                    }
                                }
                                // The automatic launch happens only in instant-launch builds with
                                // direct-link dispatch enabled: entrance 4, after a 2 s timer.
                                if (BuildConfig.module_instantLaunch && AppPrefKeys.state.isDispatchDirectLinkEnabled()) {
                                    SoraLog.verbose("MainGameHomePage: begin call launcher")
                                    this.setLaunchState(4)
                                    launcherTimer()
                                }
                            }
                        }

                        SoraLog.verbose("MainGameHomePage: begin initArea")
                        // Both the confirmed and the error outcome lead to onAreaReady;
                        // beforePopDialog only hides the loading text.
                        AreaSelector.selectPreviousArea(
                            context,
                            beforePopDialog = areaListener@{
                                runtimeDirector?.let { rd ->
                                    if (rd.isRedirect("-68ce0b58", 0)) {
                                        rd.invocationDispatch("-68ce0b58", 0, this, *emptyArray<Any?>())
                                        return@areaListener
                                    }
                                }
                                (findCachedView<View>(R.id.tvLoading) as TextView).gone()
                            },
                            onError = { _ -> onAreaReady() },
                            onConfirmed = { _, _ -> onAreaReady() }
                        )

                }, errorHandler)
                d?.disposeOnDestroy(activity)
            } else {
                // 登录失败
                // 退出SDK登录
                UserSession.clearSession()
                // Every logout callback is empty, so the page resets below whatever the SDK
                // answers.
                MHYCombo.accountModule()?.logoutWithoutConfirm(object : IAccountModule.ILogoutCallback {
                    override fun onCancel() {}
                    override fun onFailed(code: Int, e: Exception) {}
                    override fun onSuccess(message: String) {}
                })

                // Only these three codes call setLoginButtonVisible(true). Other failures still reset
                // the background, the login state and the progress.
                if (resultCode == SdkLoginManager.LOGIN_CANCEL ||
                    resultCode == SdkLoginManager.LOGIN_PACKAGE_LIMITED ||
                    resultCode == SdkLoginManager.LOGIN_FAIL
                ) {
                    setLoginButtonVisible(true)
                }
                backgroundChanged = true
                refreshLoginState(false)

                // 结束登录进度
                setLoginProgress(false)
            }
        }
    }

    private lateinit var stringList: List<String>

    private val flagLiveData: StickyLiveData<Boolean> = StickyLiveData()

    /**
     * Last style applied by applyLayoutStyle or applyNewsLayoutStyle, -1 before the first. Both
     * methods skip the layout work when asked for the same style again.
     */
    private var currentStyle: Int = -1//当前的样式

    // getHomeStyle's outcome with neither the banner nor the pass (endOffset).
    private val styleLogoNoPass: Int = 13

    /**
     * 改变钱包组件的位置样式
     */

    fun applyLayoutStyle(style: Int) {
        // Exclude-coin builds go entirely to applyNewsLayoutStyle. After that, a repeated style
        // returns at once.
        if (m__m?.isRedirect("77205232", 42) == true) {
            m__m?.invocationDispatch("77205232", 42, this, style)
            return
        }

        if (BuildConfig.module_excludeCoin) {
            applyNewsLayoutStyle(style)
            return
        }
        if (currentStyle == style) return


        // Style currentState (0) hides banner and wallet and returns before any card layout or
        // button work.
        if (style == currentState) {
            areaBanner.gone()
            areaWalletInfo.gone()
            currentStyle = currentState
            return
        }

        areaWalletInfo.show()
        // Style 13 has no banner and no pass: a 228x40 dp coin card with the free-time card 8 dp
        // below it, anchored under the logo and kept 30 dp above the bottom.
        if (style == styleLogoNoPass) {
            areaBanner.gone()
            areaCloudPass.gone()

            areaWalletInfo.apply {
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.ivHomeLogo
                    topToBottom = R.id.ivHomeLogo
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomMargin = dp2px(30)
                    verticalBias = 1f
                }
            }

            areaCoin.apply {
                layoutParams = ConstraintLayout.LayoutParams(dp2px(228), dp2px(40)).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            areaFreeTime.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, dp2px(40)).apply {
                    startToStart = R.id.areaCoin
                    endToEnd = R.id.areaCoin
                    topToBottom = R.id.areaCoin
                    leftMargin = 0
                    topMargin = dp2px(8)
                }
            }
        } else if (style == blurRadiusMedium) {
            // Style 12 has no banner: the 228 dp pass card with coin and free time stacked below
            // it, 8 dp apart, anchored under the logo.
            areaBanner.gone()
            areaCloudPass.show()

            areaWalletInfo.apply {
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.ivHomeLogo
                    topToBottom = R.id.ivHomeLogo
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomMargin = dp2px(30)
                    verticalBias = 1f
                }
            }

            areaCloudPass.apply {
                layoutParams = ConstraintLayout.LayoutParams(dp2px(228), ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            areaCoin.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, dp2px(40)).apply {
                    startToStart = R.id.areaCloudPass
                    endToEnd = R.id.areaCloudPass
                    topToBottom = R.id.areaCloudPass
                    leftMargin = 0
                    topMargin = dp2px(8)
                }
            }

            areaFreeTime.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, dp2px(40)).apply {
                    startToStart = R.id.areaCloudPass
                    endToEnd = R.id.areaCloudPass
                    topToBottom = R.id.areaCoin
                    leftMargin = 0
                    topMargin = dp2px(8)
                }
            }
        } else if(style == bottomOffset){
            // Style 14 shows the banner, with the wallet 6 dp below it and just as wide; coin
            // (206x58 dp) and free time sit side by side with no pass card.
            areaBanner.show()
            areaWalletInfo.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.areaBanner
                    endToEnd = R.id.areaBanner
                    topToBottom = R.id.areaBanner
                    topMargin = dp2px(6)
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomMargin = dp2px(30)
                    verticalBias = 1f
                }
            }
            areaCloudPass.gone()
            areaCoin.apply {
                layoutParams = ConstraintLayout.LayoutParams(dp2px(206), dp2px(58)).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = R.id.areaFreeTime
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            areaFreeTime.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                    startToEnd = R.id.areaCoin
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = dp2px(11)
                    topToTop = R.id.areaCoin
                    bottomToBottom = R.id.areaCoin
                }
            }
        } else {
            // Every other code, 11 included, shows the banner, then a 204 dp pass card with coin
            // to its right and free time under the coin.
            areaBanner.show()
            areaCloudPass.show()
            areaWalletInfo.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = R.id.areaBanner
                    endToEnd = R.id.areaBanner
                    topToBottom = R.id.areaBanner
                    topMargin = dp2px(6)
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomMargin = dp2px(30)
                    verticalBias = 1f
                }
            }

            areaCloudPass.apply {
                layoutParams = ConstraintLayout.LayoutParams(dp2px(204), ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            areaCoin.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToEnd = R.id.areaCloudPass
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = R.id.areaCloudPass
                    leftMargin = dp2px(10)
                }
            }

            areaFreeTime.apply {
                layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                    startToStart = R.id.areaCoin
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToBottom = R.id.areaCoin
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

                    topMargin = dp2px(10)
                }
            }
        }

        // The inner card layouts and the charge-button visibility follow the same code, and
        // currentStyle is stored only after all of them have run.
        applyCoinLayout(style)
        applyFreeTimeLayout(style)

        if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge") ) {
            btnChargeCloudTime.gone()
            setPlayCardPayBtnVisible(false)
        } else {
            btnChargeCloudTime.show()
            setPlayCardPayBtnVisible(true)
        }

        currentStyle = style
    }

    /** Starts the game from the given entrance; with nobody signed in it asks for login first. */
    fun openApp(entrance: Int) {
        // Without a user id, a launch request becomes a login. Entrances used in this class are 1
        // for buttons and LaunchEvent, 4 for the automatic launch and 5 for deferred deeplinks.
        if (!UserSession.hasUserId()) {
            login()
            return
        }
        enterZennoRio(entrance)
    }

    /** Runs the account SDK's login (and the cloud game login after it) again. */
    fun login() {
        trackLoginAction()
        // Clearing the flag lets callSdkLogin2 run again, so every login() starts a fresh SDK
        // login.
        hasLoadedWallet = false
        callSdkLogin2()
    }

    /** Binds the page views not bound in init. */
    fun initViews() {
        btnLogin.onClick {
            login()
        }
    }

    /** Shows the page in its default state for the current login, then starts the SDK login. */
    fun showWithDefault() {
        // setCurrent = true means a background is always applied. The SDK login then starts unless
        // an attempt is already under way.
        changeHomepageLayout(setCurrent = true)
        refreshLoginState(UserSession.hasUserId())
        callSdkLogin2()
    }

    fun refreshLoginState(hasLogin: Boolean) {
        onLoginStateChanged(hasLogin)
    }

    /** After the upgrade check: the app maintenance notice. */
    fun checkAsset(dialog: LoadingDialog2?) {
        checkAppMaintenance(dialog)
    }

    /** After the maintenance notice: the cloud patch update notice, then the page itself. */
    fun checkUpdate() {
        // The patch check only shows a dialog, and the page continues without waiting for it.
        checkPatchUpdate()
        showWithDefault()
    }

    /** Refreshes what the page shows for the given login state. */
    fun refresh(isLogin: Boolean) {
        refreshLoginState(isLogin)
    }

    /** The entrance the next automatic launch starts the game from. */
    private var launchEntrance = 1

    fun setLaunchState(entrance: Int) {
        launchEntrance = entrance
    }

    /** Starts the game from the entrance set by setLaunchState. */
    fun launchGame(auto: Boolean) {
        // Uses the entrance from setLaunchState, 1 unless it was changed.
        openApp(launchEntrance)
    }

    /** Shows the login notify messages, then runs callback. */
    fun runLaunchCallback(callback: () -> Unit) {
        checkLoginNotifyMessages(callback)
    }

    fun refreshUserInfo() {
        refreshUserCenterRedDot(RemindManager.getHasRedDot())
    }

    fun refreshBanner() {
        if (HomeNewsManager.hasPendingUpdate()) {
            setBannerData(HomeNewsManager.consumeRows())
        }
    }

    /** Runs once the window has its new size. */
    fun postInner() {
        checkResolutionChange()
    }

    /**
     * Written by setAnnouncementIconState with DEFAULT_STATE or ANNOUNCEMENT_ICON_STATE.
     */
    private var announcementIconState = DEFAULT_STATE

    fun setAnnouncementIconState(state: Int) {
        announcementIconState = state
    }

    /**
     * Called by the process lifecycle observer when the app returns while another activity is
     * current.
     */
    fun onBackToHome() {
        refresh(UserSession.hasUserId())
    }

    fun hideBanner() {
        areaBanner.gone()
    }

    fun dismissBetaTip() {
        tvBetaTip.gone()
    }

    fun setLoginProgress(show: Boolean) {
        tvLoading.setVisibleOrGone(show)
    }

    /**
     * Asks the SDK to log out. Code 6 is the success path: it dismisses the queue view, clears the
     * session and red dot and shows the logged-out page with the login button. Any other code only
     * shows msg as a toast.
     */
    fun logout() {
        if (m__m?.isRedirect("77205232", 18) == true) {
            m__m?.invocationDispatch("77205232", 18, this)
            return
        }
        SdkLoginManager.instance.callSdkLogout { code, msg ->
            when (code) {
                6 -> {
                    //退出登录成功
                    QueueFloatingManager.dismissQueueView(checkShowing = true)

                    UserSession.clearSession()
                    UserSession.logout()
                    backgroundChanged = true
                    ActionType.LOGOUT.track(context)
                    RemindManager.setHasRedDot(false)
                    refreshLoginState(false)
                    setLoginButtonVisible(true)
                }
                else -> {
                    showToast(msg)
                }
            }
        }
    }

    /**
     * 新样式下改变钱包组件的位置样式
     */
    fun applyNewsLayoutStyle(style: Int) {
        // Layout for exclude-coin builds, and also posted by changeHomepageLayout in every build.
        // The banner's visibility is set on each call before the same-style check, so a repeated
        // call still updates it.
        if (m__m?.isRedirect("77205232", 43) == true) {
            m__m?.invocationDispatch("77205232", 43, this, style)
            return
        }

        if (style == currentState) {
            areaBanner.gone()
            areaWalletInfo.gone()
            currentStyle = style
            return
        }
        // The banner shows only with the home_news key off and rows present; otherwise it becomes
        // invisible, keeping its space.
        if (!CloudConfig.isKeyEnabled(context, "cg.key_function_home_news") && bannerAdapter.getItemCount() != 0) {
            areaBanner.show()
        } else  {
            areaBanner.invisible()
        }


        //样式没变
        if(currentStyle == style){
            return
        }

        currentStyle = style
        areaWalletInfo.show()
        // Style 17 keeps the wallet laid out but invisible.
        if (style == endOffset2) {
            areaWalletInfo.invisible()
        } else if (style == bannerBottomMargin) {
            // Style 15 hides the pass card but keeps its space; free time V2 is shown with no
            // start margin.
            areaCloudPass.invisible()
            areaFreeTimeV2.show()
            areaCloudPassHeightLine.apply {
                val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // -1 is ConstraintLayout's UNSET. It clears the start-to-end constraint, so
                    // the height line aligns with the pass card's start.
                    startToEnd = -1
                    startToStart = R.id.areaCloudPass
                }
                layoutParams = lp
            }
            areaFreeTimeV2.apply {
                val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = dp2px(0)
                }
                layoutParams = lp
            }
        }  else if (style == animDuration){
            areaCloudPass.show()
            areaFreeTimeV2.gone()
            // Style 16 removes free time V2 and widens the pass card to 340 dp.
            areaCloudPass.apply {
                val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = dp2px(340)
                }
                layoutParams = lp
            }
        } else {
            // Fallback: both cards shown, the pass card 204 dp wide, the height line after it, and
            // a 10 dp gap before free time V2.
            areaCloudPass.show()
            areaFreeTimeV2.show()
            areaCloudPass.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.width = dp2px(204)
                layoutParams = params
            }
            areaCloudPassHeightLine.apply {
                val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    startToEnd = R.id.areaCloudPass
                    startToStart = -1
                }
                layoutParams = lp
            }
            areaFreeTimeV2.apply {
                val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = dp2px(10)
                }
                layoutParams = lp
            }
        }
    }

    /**
     * Compared with the next style to set needBlurry; no code in this class changes it from 1.
     */
    private var mCurrentStyle: Int = 1

    /**
     * While true, changeHomepageLayout returns at once and onResume skips its config pulls and
     * login.
     */
    var mShouldWaitForLoading: Boolean = false

    /**
     * Central relayout. It needs a user id and no pending loading wait. Pending news rows are
     * applied first, so getHomeStyle sees the current item count; the style is applied now, and
     * the news layout and the corner clip after the next layout pass.
     */
    fun changeHomepageLayout(skipBackgroundChange: Boolean = false, setCurrent: Boolean = false) {
        // 没登录态
        if (!UserSession.hasUserId()) {
            SoraLog.verbose("changeHomepageLayout !isLogin, return")
            return
        }
        if (mShouldWaitForLoading) {
            SoraLog.verbose("changeHomepageLayout mShouldWaitForLoading, return")
            return
        }
        HomeNewsManager.let {
            if (it.hasPendingUpdate()) {
                setBannerData(it.consumeRows())
            }
        }
        // needBlurry is true whenever the new style differs from mCurrentStyle.
        val nextStyle: Int = getHomeStyle()
        val needBlurry = mCurrentStyle != nextStyle
        SoraLog.verbose("changeHomepageLayout: style = $nextStyle, mCurrentStyle = $mCurrentStyle, needBlurry = $needBlurry")
        applyLayoutStyle(nextStyle)

        // Runs after areaWalletInfo's next layout pass. When applyLayoutStyle has already stored
        // this style, the posted applyNewsLayoutStyle only sets the banner's visibility.
        findViewById<ConstraintLayout>(R.id.areaWalletInfo).post {
            applyNewsLayoutStyle(nextStyle)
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
            // Skipped when replaceMainKVIfNeed returned true. In that case, a true posted to
            // loginStateFlow triggers the blur through the observer in init.
            blurWalletView()
        }
    }

    /**
     * 距上次执行超过 millisecond 才执行 execute
     */
    fun executeWithInterval(millisecond: Long, execute: () -> Unit) {
        // Example with 1000 ms: calls at 0 and 1200 ms run, while a call at 600 ms is skipped; a
        // skipped call does not move lastExecuteTime.
        if (System.currentTimeMillis() - lastExecuteTime > millisecond) {
            execute.invoke()
            lastExecuteTime = System.currentTimeMillis()
        }
    }

    fun refreshPages() {
        refresh(UserSession.hasUserId())
    }

    /**
     * A notice with both title and content dismisses the loading dialog and shows a non-cancelable
     * dialog whose positive button only dismisses it; startup does not continue from there. No
     * info, an incomplete notice or a request error continue with checkUpdate.
     */
    fun checkAppMaintenance(loadingDialog: LoadingDialog2?) {
        SoraLog.verbose("MainGameHomePage: begin checkAppMaintenance")
        RetrofitClient.getOrCreate(CloudApi::class.java)
            .getAppMaintenance()
            .applySchedulers()
            .subscribe(Consumer<BaseBean<AppMaintenanceBean>> {
                val info = it.data.info
                if (info != null) {
                    if (!info.title.isNullOrEmpty() && !info.content.isNullOrEmpty()) {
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
        // A dialog appears only when the app is visible, the SDK is initialised, the Box alert
        // flag (default true) is set and the patch service allows an alert. Each comparison of two
        // string literals has a fixed result, so the same branch is taken on every run.
        val cloudPatchUpdateAlert = Box.getBoolean(
            if ("mihoyo" == "welink") "cloud_patch_update_alert" else "mi_cloud_patch_update_alert",
            true
        )
        val canCloudPatchUpdateDialogAlert = if ("mihoyo" == "welink") {
            SdkHolderLocator.instance.getService()?.canCloudSdkPatchAlert() ?: false
        } else {
            ServiceRegistry.getService(IPatchService::class.java)?.canCloudSdkPatchAlert() ?: false
        }
        SoraLog.verbose("CheckPatchUpdatedTask: cloudPatchUpdateAlert = $cloudPatchUpdateAlert, canCloudPatchUpdateDialogAlert = $canCloudPatchUpdateDialogAlert, ActivityTracker.isAppVisible() = ${ActivityTracker.isAppVisible()}, ActivityTracker.isSdkInitialized() = ${ActivityTracker.isSdkInitialized()}")
        /** 云游戏更新弹窗 */
        if (ActivityTracker.isAppVisible() && ActivityTracker.isSdkInitialized() && cloudPatchUpdateAlert && canCloudPatchUpdateDialogAlert) {
            if (cloudSdkPatchUpdateDialog?.isShowing == true) {
                return
            }
            val dialogConfig: ExecutingCloudSdkPatchDialogConfig? = if ("mihoyo" == "mihoyo") {
                ServiceRegistry.getService(IPatchService::class.java)?.getCloudSdkPatchDialogConfig()
            } else {
                SdkHolderLocator.instance.getService()?.getCloudSdkPatchDialogConfig()
            }
            // Title and message keys come from the dialog config when it provides them, falling
            // back to update_title and patch_update_msg.
            val title = LanguageManager.getString(dialogConfig?.patchDialogTitle ?: "update_title", LanguageManager.getString("update_title"))
            val msg = LanguageManager.getString(dialogConfig?.patchDialogContent ?: "patch_update_msg", LanguageManager.getString("patch_update_msg"))
            // Only the RECOMMEND update type makes the dialog optional; any other or missing type
            // does not.
            val optional = dialogConfig?.updateType == ExecutingCloudSdkPatchDialogUpdateType.RECOMMEND.value
            val dialog = MessageRemarkDialog(activity).apply {
                setTitleText(title ?: LanguageManager.getString("update_title"))
                setMessage(msg ?: LanguageManager.getString("patch_update_msg"))
                setCancelable(false)
                setNegativeButtonText(LanguageManager.getString("close_game"))
                setPositiveButtonText(LanguageManager.getString("upgrade_dialog_maybe_next_time"))
                setOptional(optional)
                setOnPositiveListener { }
            }
            cloudSdkPatchUpdateDialog = dialog
            dialog.show()
            if ("mihoyo" == "mihoyo") {
                ServiceRegistry.getService(IPatchService::class.java)?.showCloudSdkPatchDialogCallback()
            } else {
                SdkHolderLocator.instance.getService()?.showCloudSdkPatchDialogCallback()
            }
        }
    }

    /**
     * With the all-platform guide key enabled the logo becomes invisible, keeping its space.
     */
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
        // postInner runs 200 ms later and performs the resolution check, which is throttled to
        // once per second.
        getMainHandler().postDelayed({ postInner() }, 200)
    }

    /**
     * 页面销毁时
     */
    override fun onDestroy() {
        SoraLog.verbose("onDestroy")
        // Undoes addLifecycleObserver and stops the auto-refresh chain; the Rx subscriptions are
        // tied to the activity separately.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        getMainHandler().removeCallbacks(autoRefreshTask)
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
            PingSpeedTester.getPingResult(activity, 2)
        }
        // In instant-launch builds the banner is hidden on resume, unless the return comes from a
        // dispatch.
        if (BuildConfig.module_instantLaunch && !AppPrefKeys.backToHomeFromDispatch()) {
            viewModel.objectData.postValue(null)
        }
        getMainHandler().postDelayed({ postInner() }, 200)
        // With mShouldWaitForLoading false, every resume pulls AB tests and both configs again,
        // refreshes the login views and calls login(), which starts a new SDK login because
        // login() clears hasLoadedWallet.
        if (!mShouldWaitForLoading) {
            abtest2.AbTestManager.refresh(AbTestManager.resultCallback)
            Box.pullClientConfig(context)
            CloudConfig.pullFunctionShieldConfig(context)
            refreshLoginState(UserSession.hasUserId())
            SoraLog.verbose("onResume: callLogin")
            login()
            // An upgrade check with sourceType 1 runs on such a resume unless UpgradeManager
            // reports the current version as the newest.
            if (!UpgradeManager.isCurrentIsNew()) {
                UpgradeManager.startUpgradeCheck(this.activity, null, sourceType = 1)
            }
            ServiceRegistry.getService(IPatchService::class.java)?.fetchCloudSdkPatch(context)
            checkRennotroStartGame()
        }
    }

    /**
     * Needs a user id and the build flag. A deferred deeplink that parses to a non-empty map, and
     * has not been launched before, starts the game from entrance 5.
     */
    fun checkRennotroStartGame() {
        if (!UserSession.hasUserId()) {
            SoraLog.verbose("checkRennotroStartGame !isLogin, return")
            return
        }
        if (BuildConfig.module_rennotroStartGame) {
            TorviNorHolderFactory.torviNorHolder?.getDeferredDeeplink()?.let { rennotroJson ->
                SoraLog.verbose("checkRennotroStartGame: rennotro = $rennotroJson")
                // An unparseable or empty map, or a JSON string already in announcementIds, gives
                // no deeplink.
                val rennotroMap = GsonUtils2.fromJsonMap<Any>(rennotroJson)
                // 已处理过的 deeplink 不再重复启动
                val deepLink = if (rennotroMap.isNullOrEmpty() || announcementIds.contains(rennotroJson)) {
                    null
                } else {
                    rennotroJson
                }
                if (deepLink != null) {
                    SoraLog.verbose("checkRennotroStartGame: start callLauncher")
                    // Recorded before launching, so a later resume that sees the same deferred
                    // deeplink does not launch again.
                    announcementIds.add(rennotroJson)
                    openApp(5)
                }
            }
        }
    }

    /**
     * Only sets AppPrefKeys.ugcRennotro when the deferred deeplink's event_type equals
     * EVENT_TYPE_UGC; this method never clears the flag.
     */
    fun checkRennotroUgc() {
        if (!BuildConfig.module_rennotroUgc) {
            return
        }
        TorviNorHolderFactory.torviNorHolder?.getDeferredDeeplink()?.let { rennotroJson ->
            SoraLog.verbose("checkRennotroUgc: rennotro = $rennotroJson")
            GsonUtils2.fromJsonMap<Any>(rennotroJson)?.takeIf { it.isNotEmpty() && it["event_type"] == EVENT_TYPE_UGC }?.let {
                AppPrefKeys.ugcRennotro = true
            }
        }
    }

    /**
     * Throttled to once per second. On a real change it fetches the background for the new size,
     * relayouts with setCurrent = true and resizes the logo.
     */
    fun checkResolutionChange() {
        executeWithInterval(1000) {
            SoraLog.verbose("call checkResolutionChange")
            if (isResolutionChanged()) {
                SoraLog.verbose("checkResolutionChange: resolutionChanged")
                fetchMainPageBackground()
                SoraLog.verbose("checkResolutionChange: call changeHomepageLayout, setCurrent = true ")
                changeHomepageLayout(setCurrent = true)
                adjustLogoSize()
            }
        }
    }

    var isBlurry = false

    var mCloudSdkPatchUpdateDialog: CloudSdkPatchUpdateDialog? = null

    /**
     * 检测游戏下载升级
     */
    fun checkUpgrade(dialog: LoadingDialog2?) {
        // The loading dialog from init is dismissed once the check resolves or a dialog appears.
        // checkAsset continues startup after no update, a failure or a dismissal.
        m__m?.let {
            val arg1 = dialog
            if (it.isRedirect("77205232", 15)) {
                it.invocationDispatch("77205232", 15, this, arg1)
                return
            }
        }

        SoraLog.verbose("MainGameHomePage: begin checkUpgrade")
        UpgradeManager.startUpgradeCheck(
            activity,
            object : UpgradeCallback {
                override fun onNoUpdate() {
                    dialog?.dismiss()
                    checkAsset(dialog)
                }

                override fun onDialogShown() {
                    dialog?.dismiss()
                }

                // Confirming an update neither dismisses the loading dialog nor continues startup
                // here.
                override fun onUpdateConfirmed(isForceUpgrade: Boolean) {
                }

                override fun onDismissed() {
                    checkAsset(dialog)
                }

                override fun onFailed() {
                    dialog?.dismiss()
                    checkAsset(dialog)
                }
            },
            sourceType = 1
        )
    }

    /**
     * 设置刷新用户中心红点显示状态
     *
     * @param remind 是否有红点提醒
     */
    fun refreshUserCenterRedDot(remind: Boolean) {
        m__m?.let {
            val arg1 = remind
            if (it.isRedirect("77205232", 33)) {
                it.invocationDispatch("77205232", 33, this, arg1)
                return
            }
        }

        // A feedback remind shows the dot unless the feedback key is enabled. Otherwise the guide
        // dot shows for seven days from first sight, and never again once the guide was clicked.
        // Example: first sight on day 0 stores the timestamp, day 3 shows the dot, day 8 hides it.
        val shouldHideUserCenterRedDot =
            CloudConfig.isKeyEnabled(context, "cg.key_function_feedback")
        if (remind && !shouldHideUserCenterRedDot) {
            // 显示红点
            mUserCenterRedDot.show()
        } else if (SPUtils.getSharedPreferences().getBoolean("key_guide_to_known_cg_clicked", false)) {
            // 对应引导已经点击过，不显示红点
            mUserCenterRedDot.gone()
        } else {
            val timestamp =
                SPUtils.getSharedPreferences().getLong("key_guide_to_known_cg_timestamp", -1L)
            when {
                // 没有时间戳，使用时间戳更新，并显示小红点
                timestamp < 0L -> {
                    mUserCenterRedDot.show()
                    SPUtils.getSharedPreferences().putLong(
                        "key_guide_to_known_cg_timestamp",
                        System.currentTimeMillis()
                    )
                }
                // 超过7天，不显示小红点
                System.currentTimeMillis() - timestamp > TimeUnit.DAYS.toMillis(7L) -> {
                    mUserCenterRedDot.gone()
                }
                // 未超过7天，显示小红点
                else -> {
                    mUserCenterRedDot.show()
                }
            }
        }
    }

    fun markAnnouncementRead() {
        m__m?.let {
            if (it.isRedirect("77205232", 20)) {
                it.invocationDispatch("77205232", 20, this)
                return
            }
        }

        if (CloudConfig.isKeyEnabled(context, "cg.key_function_announcement")) {
            tvAnnouncementTip.gone()
            return
        }

        // Without a stored announcement, the icon and tip are reset to their defaults.
        val announcementInfo = btnMsg.getTag(R.id.tag_announcement_info) as? AnnouncementInfo ?: run {
            tvAnnouncementTip.gone()
            setAnnouncementIconState(DEFAULT_STATE)
            ivMsg.setImageResource(R.drawable.selector_btn_nav_message)
            return
        }

        val idListJson =
            SPUtils.getSharedPreferences().getString(
                "key_set_of_announcement_id_json",
                ""
            )
        // A missing value or a null parse gives an empty list.
        val idList: MutableList<String> = idListJson?.let {
            getGson().fromJson<MutableList<String>>(it, object : TypeToken<MutableList<String>>() {}.type)
                ?: mutableListOf()
        } ?: mutableListOf()

        // The id is appended even when it is already present, and the whole list is saved back as
        // JSON.
        idList.add(announcementInfo.id.toString())
        SPUtils.getSharedPreferences().putString2(
            "key_set_of_announcement_id_json",
            getGson().toJson(idList)
        )

        tvAnnouncementTip.gone()
        setAnnouncementIconState(DEFAULT_STATE)
        ivMsg.setImageResource(R.drawable.selector_btn_nav_message)
    }

    fun refreshLayout() {
        m__m?.let {
            if (it.isRedirect("77205232", 17)) {
                it.invocationDispatch("77205232", 17, this)
                return
            }
        }

        fetchMainPageBackground()
        callSdkLogin2()
    }

    /**
     * Asks the server for the background matching a size (the activity's size when either argument
     * is 0). When the md5 pair differs from what is recorded for that size, it downloads both
     * images and rewrites the preference maps. The new image goes on screen at once only in
     * fast-start builds while the splash shows; otherwise the next replaceMainKVIfNeed picks it
     * up.
     */
    fun fetchMainPageBackground(
        height: Int = 0,
        width: Int = 0
    ) {
        m__m?.let {
            val arg1 = height
            val arg2 = width
            if (it.isRedirect("77205232", 22)) {
                it.invocationDispatch("77205232", 22, this, arg1, arg2)
                return
            }
        }

        // The key suffix is WxH from the arguments, or ActivityUtils.getResolution by default;
        // only the default matches the suffix that replaceMainKVIfNeed reads.
        val deviceScreenResolution = if (height == 0 || width == 0) {
            ActivityUtils.getResolution(activity)
        } else {
            "${width}x${height}"
        }
        val disposable = RetrofitClient.getOrCreate(CloudApi::class.java)
            .getUiConfig(
                if (height == 0) ActivityUtils.getScreenHeight(activity) else height,
                if (width == 0) ActivityUtils.getScreenWidth(activity) else width,
                2
            )
            .applySchedulers()
            .subscribe({

                val currentMdf5 = SPUtils.getSharedPreferences().getString(
                    "key_md5_kv_recentest_downloaded_new_style" + deviceScreenResolution,
                    ""
                )
                val currentBlurMdf5 = SPUtils.getSharedPreferences().getString(
                    "key_kv_md5_to_blur_md5_new_style" + currentMdf5,
                    ""
                )

                val md5 = it.data?.bgImage?.md5 ?: ""
                val blurMdf5 = it.data?.bgImage?.blurMd5 ?: ""

                SoraLog.verbose("fetchMainPageBackground: currentMd5 = $currentMdf5, downloadMd5 = $md5, currentBlurMd5 = $currentBlurMdf5, downloadBlurMd5 = $blurMdf5")

                // Downloads when nothing is recorded for this size or the served pair differs. For
                // example, a recorded A with blur Ab against a served A with blur Bb downloads
                // both images again.
                if (currentMdf5.isNullOrEmpty() ||
                    currentBlurMdf5.isNullOrEmpty() ||
                    currentMdf5 != md5 ||
                    currentBlurMdf5 != blurMdf5
                ) {

                    // A response without either md5 leaves everything as it was.
                    if (md5.isEmpty() || blurMdf5.isEmpty()) {
                        return@subscribe
                    }

                    // Files are written only when both downloads produced a result. Any exception
                    // inside the callback stops the remaining steps without a log.
                    ImageUtils2.downloadImagesWithGlide(activity, it.data!!.bgImage!!.url, it.data!!.bgImage!!.blurUrl) { origin, blur ->
                        try {
                            SoraLog.verbose("Glide load image done.")
                            if (origin != null && blur != null) {
                                origin.copyTo(
                                    KvFileManager.getKvFile(activity, md5), true
                                )
                                blur.copyTo(
                                    KvFileManager.getBlurFile(activity, it.data!!.bgImage!!.blurMd5), true
                                )
                                // For each old kv md5 removed from disk, every size key pointing
                                // at it is cleared, its size set is removed, and its blurred file
                                // and blur mapping are deleted. replaceMainKVIfNeed then reads
                                // empty values for it.
                                KvFileManager.removeOldKvFiles(activity) { kbFileMd5: String ->
                                    val kvMd5ToResolutionSet = SPUtils.getSharedPreferences().getStringSet(
                                        "key_kv_md5_to_resolution_new_style" + kbFileMd5,
                                        HashSet()
                                    )
                                    SoraLog.verbose("removeFileCallback: fileMd5 = $kbFileMd5, kvMd5ToResolutionSet = $kvMd5ToResolutionSet")
                                    if (kvMd5ToResolutionSet != null) {
                                        for (resolution in kvMd5ToResolutionSet) {
                                            SPUtils.getSharedPreferences().remove2(
                                                "key_md5_kv_recentest_downloaded_new_style" + resolution
                                            )
                                            SoraLog.verbose("removeFileCallback: removeKey, md5 = $kbFileMd5, resolution = $resolution")
                                        }
                                        SPUtils.getSharedPreferences().remove2(
                                            "key_kv_md5_to_resolution_new_style" + kbFileMd5
                                        )
                                    }
                                    val kvMd5ToBlurMd5 = SPUtils.getSharedPreferences().getString(
                                        "key_kv_md5_to_blur_md5_new_style" + kbFileMd5,
                                        ""
                                    )
                                    SoraLog.verbose("removeFileCallback: kvMd5ToBlurMd5 = $kvMd5ToBlurMd5")
                                    if (!kvMd5ToBlurMd5.isNullOrEmpty()) {
                                        try {
                                            val kvMd5ToBlurMd5File =
                                                KvFileManager.getBlurFile(activity, kvMd5ToBlurMd5)
                                            if (isFileExists(kvMd5ToBlurMd5File)) {
                                                SoraLog.verbose("removeFileCallback: kvMd5ToBlurMd5File = ${kvMd5ToBlurMd5File.name}, isRegularFile, call delete")
                                                kvMd5ToBlurMd5File.deleteRecursively()
                                            }
                                        } catch (e: Exception) {
                                        }
                                        SPUtils.getSharedPreferences().remove2(
                                            "key_kv_md5_to_blur_md5_new_style" + kbFileMd5
                                        )
                                    }
                                }
                                // Three maps are written: size to kv md5, kv md5 to blur md5, and
                                // kv md5 to the set of sizes using it. Example: md5 A fetched for
                                // 2400x1080 after 1920x1080 leaves A's set as {1920x1080,
                                // 2400x1080}.
                                SPUtils.getSharedPreferences().putString2(
                                    "key_md5_kv_recentest_downloaded_new_style" + deviceScreenResolution,
                                    md5
                                )
                                SPUtils.getSharedPreferences().putString2(
                                    "key_kv_md5_to_blur_md5_new_style" + md5,
                                    blurMdf5
                                )
                                //单md5对应多个分辨率
                                var kvMd5ToResolutionSet = SPUtils.getSharedPreferences().getStringSet(
                                    "key_kv_md5_to_resolution_new_style" + md5,
                                    emptySet()
                                )
                                // The stored set is copied before adding, since a set returned by
                                // SharedPreferences must not be modified in place.
                                kvMd5ToResolutionSet =
                                    kvMd5ToResolutionSet?.toMutableSet()?.also { newSet ->
                                        newSet.add(deviceScreenResolution)
                                    }
                                SoraLog.verbose("fetchMainPageBackground: save KV_MD5_TO_RESOLUTION, key = key_kv_md5_to_resolution_new_style$md5, value = $kvMd5ToResolutionSet")
                                SPUtils.getSharedPreferences().putStringSet2(
                                    "key_kv_md5_to_resolution_new_style" + md5,
                                    kvMd5ToResolutionSet ?: emptySet()
                                )
                                SoraLog.verbose("fetchMainPageBackground: download file done, md5 = $md5, deviceScreenResolution = $deviceScreenResolution")
                                SoraLog.verbose("fetchMainPageBackground: mIsInstantLaunching = ${InstantLaunchManager.mIsInstantLaunching}, flInstantLaunch.visibility = ${flInstantLaunch.visibility == View.VISIBLE}")
                                // Applied at once only in instant-launch builds while launching,
                                // or in speed-up builds, and only while the splash is visible and
                                // the wallet not yet shown.
                                if ((BuildConfig.module_instantLaunch && InstantLaunchManager.mIsInstantLaunching) || BuildConfig.module_speedUpStart) {
                                    if (flInstantLaunch.visibility == View.VISIBLE && areaWalletInfo.visibility != View.VISIBLE) {
                                        flInstantLaunch.post {
                                            SoraLog.verbose("fetchMainPageBackground: call replaceMainKVIfNeed, setCurrent = false")
                                            replaceMainKVIfNeed(false)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
            }, ApiErrorHandler(false))
        disposable.disposeOnDestroy(
            activity
        )
    }

    /**
     * Draws the dark mask for homePageMask. A horizontal pass fades from the left edge to clear at
     * half width, then a vertical pass darkens the top 16.8%. The bitmap's pixel size is the
     * screen size in dp, and it carries the display density.
     */
    fun createGradientBackground(): Bitmap {
        m__m?.let {
            if (it.isRedirect("77205232", 12)) {
                return it.invocationDispatch("77205232", 12, this) as Bitmap
            }
        }
        val width = ScreenUtils2.getScreenWidthDp(activity)
        val height = ScreenUtils2.getScreenHeightDp(activity)

        val bitmap = Bitmap.createBitmap(
            APPLICATION.resources.displayMetrics,
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // 横向渐变
        paint.shader = LinearGradient(
            0f,
            0f,
            width.toFloat(),
            0f,
            intArrayOf(
                Color.parseColor("#4D000000"),
                Color.parseColor("#1A000000"),
                Color.parseColor("#00000000"),
                Color.parseColor("#00000000")
            ),
            floatArrayOf(0f, 0.35f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
        // drawPaint fills the whole bitmap, and the second pass is drawn over the first, so the
        // top-left corner receives both darkenings.
        canvas.drawPaint(paint)

        // 纵向渐变
        paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            height.toFloat(),
            intArrayOf(
                Color.parseColor("#33000000"),
                Color.parseColor("#00000000"),
                Color.parseColor("#00000000")
            ),
            floatArrayOf(0f, 0.168f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawPaint(paint)

        return bitmap
    }
}
