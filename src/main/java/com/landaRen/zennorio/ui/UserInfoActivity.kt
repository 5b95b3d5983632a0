/*
 * Builds the user account screen: it shows the user id and a play card icon, and it wires each
 * menu row (account security, cdkey exchange, about, consume records, settings, understand,
 * feedback) to its screen or dialog. Each row is shown or hidden according to CloudConfig keys,
 * and in most checks an enabled key hides the row. The card icon starts from the launching
 * intent's extra. On each resume, when a user id exists, a wallet fetch corrects the icon and the
 * feedback red dot is reloaded. A one-time guide marker next to the understand row depends on a
 * stored click flag and a stored timestamp.
 */
package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.announcement.FeedbackRemindEvent
import app.announcement.RemindManager
import app.cdkey.CdkeyExchangeDialog
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.view.LiuhaiTitleBarV2
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModule
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.zennorio.BuildConfig
import app.dialog.LoadingDialog2
import app.zennorio.enqueue.QueueFloatingManager
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroy
import app.log.SoraLog
import app.net.ApiErrorHandler
import app.notch.NotchActivity
import app.service.ServiceRegistry
import app.config3.UserSession
import app.util.EventBus
import utils.gone
import utils.onClick
import app.util.putBoolean2
import utils.setVisibleOrGone
import utils.show
import utils.showToast
import app.pay4.WalletRepository
import app.web.CloudWebManager
import java.util.concurrent.TimeUnit

class UserInfoActivity : NotchActivity() {
    /**
     * Once set, this stays true for the activity's lifetime, so later refreshes from onResume or
     * from a successful payment run silently.
     */
    private var loadingShown = false

    /**
     * The provider object serves as the lazy initializer, so one WalletRepository is created on
     * first access and reused.
     */
    val walletModel by lazy(WalletModelProvider)
    private val loadingDialog by lazy { LoadingDialog2(this) }

    /**
     * Runs from onResume and after a payment that returns code 0. On success it sets the card icon
     * from cardAvailable(). On error it only dismisses the dialog and leaves the icon as it was.
     * The subscription is disposed when the activity is destroyed.
     */
    fun loadWalletInfo() {
        // The loading dialog is only shown on the first load
        if (loadingShown.not()) {
            loadingDialog.show()
            loadingShown = true
        }
        walletModel.fetchWallet()
                .subscribe({ body ->
                    loadingDialog.dismiss()

                    // When data is null the icon keeps its previous image, from the intent extra
                    // or from an earlier fetch.
                    body.data?.also { info ->
                        findViewById<ImageView>(R.id.ivCardStatus).apply {
                            setImageResource(if (info.cardAvailable()) R.drawable.icon_common_playcard_default else R.drawable.icon_common_playcard_disable)
                        }
                    }
                }, ApiErrorHandler { _, _, _ ->
                    loadingDialog.dismiss()
                }).disposeOnDestroy(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * On an account switch it logs out without a confirmation prompt and dismisses the queue
     * floating view. All other notifications are ignored.
     */
    internal class AccountNotifyCallback : IAccountModule.IMiHoYoSDKNotifyCallback {
        override fun onAccountSwitch() {
            SdkLoginManager.instance.logoutWithoutConfirm()
            QueueFloatingManager.dismissQueueView(true)
        }

        override fun onBindPhoneNotify(uid: String?) {
        }

        override fun onBindUserCenterNotify(guestId: String?, aid: String?, token: String?) {
        }

        override fun onOpenBind() {
        }

        override fun onRealNameNotify(uid: String?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        (MHYCombo.accountModule())?.registerNotifyCallback(AccountNotifyCallback())
        findViewById<LiuhaiTitleBarV2>(R.id.titleBar).setTitleBar("") { onBackPressed() }
        (findViewById<LiuhaiTitleBarV2>(R.id.titleBar).findViewById<FrameLayout>(R.id.titleBarRoot)).apply { background = null }
        findViewById<TextView>(R.id.tvPassId).text = UserSession.getUserId()
        // When the extra is missing it defaults to false, so the disabled icon shows until a
        // wallet fetch replaces it.
        intent.getBooleanExtra(PLAY_CARD_AVAILABLE_EXTRA, false).apply {
            findViewById<ImageView>(R.id.ivCardStatus).setImageResource(if (this) R.drawable.icon_common_playcard_default else R.drawable.icon_common_playcard_disable)
        }
        // The handler is attached before the visibility check. A row set to gone keeps the handler
        // but cannot be tapped.
        findViewById<LinearLayout>(R.id.llPassportSecurity).onClick(UserCenterOpener)
        if (CloudConfig.isKeyEnabled(this, "cg.key_function_account_setting")) {
            findViewById<LinearLayout>(R.id.llPassportSecurity).gone()
        } else {
            findViewById<LinearLayout>(R.id.llPassportSecurity).show()
        }
        findViewById<LinearLayout>(R.id.llCdkeyExchange).onClick {
            CdkeyExchangeDialog(this).show()
        }
        if (CloudConfig.isKeyEnabled(this, "cg.key_function_cdkey")) {
            findViewById<LinearLayout>(R.id.llCdkeyExchange).gone()
        } else {
            findViewById<LinearLayout>(R.id.llCdkeyExchange).show()
        }
        findViewById<TextView>(R.id.mTvAboutCloudYS).text =
            LanguageManager.getString("setting_about_app_title")
        findViewById<LinearLayout>(R.id.llAbout).onClick {
            AboutActivity.start(this)
        }


        // The row stays clickable if either key is disabled and is hidden only when both are
        // enabled. For example, free-time enabled with consume disabled still shows the row.
        if (!CloudConfig.isKeyEnabled(
                this,
                "cg.key_function_free_time_consume_record"
            ) || !CloudConfig.isKeyEnabled(this, "cg.key_function_consume_record")
        ) {
            findViewById<LinearLayout>(R.id.llConsumeRecord).onClick {
                ConsumeListActivity.start(this)
            }
        } else {
            findViewById<LinearLayout>(R.id.llConsumeRecord).gone()
        }
        // With the build flag on, the row is hidden only when all six conditions hold: both Box
        // flags false, both config keys enabled, no visible settings items, and the reward-zero
        // notice flag off. If any one fails, the row is shown.
        if (BuildConfig.module_settings) {
            if (!Box.getBoolean("enable_queue_success_shock_tip", true)
                && !Box.getBoolean("enable_long_time_light", true)
                && CloudConfig.isKeyEnabled(this, "cg.key_function_select_node")
                && CloudConfig.isKeyEnabled(this, "cg.function_setting_coin_queue")
                && !SettingsActivity.hasVisibleItems(this) && !BuildConfig.module_settingRewardZeroNotice
            ) {
                findViewById<LinearLayout>(R.id.llSettings).gone()
            } else {
                findViewById<LinearLayout>(R.id.llSettings).show()
                findViewById<LinearLayout>(R.id.llSettings).onClick {
                    SettingsActivity.start(this)
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.llSettings).gone()
        }
        findViewById<TextView>(R.id.mTvUnderstandCloudYS).text =
            LanguageManager.getString("setting_understand_app_title")
        // Storing the clicked flag makes the check below hide the guide marker on every later
        // onCreate.
        findViewById<LinearLayout>(R.id.llUnderstand).onClick {
            UnderstandActivity.start(this)
            findViewById<ImageView>(R.id.tvGuideToKnownZennoRio).gone()
            SPUtils.getSharedPreferences()
                .putBoolean2("key_guide_to_known_cg_clicked", true)
        }

        // Here the polarity is the same as the other rows: a disabled key shows the feedback row.
        if (!CloudConfig.isKeyEnabled(this, "cg.key_function_feedback")) {
            findViewById<LinearLayout>(R.id.llFeedback).show()
            findViewById<LinearLayout>(R.id.llFeedback).onClick {
                CloudConfig.feedbackUrl.also {
                    SoraLog.v("open url -> $it")
                    CloudWebManager.openWebView(this, it)
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.llFeedback).gone()
        }
        // A tap starts payment unless the charge key is enabled. A result code of 0 triggers a
        // wallet reload so the icon reflects the new card state.
        if (CloudConfig.isKeyEnabled(this, "cg.key_function_play_card")) {
            findViewById<ImageView>(R.id.ivCardStatus).gone()
        } else {
            findViewById<ImageView>(R.id.ivCardStatus).show()
            findViewById<ImageView>(R.id.ivCardStatus).onClick {
                if (CloudConfig.isKeyEnabled(this, "cg.key_function_charge")) {
                    return@onClick
                }
                // If no PayService is registered, the tap does nothing.
                ServiceRegistry.getService(PayService::class.java)?.pay(
                    this,
                    source = TrackPlayerRecharge.Source.UserInfoPagePlayCardLabel,
                    callback = { if (it.code == 0) loadWalletInfo() })
            }
        }
        // Not clicked with no stored timestamp (default -1): show the marker and scroll. Not
        // clicked with a timestamp under 7 days old: show and scroll. A timestamp 8 days old gives
        // 691200000 ms, which exceeds 604800000, so the marker is hidden.
        SPUtils.getSharedPreferences().apply {
            if (!getBoolean("key_guide_to_known_cg_clicked", false)) {
                getLong("key_guide_to_known_cg_timestamp", -1).apply {
                    if (this < 0) {
                        findViewById<ImageView>(R.id.tvGuideToKnownZennoRio).show()
                        // Posting defers the scroll until after layout. The ScrollView clamps the
                        // Int.MAX_VALUE distance to its bottom edge.
                        findViewById<ScrollView>(R.id.userInfoLayoutContainer).post {
                            findViewById<ScrollView>(R.id.userInfoLayoutContainer).smoothScrollBy(0, Int.MAX_VALUE)
                        }
                    } else {
                        if (System.currentTimeMillis() - this > TimeUnit.DAYS.toMillis(7)) {
                            findViewById<ImageView>(R.id.tvGuideToKnownZennoRio).gone()
                        } else {
                            findViewById<ImageView>(R.id.tvGuideToKnownZennoRio).show()
                            findViewById<ScrollView>(R.id.userInfoLayoutContainer).post {
                                findViewById<ScrollView>(R.id.userInfoLayoutContainer).smoothScrollBy(0, Int.MAX_VALUE)
                            }
                        }
                    }
                }
            } else {
                findViewById<ImageView>(R.id.tvGuideToKnownZennoRio).gone()
            }
        }

        // Events keep the red dot current while the screen is open. The line after this sets its
        // state from RemindManager at creation.
        EventBus.observe(FeedbackRemindEvent::class.java).subscribe {
            findViewById<ImageView>(R.id.tvFeedbackRedDot).setVisibleOrGone(it.remind)
        }.disposeOnDestroy(this)
        findViewById<ImageView>(R.id.tvFeedbackRedDot).setVisibleOrGone(RemindManager.getHasRedDot())
    }

    override fun onLiuhaiRectChange(liuhai: Rect?) {
        super.onLiuhaiRectChange(liuhai)
        // A null rect leaves the title bar padding unchanged.
        liuhai?.also {
            findViewById<LiuhaiTitleBarV2>(R.id.titleBar).applyLiuhaiPadding(it)
        }
    }

    companion object {

        const val PLAY_CARD_AVAILABLE_EXTRA = "play_card_available"
        /**
         * Callers pass the card availability they already know, so the icon is right before the
         * wallet fetch completes.
         */
        fun start(context: Context, playCardAvailable: Boolean) {
            val intent = Intent(context, UserInfoActivity::class.java)
            intent.putExtra(PLAY_CARD_AVAILABLE_EXTRA, playCardAvailable)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Without a user id, neither the wallet nor the red dot status is loaded, and the icon
        // keeps its last value.
        if (UserSession.hasUserId()) {
            loadWalletInfo()
            RemindManager.loadRedDotStatus()
        }
    }

    /**
     * Opening the user center is refused with a toast while the queue view is showing and the
     * forbid flag, which defaults to true, is set. Both callback methods ignore their results.
     */
    private object UserCenterOpener : () -> Unit {
        override fun invoke() {
            val isShowingQueue = QueueFloatingManager.isQueueShowing()
            val forbidIfQueueing = Box.getBoolean("forbid_enqueue_logout", true)
            if (isShowingQueue && forbidIfQueueing) {
                showToast(LanguageManager.getString("blocked_when_queuing"))
                return
            }
            MHYCombo.accountModule()?.openUserCenter(UserCenterCallback())
        }

        private class UserCenterCallback : IAccountModule.IUserCenterCallback {
            override fun onFailed(code: Int, message: String) {
            }

            override fun onSuccess(message: String) {
            }
        }
    }

    /**
     * Each invoke returns a new WalletRepository. The lazy delegate calls it once.
     */
    private object WalletModelProvider : () -> WalletRepository {
        override fun invoke(): WalletRepository = WalletRepository()
    }
}
