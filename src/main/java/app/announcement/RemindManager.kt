/*
 * Sends the network requests behind the app's reminders (system announcement, cloud-game
 * announcement info, feedback/announcement/activity red dots, notification lists and wallet) and
 * publishes each result as an event on EventBus for screens to react to. Each guarded request has
 * its own boolean loading flag, set before subscribing and cleared on every outcome, so a second
 * call while one is in flight returns at once instead of sending a duplicate. The latest wallet
 * info and red-dot state are cached here and read back through getters. Requests started with an
 * activity are disposed when that activity is destroyed, while the rest are not tied to any
 * lifecycle. The short functions at the end only delegate to the loaders and getters above.
 */
package app.announcement

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import app.config3.UserSession
import app.config3.WalletEvent
import app.launch2.LaunchCmdBuilder
import app.lifecycle.disposeOnDestroy
import app.log.SoraLog
import app.net.ApiErrorHandler
import app.net.CloudApi
import app.pay4.WalletRepository
import app.remind.RedDotApi
import app.runtime.RuntimeConfigManager
import app.service3.NotificationApi
import app.service3.RetrofitClient
import app.util.EventBus
import app.util.LanguageManager
import utils.applySchedulers
import utils.getApplication
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.remind.RedDotRequest
import reward.event.ActiveRewardEvent
import java.util.Locale

object RemindManager {
    /**
     * Public, so callers outside this object can use the same repository that loadWallet fetches
     * through.
     */
    val walletRepository = WalletRepository()

    // 上次请求钱包信息的状态
    private var walletLoading = false
    // 钱包信息
    private var walletInfo: WalletInfo? = null
    // 系统公告 的loading 状态
    private var announcementLoading = false
    // 云游戏公告红点状态loading
    private var redDotLoading = false
    // 通知列表的loading 状态
    private var notificationLoading = false
    // 反馈，公告，活动的红点请求 loading 状态
    private var redDotRequestLoading = false

    //是否有新的红点
    private var hasRedDot = false

    /**
     * 系统公告
     */
    fun loadAnnouncement(activity: AppCompatActivity) {
        // 判断功能是否下线
        if (CloudConfig.instance.isKeyEnabled(activity, "cg.key_function_announcement")) return
        // Returns before touching the loading flag, so a call without a user id leaves later calls
        // free to run.
        if (!UserSession.hasUserId()) return
        if (announcementLoading) return
        // The flag is cleared in success, error and doFinally, so even a disposed or failed
        // request lets the next call through.
        announcementLoading = true
        val api = RetrofitClient.getOrCreate(CloudApi::class.java)
        val disposable =
            api.getAlertAnnouncement(
                game = "clgm",
                gameBiz = "clgm_nap-cn",
                region = RuntimeConfigManager.getConfig().appEnv.announcement.region,
                platform = "android",
                packageId = activity.packageName,
                lang = LanguageManager.getLanguageCode(activity).lowercase(Locale.getDefault()),
                uid = UserSession.getUserId(),
                level = 10,
                country = UserSession.getCountry(),
                lrsag = UserSession.getAgeGateFlag()
            ).applySchedulers()
                .doFinally { announcementLoading = false }
                .subscribe(
                    {
                        announcementLoading = false
                        // Listeners get whatever data the response carries; nothing is cached
                        // here.
                        EventBus.post(RedDotEvent(it.data))
                    },
                    ApiErrorHandler(false, false) { code, msg, _ ->
                        announcementLoading = false
                        SoraLog.verbose("checkAnnouncementRedDot error $code")
                    }
                )
        // Cancels the request if the activity is destroyed first, and doFinally then still resets
        // the flag.
        disposable.disposeOnDestroy(activity)
    }

    /**
     * 云游戏公告-红点
     */
    @SuppressLint("CheckResult")
    fun loadRedDot() {
        // Unlike the other loaders, this one sends its request without checking for a user id.
        if (redDotLoading) return
        redDotLoading = true
        RetrofitClient.getOrCreate(CloudApi::class.java).getAnnouncementInfo().applySchedulers().subscribe(
            {
                redDotLoading = false
                // A successful response with null data posts nothing.
                it.data?.let {
                    EventBus.post(AnnouncementInfoEvent(it))
                }
            },
            ApiErrorHandler { code, msg, _ ->
                redDotLoading = false
                // On error a null event is posted, so listeners can tell a failure apart from a
                // success.
                EventBus.post(AnnouncementInfoEvent(null))
            }
        )
    }

    /**
     * 反馈，公告，活动得红点请求
     */
    @SuppressLint("CheckResult")
    fun loadRedDotStatus() {
        if (redDotRequestLoading) return
        redDotRequestLoading = true
        // A user id that is not numeric or does not fit in an Int is sent as uid 0.
        RetrofitClient.getOrCreate(RedDotApi::class.java).fetchRedDots(
            RedDotRequest(
                gameBiz = "clgm_nap-cn",
                region = "cg_cn",
                uid = UserSession.getUserId().toIntOrNull() ?: 0,
                playLevel = 10
            )
        ).applySchedulers().subscribe(
            { result ->
                redDotRequestLoading = false
                // True only if some entry has display == true. For example, entries with display
                // false and null give false, and missing data or infos also give false.
                val hasRedDot = result.data?.infos?.any { it.display == true } ?: false
                // Cached so getHasRedDot and hasRemind report the latest result; an error keeps
                // the previous value.
                setHasRedDot(hasRedDot)
                EventBus.post(
                    FeedbackRemindEvent(hasRedDot)
                )
            }, ApiErrorHandler(false, false) { code, errMsg, _ ->
                redDotRequestLoading = false
            }
        )
    }

    /**
     * 通知列表
     */
    fun loadNotifications(activity: AppCompatActivity) {
        if (!UserSession.hasUserId()) return
        if (notificationLoading) return
        notificationLoading = true
        val dis =
            RetrofitClient.getOrCreate(
                    NotificationApi::class.java
                ).listNotification()
                .applySchedulers().subscribe(
                    {
                        notificationLoading = false
                        // An empty list counts as no data, so no event is posted for it.
                        val data = it.data?.list?.takeIf { it.isNotEmpty() }

                        //有通知且积分提醒功能未下线时发送事件
                        if (data != null && !CloudConfig.instance.isKeyEnabled(
                                getApplication(),
                                "cg.key_function_credit_alert"
                            )
                        ) {
                            //过滤掉积分为0 的通知
                            EventBus.post(
                                ActiveRewardEvent(
                                    it.data?.filterRewardZeroNotice(activity) ?: data
                                )
                            )
                        }
                    },
                    ApiErrorHandler { code, msg, _ ->
                        notificationLoading = false
                    }
                )
        dis.disposeOnDestroy(activity)
    }

    @SuppressLint("CheckResult")
    fun loadObviousNotifications() {
        // There is no loading guard here, so overlapping calls each send a request.
        RetrofitClient.getOrCreate(
                NotificationApi::class.java
            ).listNotification(
            type = "NotificationTypeObvious"
        ).applySchedulers().subscribe {
            val data = it.data?.list?.takeIf { it.isNotEmpty() }
            if (data != null && !CloudConfig.instance.isKeyEnabled(
                    getApplication(),
                    "cg.key_function_credit_alert"
                )
            ) {
                // Hands LaunchCmdBuilder a new mutable copy of the fetched list rather than the
                // response's own list.
                LaunchCmdBuilder.setNotifications(data.toMutableList())
            }
        }
    }

    /**
     * Returns null until a successful loadWallet or setWalletInfo has stored a value.
     */
    fun getWalletInfo(): WalletInfo? {
        return walletInfo
    }

    fun getHasRedDot() = hasRedDot

    @SuppressLint("CheckResult")
    fun loadWallet(getType: Int = 0) {
        if (!UserSession.hasUserId()) return
        if (walletLoading) return
        walletLoading = true
        // getType is passed through unchanged and defaults to 0.
        walletRepository.fetchWallet(getType = getType).doFinally {
            walletLoading = false
        }.subscribe({
            walletLoading = false
            // With null data the cached wallet stays as it was and no WalletEvent is posted.
            it.data?.let {
                this.walletInfo = it
                EventBus.post(WalletEvent(it))
            }
        }, ApiErrorHandler { code, msg, _ ->
            walletLoading = false
            SoraLog.verbose("refresh wallet error $code")
        })
    }

    /**
     * Passing null clears the cache, so getWalletInfo returns null until the next successful load.
     */
    fun setWalletInfo(walletInfo: WalletInfo?) {
        this.walletInfo = walletInfo
    }

    fun setHasRedDot(hasRedDot: Boolean) {
        this.hasRedDot = hasRedDot
    }

    /**
     * Resets only the red-dot state; the cached wallet and the loading flags are left untouched.
     */
    fun init() = setHasRedDot(false)

    /**
     * Delegates to loadAnnouncement, so its user-id and in-flight checks apply.
     */
    fun register(activity: AppCompatActivity) = loadAnnouncement(activity)

    /**
     * Delegates to loadRedDotStatus, which updates the state that hasRemind reads.
     */
    fun refresh() = loadRedDotStatus()

    /**
     * Reports the cached value only; it never starts a request.
     */
    fun hasRemind() = getHasRedDot()

    /**
     * Delegates to loadNotifications, which posts an event rather than showing a dialog itself.
     */
    fun showRemindDialog(activity: AppCompatActivity) = loadNotifications(activity)
}
