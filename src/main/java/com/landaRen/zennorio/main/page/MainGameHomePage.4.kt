package com.landaren.zennorio.main.page

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.announcement.PageLifecycleListener
import app.announcement.RemindManager
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import app.state.ZennoRioConfig
import app.dialog.TipDialog
import io.reactivex.Observable
import app.runtime.HtmlStyleConverter
import i18n.Localization
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.view_main_game_home_page.view.*
import app.lifecycle.disposeOnDestroy
import app.service.ServiceRegistry
import app.util.LanguageManager
import utils.applySchedulers
import utils.dp2px
import utils.gone
import utils.invisible
import utils.onClick
import util.onClickThrottled
import util.setDrawableLeftWithSize
import utils.show
import utils.sp2px
import java.util.concurrent.TimeUnit

class MainGameHomePage @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
        PageLifecycleListener {
    private val blurRadiusSmall: Int

    private val blurRadiusMedium: Int

    private val endOffset: Int

    private val bannerBottomMargin: Int

    private lateinit var announcementIds: List<String>

    private var hasLoadedWallet = false

    private var disposable2: Disposable? = null

    /**
     * Rebuilds the card for the given wallet. It can be called again whenever the wallet changes,
     * so each branch sets every visibility, text, margin and button style the other branch
     * changes; otherwise values from the previous state would stay on the shared views.
     */
    fun updateWalletInfo(wallet: WalletInfo) {
        if (wallet.cardAvailable()) {
            iconCloudPass.show()
            tvRemindTimeTitle.show()
            // A null playCard fails the == true check and is shown as a regular card.
            if (wallet.playCard?.isTrialPlayCard() == true) {
                // 试用卡
                iconCloudPass.setImageResource(R.drawable.icon_general_trialpass)
                tvCloudPass.text = Localization.getString("zennorio_trial_play_card")
                // 过期提醒
                if (wallet.playCard?.cardAlmostDisable() == true) {
                    tvCloudPassSubtitle.text = Localization.getString(
                            "wallet_playcard_activated_tips_about_exprie"
                    )
                } else {
                    tvCloudPassSubtitle.text = Localization.getString(
                            "zennorio_trial_play_card_in_trying"
                    )
                }
                // 试用卡剩余时间
                tvRemindTimeTitle.text = Localization.getString("zennorio_trial_play_card_remain_label")
                // icon
                ivCloudPassTip.show()
                // Each click builds a new dialog that can't be dismissed by back or outside touch.
                ivCloudPassTip.onClick {
                    // 试用卡提示
                    val tipsDialog = TipDialog(activity)
                    tipsDialog.setCancelable(false)
                    tipsDialog.setTitle(Localization.getString("title_trial_play_card_description_dialog"))
                    tipsDialog.setMessage(Localization.getString("content_trial_play_card_description_dialog"))
                    tipsDialog.show()
                }
                // 升级按钮
                btnSpeedUp.text = Localization.getString("trial_playcard_upgrade_btn")
            } else {
                // 非试用卡
                iconCloudPass.setImageResource(R.drawable.icon_cloudpass)
                tvCloudPass.text = Localization.getString("zennorio_wallet_play_card")
                // 过期提醒
                if (wallet.playCard?.cardAlmostDisable() == true) {
                    tvCloudPassSubtitle.text = Localization.getString("wallet_playcard_activated_tips_about_exprie")
                } else {
                    tvCloudPassSubtitle.text = Localization.getString("wallet_playcard_activated_tips_normal")
                }
                tvRemindTimeTitle.text = Localization.getString("wallet_playcard_remain")
                // icon
                ivCloudPassTip.gone()
                btnSpeedUp.text = Localization.getString("zennorio_wallet_card_renew")
            }

            // The paid corner mask and the unpaid corner mask are mutually exclusive, and each
            // branch shows exactly one of them.
            ivCornerMaskPaid.show()
            ivCornerMaskUnpaid.gone()

            // 机时图标
            tvPrivilegeUnlimitedTime.gone()
            dividerNoCloudPass.gone()
            tvPrivilegeExpressQueue.gone()
            tvRemindTime.show()
            // The text is empty when playCard is null or homeCardRemind returns null.
            tvRemindTime.text = wallet.playCard?.homeCardRemind(context)?.let {
                HtmlStyleConverter.fromHtmlIncludeBody(it)
            } ?: ""
            dividerHasCloudPass.show()

            // With a card, the bottom margin is always 11 dp, whatever the flags.
            llUsageAndPrivilege.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = 11.dp2px()
            }
            val unlimitedPlayTimeIconEnabled = Box.getBoolean("enable_unlimited_play_time_icon", true)
            // In the card branch the fast-channel icon is also hidden while
            // ZennoRioConfig.falseFlagH is true. The no-card branch reads only the Box flag.
            val fastChannelIconEnabled = Box.getBoolean("enable_fast_channel_icon", true) && !ZennoRioConfig.falseFlagH

            iconPrivilegeUnlimitedTime.setDrawableLeftWithSize(R.drawable.icon_maincard_privilege_unlimite_time, 2.dp2px(), 8.dp2px(), 8.dp2px())
            iconPrivilegeFastChannel.setDrawableLeftWithSize(R.drawable.icon_maincard_privilege_express_queue, 2.dp2px(), 8.dp2px(), 8.dp2px())
            if (fastChannelIconEnabled && unlimitedPlayTimeIconEnabled) {
                iconPrivilegeUnlimitedTime.show()
                iconPrivilegeFastChannel.show()
                // With both icons shown, "zh" puts them side by side with a 6 dp gap. Other
                // languages stack them vertically with no left margin.
                if (LanguageManager.getLanguageCode(true) == "zh") {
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
                    // This icon is the only one shown, so it has no gap before it.
                    leftMargin = 0
                }
                llPrivilege.orientation = LinearLayout.HORIZONTAL
            } else {
                // With both flags off, the icons are made invisible rather than gone, so the row
                // keeps its height. The 6 dp margin matches the two-icon horizontal layout.
                iconPrivilegeUnlimitedTime.invisible()
                iconPrivilegeFastChannel.invisible()
                // 占位
                iconPrivilegeFastChannel.updateLayoutParams<LinearLayout.LayoutParams> {
                    leftMargin = 6.dp2px()
                }
                llPrivilege.orientation = LinearLayout.HORIZONTAL
            }

            iconPrivilegeUnlimitedTime.text = Localization.getString("unlimited_play_time_title")
            iconPrivilegeFastChannel.text = Localization.getString("fast_channel_title")
            llPrivilege.show()

            // With a card, the button sits at the left with a 10 dp margin, a smaller 9 sp text, a
            // 60 dp minimum width and 12 dp padding. The no-card branch resets all of these to the
            // centred layout.
            btnSpeedUp.updateLayoutParams<ConstraintLayout.LayoutParams> {
                horizontalBias = 0f
                leftMargin = 10.dp2px()
            }
            btnSpeedUp.setBackgroundResource(R.drawable.selector_home_cloudpass_20)
            // sp2px already returns pixels, so the size is set in COMPLEX_UNIT_PX; passing it as
            // SP would scale it a second time.
            btnSpeedUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9.sp2px())
            btnSpeedUp.minWidth = 60.dp2px()
            btnSpeedUp.setPadding(12.dp2px(), 0, 12.dp2px(), 0)
        } else {
            // 无云卡
            ivCloudPassTip.gone()
            iconCloudPass.gone()
            tvCloudPass.text = Localization.getString("wallet_playcard_not_activated_title")
            tvCloudPassSubtitle.text = Localization.getString("wallet_playcard_not_activated_tips")

            ivCornerMaskPaid.gone()
            ivCornerMaskUnpaid.show()

            val unlimitedPlayTimeIconEnabled = Box.getBoolean("enable_unlimited_play_time_icon", true)
            val fastChannelIconEnabled = Box.getBoolean("enable_fast_channel_icon", true)

            // 机时图标
            tvPrivilegeUnlimitedTime.text = Localization.getString("unlimited_play_time_title")
            tvPrivilegeExpressQueue.text = Localization.getString("fast_channel_title")

            // The bottom margin of llUsageAndPrivilege depends on the flags. It is 11 dp when both
            // labels show, or when neither shows but they stay invisible and keep their space. It
            // is 42 dp when only one label shows.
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
            btnSpeedUp.text = Localization.getString("zennorio_wallet_card_open")
            btnSpeedUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.sp2px())
            btnSpeedUp.minWidth = 120.dp2px()
            btnSpeedUp.setPadding(16.dp2px(), 0, 16.dp2px(), 0)
        }
        // The purchase button is throttled to one click per 1000 ms and is bound again on every
        // wallet update.
        btnSpeedUp.onClickThrottled(1000L) {
            ServiceRegistry.getService(PayService::class.java)?.startRecharge(context, {
                // Only a result code of 0 starts the wallet and notification reloads below. The
                // subscription is disposed when the activity is destroyed.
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
            }, onFailure = {
                Box.refreshConfigs(context)
                CloudConfig.pullFunctionShieldConfig(context)
            }, source = TrackPlayerRecharge.Source.HomepagePlayCardButton)
        }
    }
}
