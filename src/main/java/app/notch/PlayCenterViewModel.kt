/*
 * Keeps the play screen's state in many live data fields and runs the network requests that fill
 * some of them. Private StickyLiveData fields are read through getter methods, while the public
 * MutableLiveData fields near the end are read directly. Most request methods read the lateinit
 * activity, both as a context and to dispose their subscriptions with it, so setActivity must be
 * called before them. The wallet is refreshed two ways: resetCountdown starts a loop on a
 * background HandlerThread that calls fetchWalletInfo every 30 seconds until stopCountdown or
 * onCleared, and startCountdown calls it once a second, eleven times. Each fetchWalletInfo run
 * updates the wallet, the red dot and, two seconds later, the notification list.
 */
package app.notch

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.landaren.zennorio.BuildConfig
import app.config3.UserSession
import app.config3.WalletEvent
import app.dispatch.api.DispatchApi
import app.dispatch.api.GamerApi
import app.error.ToastErrorHandler
import app.http2.ZennoRioApi
import app.lifecycle.disposeOnDestroy
import app.lifecycle.disposeOnDestroyByContext
import app.log.SoraLog
import app.remind.RedDotApi
import app.service.ServiceRegistry
import app.service3.NotificationApi
import app.service3.RetrofitClient
import app.util.EventBus
import app.util.GsonUtils2
import app.util.StickyLiveData
import utils.applySchedulers
import utils.finishAndExitProcess
import app.util.getMainHandler
import utils.toIntOrDefault
import com.landaren.zennorio.commonlib.bean.QueueNewsReqBody
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.bean.QueueNewsType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationList
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.remind.RedDotRequest
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.gamecloud.playcenter.bean.CGReportData
import com.landaren.gamecloud.playcenter.bean.IPLocation
import com.landaren.gamecloud.playcenter.bean.ImeShowData
import com.landaren.gamecloud.playcenter.bean.ListPingServerRequestBody
import com.landaren.gamecloud.playcenter.bean.UGCStagePerf
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import com.landaren.gamecloud.playcenter.main.MainActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import maintenance.MaintenanceHelper
import viewmodel.NetStateBean

class PlayCenterViewModel : ViewModel() {

    /**
     * Set by setActivity and read by fetchStageInfo, startCountdown, checkUnstableNetwork,
     * fetchNotifications, fetchWalletInfo and the listed branch of reportCode; reading it before
     * it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: AppCompatActivity
    private var region = ""
    /**
     * Checked twice: fetchWalletInfo schedules fetchNotifications only when this is true, and
     * fetchNotifications posts the list only when it is still true at response time. It stays
     * false until setNotificationEnabled(true).
     */
    private var notificationEnabled: Boolean = false
    private var listener: MetricsStore? = null
    /**
     * A var, unlike the other live data fields, so setInputText replaces the object itself;
     * observers attached to the old instance keep watching that one and miss later values.
     */
    private var inputText: StickyLiveData<String> = StickyLiveData()
    private val loadingState = StickyLiveData<Boolean>()
    private val fabVisible = StickyLiveData<Boolean>()
    private val imeShowData = StickyLiveData<ImeShowData>()
    private val errorMessage = StickyLiveData<String>()
    private val firstLaunch = StickyLiveData<Boolean>()
    private val retryCount = StickyLiveData<Int>()
    private val floatVisible = StickyLiveData<Boolean>()
    private val dialogVisible = StickyLiveData<Boolean>()
    private val countdown = StickyLiveData<Int>()
    private val floatMlData = StickyLiveData<FloatMlRecyclerViewBean>()
    private val permissionFlag = StickyLiveData<Boolean>()
    private val weakNetworkVisible = StickyLiveData<Boolean>()
    private val cardVisible = StickyLiveData<Boolean>()
    private val walletInfoLive = StickyLiveData<WalletInfo>()
    private val newsRow = StickyLiveData<QueueNewsRow>()
    private val notificationsLive = StickyLiveData<List<Notification>>()
    private val redDot = StickyLiveData<Boolean>()
    /**
     * Seeded at construction, so reading value gives false here rather than null before any
     * update; vibrationType likewise starts as VibrationTypeClose.
     */
    private val creditAlertLive = StickyLiveData<Boolean>().apply { value = false }
    private val vibrationOn = StickyLiveData<Boolean>().apply { value = false }
    private val vibrationType = StickyLiveData<RichTapManager.VibrationType>().apply { value = RichTapManager.VibrationType.VibrationTypeClose }

    /**
     * Holds the eleven-tick subscription of startCountdown, which disposes the previous one before
     * storing a new one, so repeated calls don't stack.
     */
    private var disposable: Disposable? = null
    /**
     * Passed unchanged as the first argument to PayService.getWalletInfo on every wallet fetch; 0
     * until setCostMeType.
     */
    private var costMeType = 0
    /**
     * Last wallet data from a response with retCode 0; a successful response with null data sets
     * it back to null.
     */
    private var walletInfo: WalletInfo? = null
    /**
     * Built lazily by ensureHandler on its own HandlerThread and quit in onCleared; ensureHandler
     * only builds one while this is null, so a handler given to setHandler is kept.
     */
    private var handler: Handler? = null

    /**
     * Level ids, as strings, whose perf was not PERF_NORMAL; fetchStageInfo skips any id in this
     * list. Ids that came back normal are never added, so they are asked about again on later
     * calls.
     */
    private val pendingLevelIds = mutableListOf<String>()

    private val pairLive = StickyLiveData<Pair<Boolean, Int>>()

    private val mainActivityState = StickyLiveData<Boolean>()

    private val toastLive = MutableLiveData<Boolean>().apply { value = false }

    private val pairIntLive = StickyLiveData<Pair<Int, Boolean>>().apply { value = Pair(3, false) }

    private val pairBoolLive = StickyLiveData<Pair<Boolean, Int>>().apply { value = Pair(false, 0) }

    private val intLive = StickyLiveData<Int>()

    private val boolLive2 = StickyLiveData<Boolean>()

    private val anyLive = StickyLiveData<Any>()

    private val flagLive = StickyLiveData<Boolean>().apply { value = false }

    private val messageLive = StickyLiveData<String>()

    private val mainTabLive = StickyLiveData<MainActivity.Notice>()
    /**
     * A PublishSubject, so only observers subscribed when onNext is called receive the value;
     * nothing is replayed to later subscribers.
     */
    val exitGameSubject: PublishSubject<Boolean> = PublishSubject.create()

    private val tabIndexLive = StickyLiveData<Int>()

    /**
     * One holder per view model, so every caller of getNetStateHolder shares the same net state
     * live data.
     */
    private val netStateHolder = NetStateHolder()

    /** Holds the latest network state sample of the running game. */
    class NetStateHolder {
        private val netStateLive = StickyLiveData<NetStateBean>()

        fun getNetStateLive(): StickyLiveData<NetStateBean> = netStateLive
    }

    companion object {
        const val MODE_0 = 0
        const val MODE_1 = 1
        const val MODE_2 = 2
        const val MODE_3 = 3
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
        const val TYPE_5 = 5
        const val STATUS_0 = 0
        const val STATUS_1 = 1
        /**
         * The what value of the wallet loop message; the handler ignores other what values but
         * still reports them handled.
         */
        const val MSG_WALLET_UPDATE = 10
        const val WALLET_UPDATE_THREAD = "wallet_update"
        /**
         * 30 000 ms between one loop refresh and the next.
         */
        const val WALLET_UPDATE_INTERVAL = 30_000L
        const val OPTION_1 = 1
        const val OPTION_2 = 2
        const val CODE_MINUS_100 = -100L
        const val CODE_MINUS_101 = -101L
        const val CODE_MINUS_102 = -102L
        const val CODE_MINUS_103 = -103L
    }

    /// 获取 messageLive
    fun getMessageLive(): StickyLiveData<String> {
        return messageLive
    }

    /// 获取 活动
    fun getActivity(): AppCompatActivity {
        return activity
    }

    /// 获取 区域
    fun getRegion(): String {
        return region
    }

    /// 查询关卡性能提示，非正常性能的关卡每局只提示一次
    fun fetchStageInfo(levelId: Long) {
        // Compared as strings, so levelId 42L matches the entry "42" added after an earlier
        // non-normal response.
        if (pendingLevelIds.contains(levelId.toString())) {
            SoraLog.verbose("levelId 本次游戏已提示过")
            return
        }

        // Errors are dropped by the empty onError handler, and the subscription is disposed with
        // the activity.
        val disposable = RetrofitClient
            .getApi(GamerApi::class.java)
            .getUgcStageInfo(levelId.toString())
            .applySchedulers()
            .subscribe({ bean ->
                if (bean.data.perf.isNotEmpty()) {
                    messageLive.postValue(bean.data.perf)

                    // 难度 perf != 正常， 添加到列表中
                    if (bean.data.perf != UGCStagePerf.PERF_NORMAL.name) {
                        pendingLevelIds.add(levelId.toString())
                    }
                }
            }, {})
        disposable.disposeOnDestroy(activity)
    }

    fun getFlagLive(): StickyLiveData<Boolean> {
        return flagLive
    }

    fun getAnyLive(): StickyLiveData<Any> {
        return anyLive
    }

    fun getBoolLive2(): StickyLiveData<Boolean> {
        return boolLive2
    }

    /// 获取 dialogVisible
    fun getMainActivityState(): StickyLiveData<Boolean> {
        return dialogVisible
    }

    fun getPairLive(): StickyLiveData<Pair<Boolean, Int>> {
        return pairLive
    }

    fun getIntLive(): StickyLiveData<Int> {
        return intLive
    }

    fun getMainActivityStateLive(): StickyLiveData<Boolean> {
        return mainActivityState
    }

    fun getToastLive(): MutableLiveData<Boolean> {
        return toastLive
    }

    fun getPairIntLive(): StickyLiveData<Pair<Int, Boolean>> {
        return pairIntLive
    }

    fun getPairBoolLive(): StickyLiveData<Pair<Boolean, Int>> {
        return pairBoolLive
    }

    fun getFabVisible(): StickyLiveData<Boolean> {
        return fabVisible
    }

    fun getImeShowData(): StickyLiveData<ImeShowData> {
        return imeShowData
    }

    fun getFirstLaunch(): StickyLiveData<Boolean> {
        return firstLaunch
    }

    fun getRetryCount(): StickyLiveData<Int> {
        return retryCount
    }

    fun getFloatVisible(): StickyLiveData<Boolean> {
        return floatVisible
    }

    fun getCountdown(): StickyLiveData<Int> {
        return countdown
    }

    fun getErrorMessage(): StickyLiveData<String> {
        return errorMessage
    }

    fun getWeakNetworkVisible(): StickyLiveData<Boolean> {
        return weakNetworkVisible
    }

    fun getPermissionFlag(): StickyLiveData<Boolean> {
        return permissionFlag
    }

    fun getCardVisible(): StickyLiveData<Boolean> {
        return cardVisible
    }

    fun getWalletInfoLive(): StickyLiveData<WalletInfo> {
        return walletInfoLive
    }

    fun getNewsRow(): StickyLiveData<QueueNewsRow> {
        return newsRow
    }

    fun getNotificationsLive(): StickyLiveData<List<Notification>> {
        return notificationsLive
    }

    /// 获取 redDot
    fun getRedDot(): StickyLiveData<Boolean> {
        return redDot
    }

    fun getCreditAlertLive(): StickyLiveData<Boolean> {
        return creditAlertLive
    }

    fun getVibrationOn(): StickyLiveData<Boolean> {
        return vibrationOn
    }

    /// 获取 震动类型
    fun getVibrationType(): StickyLiveData<RichTapManager.VibrationType> {
        return vibrationType
    }

    fun getInputText(): StickyLiveData<String> {
        return inputText
    }

    fun getListener(): MetricsStore? {
        return listener
    }

    fun getLoadingState(): StickyLiveData<Boolean> {
        return loadingState
    }

    fun isNotificationEnabled(): Boolean {
        return notificationEnabled
    }

    fun getDisposable(): Disposable? {
        return disposable
    }

    fun getCostMeType(): Int {
        return costMeType
    }

    fun getWalletInfo(): WalletInfo? {
        return walletInfo
    }

    fun getHandler(): Handler? {
        return handler
    }

    fun setInputText(inputText: StickyLiveData<String>) {
        this.inputText = inputText
    }

    fun setCostMeType(costMeType: Int) {
        this.costMeType = costMeType
    }

    fun setNotificationEnabled(enabled: Boolean) {
        notificationEnabled = enabled
    }

    fun setWalletInfo(info: WalletInfo?) {
        walletInfo = info
    }

    fun setActivity(activity: AppCompatActivity) {
        this.activity = activity
    }

    fun setListener(listener: MetricsStore?) {
        this.listener = listener
    }

    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    fun setRegion(region: String) {
        this.region = region
    }

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    /// 创建后台 Handler，定时刷新钱包信息
    fun ensureHandler() {
        // After onCleared sets handler to null, a later call starts a fresh thread.
        if (handler == null) {
            val thread = HandlerThread(WALLET_UPDATE_THREAD)
            // The thread must be started before its looper is read; HandlerThread.getLooper
            // returns null for a thread that was never started.
            thread.start()
            // Created only once. Each MSG_WALLET_UPDATE refreshes the wallet and schedules the
            // next one 30 s later, so the loop runs until stopCountdown removes the pending
            // message or the view model is cleared. Returning true marks every message as handled.
            handler = Handler(thread.looper) { msg ->
                if (msg.what == MSG_WALLET_UPDATE) {
                    // Runs on the wallet thread; fetchWalletInfo moves its own work to the UI
                    // thread, so this thread only schedules.
                    fetchWalletInfo()
                    // Goes through the handler field rather than the lambda's own Handler, so once
                    // onCleared has nulled the field no next message is sent.
                    handler?.sendEmptyMessageDelayed(MSG_WALLET_UPDATE, WALLET_UPDATE_INTERVAL)
                }
                true
            }
        }
    }

    /// 每秒刷新一次钱包信息，共 11 次
    fun startCountdown() {
        // Returns before touching the old subscription, so a call while the activity is finishing
        // leaves any running countdown as it is.
        if (activity.isFinishing || activity.isDestroyed) return
        disposable?.takeIf { !it.isDisposed }?.dispose()
        // interval with zero initial delay and take(11) emits at 0, 1, ..., 10 seconds: eleven
        // fetches over ten seconds, each with syncNxus 1 instead of the loop's 0.
        disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .take(11L)
            .applySchedulers()
            .subscribe {
                // Rechecked on each tick because the activity may start finishing during those ten
                // seconds; a skipped tick still counts toward the eleven.
                if (activity.isFinishing || activity.isDestroyed) {
                    return@subscribe
                }
                fetchWalletInfo(1)
            }
        disposable?.disposeOnDestroyByContext(activity)
    }

    @SuppressLint("CheckResult")
    fun fetchQueueNews() {
        // Asks only for the FLOAT_VIEW type, sent as its ordinal, and uses only the first returned
        // row. The Disposable is not kept, hence the suppressed lint check, and this method does
        // not read activity.
        RetrofitClient.getApi(ZennoRioApi::class.java).getQueueNewsList(
            QueueNewsReqBody(listOf(QueueNewsType.FLOAT_VIEW.ordinal))
        ).applySchedulers().subscribe({
            it.data?.rows?.getOrNull(0)?.let { newsRow1 ->
                if (getNewsRow().value != newsRow1) {
                    getNewsRow().postValue(newsRow1)
                }
                // Skips the null post below; that post is reached when data or rows is null or the
                // list is empty, which clears the row. Errors leave the row unchanged.
                return@subscribe
            }
            getNewsRow().postValue(null)
        }, {})
    }

    /// 立即刷新钱包信息并开始定时刷新
    fun resetCountdown() {
        ensureHandler()
        // Removing first drops any pending delayed refresh, so the loop restarts from now with one
        // message instead of two. Called 10 s into an interval, the fetch runs now and the next at
        // +30 s rather than at +20 s.
        handler?.removeMessages(MSG_WALLET_UPDATE)
        handler?.sendEmptyMessage(MSG_WALLET_UPDATE)
    }

    /// code 在上报列表中时上报，结束后回调
    fun reportCode(code: String, completeCallback: () -> Unit = {}) {
        // The cg_report_code_set string from Box is parsed as a JSON list of strings on each call,
        // and code must equal one entry exactly.
        if (GsonUtils2.fromJsonList(Box.getString("cg_report_code_set", ""), String::class.java).contains(code)) {
            // The report id joins user id and current millis with an underscore, so user "u1" at
            // 5000 ms gives "u1_5000".
            RetrofitClient.getApi(GamerApi::class.java)
                .reportCgData(CGReportData(UserSession.getUserId() + "_" + System.currentTimeMillis(), listOf(code)))
                .applySchedulers()
                .subscribe({ completeCallback() }, { completeCallback() })
                .disposeOnDestroy(activity)
        } else {
            completeCallback()
        }
    }

    fun checkUnstableNetwork() {
        // IPLocation.gIsAlert is set after the first warning, and from then on calls skip the ping
        // request entirely, so the dialog is not shown again while it stays true.
        if (BuildConfig.module_checkUnstableNetwork && !IPLocation.gIsAlert) {
            RetrofitClient.getApi(DispatchApi::class.java).listPingServer(
                ListPingServerRequestBody(trans_no = UserSession.getUserId() + "_" + System.currentTimeMillis())
            ).applySchedulers().subscribe(
                { info ->
                    info.data.ip_location?.let {
                        if (it.checkUnstableNetwork()) {
                            IPLocation.gIsAlert = true
                            ImageTipsDialog(
                                getActivity(),
                                ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeWeakNetwork,
                                onConfirm = {}
                            ).show()
                        }
                    }
                }, {}
            ).disposeOnDestroy(activity)
        }
    }

    fun fetchNotifications() {
        RetrofitClient.getApi(NotificationApi::class.java).listNotification()
            .applySchedulers()
            .subscribe(
                { resp ->
                    if (resp.retCode != 0) {
                        return@subscribe
                    }
                    resp.data?.let { data ->
                        if (!CloudConfig.isKeyEnabled(
                                getActivity(),
                                "cg.key_function_credit_alert"
                            )
                        ) {
                            if (isNotificationEnabled()) {
                                getNotificationsLive().postValue(
                                    data.filterRewardZeroNotice(
                                        getActivity()
                                    )
                                )
                            }
                        }
                    }
                },
                {}
            )
            .disposeOnDestroy(activity)
    }

    ///  获取当前钱包信息
    /// 红点
    fun fetchWalletInfo(syncNxus: Int = 0) {
        // Wrapped in runOnUiThread so the wallet thread can call this. Inside, the wallet request
        // is skipped when getService returns null, while the red dot request and notification
        // scheduling still run.
        activity.runOnUiThread {
            ServiceRegistry.getService(PayService::class.java)?.run {
                // syncNxus is 0 from the handler loop and 1 from startCountdown; it and costMeType
                // pass straight through.
                getWalletInfo(getCostMeType(), syncNxus)
                    .subscribe(
                        { bean ->
                            if (bean.retCode != 0) return@subscribe
                            setWalletInfo(bean.data)
                            walletInfoLive.postValue(bean.data)
                            bean.data?.let {
                                EventBus.post(WalletEvent(it))
                            }
                        },
                        ToastErrorHandler(false, false) { code, msg, throwable ->
                            when (code) {
                                -104999 -> MaintenanceHelper.checkMaintenance(
                                    this@PlayCenterViewModel.getActivity()
                                ) {
                                    // Inside checkMaintenance's callback, this shows the
                                    // weak-network view and then, 500 ms later on the main
                                    // handler, finishes the activity and exits the process.
                                    getWeakNetworkVisible().postStickyValue(true)
                                    getMainHandler().postDelayed({
                                        finishAndExitProcess(getActivity())
                                    }, 500L)
                                }
                            }
                        }
                    )
                    .disposeOnDestroy(this@PlayCenterViewModel.getActivity())
            }
            // The red dot is true when any returned info has display set, and false when data or
            // infos is null; a failed request leaves it unchanged.
            RetrofitClient.getApi(RedDotApi::class.java)
                .fetchRedDots(
                    RedDotRequest(
                        "clgm_nap-cn",
                        "cg_cn",
                        UserSession.getUserId().toIntOrDefault(),
                        10
                    )
                )
                .applySchedulers()
                .subscribe(
                    { data ->
                        getRedDot().value = data.data?.infos?.any { it.display } ?: false
                    },
                    {}
                )
                .disposeOnDestroy(getActivity())
            // Each run queues its own delayed call, so one startCountdown queues up to eleven
            // fetchNotifications calls, each two seconds after its tick, and every loop refresh
            // adds another.
            if (isNotificationEnabled()) {
                getMainHandler().postDelayed({
                    fetchNotifications()
                }, 2000)
            }
        }
    }

    fun stopCountdown() {
        // Stops only the handler loop; the eleven-tick subscription from startCountdown keeps
        // running until it ends or the activity is destroyed.
        handler?.removeMessages(MSG_WALLET_UPDATE)
    }

    override fun onCleared() {
        // Removing the message and then calling quitSafely ends the thread: messages already due
        // are still delivered, later ones are dropped. Nulling handler stops a running callback
        // from re-posting and lets ensureHandler build a new thread.
        handler?.removeMessages(MSG_WALLET_UPDATE)
        handler?.looper?.quitSafely()
        handler = null
        super.onCleared()
    }

    fun getFloatMlData(): StickyLiveData<FloatMlRecyclerViewBean> {
        return floatMlData
    }

    fun getMainTabLive(): StickyLiveData<MainActivity.Notice> = mainTabLive

    fun getTabIndexLive(): StickyLiveData<Int> = tabIndexLive

    /** A LiveData that may be set from any thread; off the main thread the value is posted there. */
    class MainThreadLiveData<T> : MutableLiveData<T>() {
        fun setValueOnMainThread(value: T) {
            // Off the main thread, each call creates a new main-looper Handler and posts the set,
            // so the value lands later, not before this returns.
            if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else Handler(Looper.getMainLooper()).post { setValue(value) }
        }
    }

    /** The tip shown at the top of the game screen. */
    data class TopTipsData(
        val showCancelBtn: Boolean = false,
        val btnText: String? = null,
        val isTop: Boolean = false,
        val priority: Int = 0,
        val msg: String? = null,
        val codeUrl: String? = null,
        val showHostEnterGameBtn: Boolean = false,
        val icon: String? = null,
        val btnEvent: String? = null,
        val activityId: String? = null,
        val duration: Long = 0,
        val popupWindowType: Int = 0,
    )

    private var transNo = ""
    val loadingLive = MutableLiveData<Boolean>()
    val netModeData = MutableLiveData<Int>()
    val loadingStateData = MutableLiveData<Int>()
    val exitDialogData = MutableLiveData<Boolean>()
    val exitGameData = MutableLiveData<Boolean>()
    val killGameData = MutableLiveData<Boolean>()
    val networkChangeData = MutableLiveData<Boolean>()
    /** The net-state bar's mode (0 to 3), which the panel and its network switch post to getCountdown(). */
    val netStateModeData get() = countdown
    val topTipsData = MutableLiveData<TopTipsData>()
    val notificationListData = MutableLiveData<NotificationList>()
    val tipsUpdateData = MutableLiveData<Boolean>()
    val popNotificationEndData = MutableLiveData<Boolean>()
    val extraStatusData = MutableLiveData<Int>()
    private val exitGameEvent = MutableLiveData<Boolean>()
    fun setTransNo(transNo: String) { this.transNo = transNo }
    fun getExitGameEvent() = exitGameEvent

    /**
     * Off the main thread, set it through setValueOnMainThread rather than setValue.
     */
    val menuVisibleLive = MainThreadLiveData<Boolean>()
    val isDebugLive = StickyLiveData<Boolean>()
    val redispatchLive = MutableLiveData<Any?>()

    fun getNetStateHolder(): NetStateHolder = netStateHolder

    /// 退出游戏时停止定时刷新钱包信息
    fun onExitGame() = stopCountdown()

    /// 支付成功后刷新钱包信息，同支付回调
    fun onPaySuccess() = startCountdown()
}
