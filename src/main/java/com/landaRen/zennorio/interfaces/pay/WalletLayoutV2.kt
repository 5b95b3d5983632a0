/*
 * Builds a wallet panel with play-card, cloud-coin and free-time sections and fills them from a
 * WalletInfo. Each constructor inflates the same layout. It then uses runtime config keys and
 * build flags to show or hide sections and purchase buttons, and wires those buttons to one shared
 * callback that receives 0 for the card and 1 for coins. The host registers that callback with
 * setClickCallback and pushes data through updateWalletInfo, which can run repeatedly. Each call
 * rewrites texts, icons and status lines and marks one section as the one being charged. Tip
 * dialogs need the view's context to be an AppCompatActivity.
 */
package com.landaren.zennorio.interfaces.pay

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import app.dialog.TipDialog
import kotlinx.android.synthetic.main.view_wallet_layout_v2.*
import app.language.LanguageManager
import app.runtime.fromHtmlIncludeBody
import app.runtime.fromStyledHtml
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.BuildConfig
import com.landaRen.support.view.ViewUtils
import app.util.expandClickHotArea
import utils.appendMultiSpan
import utils.colorToHex
import utils.gone
import utils.isVisible
import utils.onClick
import utils.show
import utils.showToast

/**
 * The four constructors cover the standard view signatures and each repeats the same inflation and
 * visibility setup, so any change to that setup must be made in all four to keep the view the same
 * however it is created.
 */
class WalletLayoutV2 : ConstraintLayout {
    constructor(context: Context) : super(context) {
        // Inflates into this view itself, so the synthetic references below resolve to children of
        // this view; none of them may be touched before this call.
        LayoutInflater.from(context).inflate(R.layout.view_wallet_layout_v2, this)
        //运行时开关控制有卡无卡布局
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_play_card")) {
            llPlayCardArea.gone()
        } else {
            llPlayCardArea.show()
            //支付开关逻辑
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
                btnBuyCard.gone()
            } else {
                btnBuyCard.show()
                // The lambda reads clickCallback at tap time, not when it is wired, so a callback
                // set after construction still receives 0 here; with no callback set, the tap does
                // nothing.
                btnBuyCard.onClick {
                    clickCallback?.invoke(0)
                }
            }
        }
        // This build flag removes the coin section whatever the config keys say; the same charge
        // key that hides the card buy button also hides the coin buy button.
        if (BuildConfig.module_excludeCoin) {
            llCloudCoinArea.gone()
        } else {
            llCloudCoinArea.show()
            //云币充值开关逻辑
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
                btnBuyCloudCoin.gone()
            } else {
                btnBuyCloudCoin.show()
                // Uses the same shared callback as the card button, but with code 1 so the host
                // can tell the two purchases apart.
                btnBuyCloudCoin.onClick {
                    clickCallback?.invoke(1)
                }
            }
        }
        //游戏时长开关逻辑
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_freetime")) {
            llFreeTimeArea.gone()
        } else {
            llFreeTimeArea.show()
        }
        // Must run after both sections above have their visibility set, because it reads the
        // result: the divider is hidden only when neither the free-time nor the coin section is
        // shown. Example: coin excluded by the build and the free-time key enabled, so the divider
        // is gone.
        if (!llFreeTimeArea.isVisible() && !llCloudCoinArea.isVisible()) {
            ivPlayCardLine.gone()
        }
        // Texts are fetched at tap time, so a language change after construction is picked up on
        // the next tap; oversea builds read a separate content key.
        btnShowWalletTip.onClick {
            val title = LanguageManager.getString("title_wallet_free_time_description_dialog")
            val content = if (BuildConfig.isOversea) {
                LanguageManager.getString("content_wallet_free_time_description_dialog_oversea")
            } else {
                LanguageManager.getString("content_wallet_free_time_description_dialog")
            }
            // A null or blank string for either key shows an error toast and returns, so no dialog
            // ever opens with an empty title or body.
            if (title.isNullOrBlank() || content.isNullOrBlank()) {
                showToast(LanguageManager.getString("zennorio_language_get_string_error"))
                return@onClick
            }
            // The cast throws if the view was created with a context that is not an
            // AppCompatActivity; the content is parsed as styled HTML before display.
            TipDialog(context as AppCompatActivity).apply {
                this.title = title
                this.message = content.fromStyledHtml()
                setCancelable(false)
                show()
            }
        }
    }

    /**
     * Runs the same setup as the one-argument constructor; the attribute set only goes to the
     * superclass.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_wallet_layout_v2, this)
        //运行时开关控制有卡无卡布局
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_play_card")) {
            llPlayCardArea.gone()
        } else {
            llPlayCardArea.show()
            //支付开关逻辑
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
                btnBuyCard.gone()
            } else {
                btnBuyCard.show()
                btnBuyCard.onClick {
                    clickCallback?.invoke(0)
                }
            }
        }
        if (BuildConfig.module_excludeCoin) {
            llCloudCoinArea.gone()
        } else {
            llCloudCoinArea.show()
            //云币充值开关逻辑
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
                btnBuyCloudCoin.gone()
            } else {
                btnBuyCloudCoin.show()
                btnBuyCloudCoin.onClick {
                    clickCallback?.invoke(1)
                }
            }
        }
        //游戏时长开关逻辑
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_freetime")) {
            llFreeTimeArea.gone()
        } else {
            llFreeTimeArea.show()
        }
        if (!llFreeTimeArea.isVisible() && !llCloudCoinArea.isVisible()) {
            ivPlayCardLine.gone()
        }
        btnShowWalletTip.onClick {
            val title = LanguageManager.getString("title_wallet_free_time_description_dialog")
            val content = if (BuildConfig.isOversea) {
                LanguageManager.getString("content_wallet_free_time_description_dialog_oversea")
            } else {
                LanguageManager.getString("content_wallet_free_time_description_dialog")
            }
            if (title.isNullOrBlank() || content.isNullOrBlank()) {
                showToast(LanguageManager.getString("zennorio_language_get_string_error"))
                return@onClick
            }
            TipDialog(context as AppCompatActivity).apply {
                this.title = title
                this.message = content.fromStyledHtml()
                setCancelable(false)
                show()
            }
        }
    }

    /**
     * Runs the same setup as the one-argument constructor; attrs and defStyleAttr only go to the
     * superclass.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_wallet_layout_v2, this)
        //运行时开关控制有卡无卡布局
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_play_card")) {
            llPlayCardArea.gone()
        } else {
            llPlayCardArea.show()
            //支付开关逻辑
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
                btnBuyCard.gone()
            } else {
                btnBuyCard.show()
                btnBuyCard.onClick {
                    clickCallback?.invoke(0)
                }
            }
        }
        if (BuildConfig.module_excludeCoin) {
            llCloudCoinArea.gone()
        } else {
            llCloudCoinArea.show()
            //云币充值开关逻辑
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
                btnBuyCloudCoin.gone()
            } else {
                btnBuyCloudCoin.show()
                btnBuyCloudCoin.onClick {
                    clickCallback?.invoke(1)
                }
            }
        }
        //游戏时长开关逻辑
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_freetime")) {
            llFreeTimeArea.gone()
        } else {
            llFreeTimeArea.show()
        }
        if (!llFreeTimeArea.isVisible() && !llCloudCoinArea.isVisible()) {
            ivPlayCardLine.gone()
        }
        btnShowWalletTip.onClick {
            val title = LanguageManager.getString("title_wallet_free_time_description_dialog")
            val content = if (BuildConfig.isOversea) {
                LanguageManager.getString("content_wallet_free_time_description_dialog_oversea")
            } else {
                LanguageManager.getString("content_wallet_free_time_description_dialog")
            }
            if (title.isNullOrBlank() || content.isNullOrBlank()) {
                showToast(LanguageManager.getString("zennorio_language_get_string_error"))
                return@onClick
            }
            TipDialog(context as AppCompatActivity).apply {
                this.title = title
                this.message = content.fromStyledHtml()
                setCancelable(false)
                show()
            }
        }
    }

    /**
     * Runs the same setup as the one-argument constructor; only context, attrs and defStyleAttr
     * are passed to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_wallet_layout_v2, this)
        //运行时开关控制有卡无卡布局
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_play_card")) {
            llPlayCardArea.gone()
        } else {
            llPlayCardArea.show()
            //支付开关逻辑
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
                btnBuyCard.gone()
            } else {
                btnBuyCard.show()
                btnBuyCard.onClick {
                    clickCallback?.invoke(0)
                }
            }
        }
        if (BuildConfig.module_excludeCoin) {
            llCloudCoinArea.gone()
        } else {
            llCloudCoinArea.show()
            //云币充值开关逻辑
            if (CloudConfig.isKeyEnabled(context, "cg.key_function_charge")) {
                btnBuyCloudCoin.gone()
            } else {
                btnBuyCloudCoin.show()
                btnBuyCloudCoin.onClick {
                    clickCallback?.invoke(1)
                }
            }
        }
        //游戏时长开关逻辑
        if (CloudConfig.isKeyEnabled(context, "cg.key_function_freetime")) {
            llFreeTimeArea.gone()
        } else {
            llFreeTimeArea.show()
        }
        if (!llFreeTimeArea.isVisible() && !llCloudCoinArea.isVisible()) {
            ivPlayCardLine.gone()
        }
        btnShowWalletTip.onClick {
            val title = LanguageManager.getString("title_wallet_free_time_description_dialog")
            val content = if (BuildConfig.isOversea) {
                LanguageManager.getString("content_wallet_free_time_description_dialog_oversea")
            } else {
                LanguageManager.getString("content_wallet_free_time_description_dialog")
            }
            if (title.isNullOrBlank() || content.isNullOrBlank()) {
                showToast(LanguageManager.getString("zennorio_language_get_string_error"))
                return@onClick
            }
            TipDialog(context as AppCompatActivity).apply {
                this.title = title
                this.message = content.fromStyledHtml()
                setCancelable(false)
                show()
            }
        }
    }

    /**
     * Shared by both purchase buttons and null until setClickCallback runs. With no primary
     * constructor, this initializer runs right after the superclass call and before each
     * constructor body wires the buttons.
     */
    private var clickCallback: ((Int) -> Unit)? = null

    /**
     * Replaces any earlier callback. The argument is 0 for a play-card purchase tap and 1 for a
     * cloud-coin purchase tap.
     */
    fun setClickCallback(callback: (Int) -> Unit) {
        this.clickCallback = callback
    }

    /**
     * A null info leaves every view as it was. costMethod defaults to 0; the value 1 stops the
     * free-time section from being marked as in use.
     */
    fun updateWalletInfo(info: WalletInfo?, gameTime: Long, costMethod: Int = 0) {
        info?.let {
            // Trial styling needs both an available card and a trial play card. Every other case,
            // including a trial card that is no longer available, gets the regular title, label
            // and icon, and the tip button is hidden.
            if (it.cardAvailable() && it.playCard?.isTrialPlayCard() == true) {
                tvPlayCardTitle.text = LanguageManager.getString("zennorio_trial_play_card")
                ivPlayCardUsing.text = LanguageManager.getString("zennorio_trial_play_card_in_trying")
                btnPlayCardTip.show()
                // Posted so the hit-area expansion runs later on the UI thread, after this update
                // returns, rather than during it.
                btnPlayCardTip.post {
                    btnPlayCardTip.expandClickHotArea(llPlayCardArea, 2)
                }
                // The listener is set again on each trial update. It opens a non-cancelable
                // description dialog and, like the wallet tip, needs an AppCompatActivity context.
                btnPlayCardTip.onClick {
                    TipDialog(context as AppCompatActivity).apply {
                        this.title = LanguageManager.getString("title_trial_play_card_description_dialog")
                        this.message = LanguageManager.getString("content_trial_play_card_description_dialog")
                        setCancelable(false)
                        show()
                    }
                }
                ivPlayCard.setImageResource(R.drawable.icon_general_trialpass)
            } else {
                btnPlayCardTip.gone()
                tvPlayCardTitle.text = LanguageManager.getString("zennorio_wallet_play_card")
                ivPlayCardUsing.text = LanguageManager.getString("game_floatview_consuming_label")
                ivPlayCard.setImageResource(R.drawable.icon_general_cloudpass)
            }
            // The label has three outcomes: an available trial card gives upgrade, an available
            // regular card gives renew, and no available card gives open.
            btnBuyCard.text = if (it.cardAvailable()) {
                if (it.playCard?.isTrialPlayCard() == true) LanguageManager.getString("trial_playcard_upgrade_btn") else LanguageManager.getString("zennorio_wallet_card_renew")
            } else {
                LanguageManager.getString("zennorio_wallet_card_open")
            }
            // Branch order matters. expire > 0 with remainingSeconds <= 0 is expired; expire <= 0
            // is unsubscribed whatever remainingSeconds holds. Only a positive expire with
            // positive remainingSeconds gets the reminder text, built from the context and parsed
            // as HTML. Example: expire 0 and remaining 100 give unsubscribed. A null playCard
            // gives an empty status.
            tvPlayCardStatus.text = it.playCard?.let { playCard ->
                when {
                    playCard.expire > 0 && playCard.remainingSeconds <= 0 -> {
                        LanguageManager.getString("floatview_playcard_expired")
                    }
                    playCard.expire <= 0 -> {
                        LanguageManager.getString("floatview_playcard_unsubscribed")
                    }
                    else -> {
                        context.let(playCard::floatPlayCardRemindV2).fromHtmlIncludeBody()
                    }
                }
            } ?: ""
            // A missing coin entry counts as 0 minutes and 0 coins, so the line still renders.
            val coinMinutes = it.coin?.coinNumExchange() ?: 0L
            val coinCount = it.coin?.coinNum ?: 0L

            // The argument order must match the format string's placeholders. The minute value
            // comes with its color and 11, then two secondary-color and 11 pairs, then the coin
            // count. A negative minute value switches to the error color: coinMinutes -3 uses the
            // error color, while 0 uses the brand color.
            tvCoinCount.text = LanguageManager.getStringWithArgs(
                "format_coin_amount_duration_full",
                arrayOf(colorToHex(ContextCompat.getColor(context, if (coinMinutes < 0) R.color.function_error else R.color.text_brand_1)),
                11,
                coinMinutes,
                colorToHex(ContextCompat.getColor(context, R.color.text_floatball_secondary)),
                11,
                colorToHex(ContextCompat.getColor(context, R.color.text_floatball_secondary)),
                11,
                coinCount)
            ).fromHtmlIncludeBody()
            // Missing free-time data shows as 0. The number gets the error color only when
            // negative, followed by a space and the remaining-minutes label; for example, -5
            // renders "-5 " in the error color.
            val freeTime = it.freeTime?.freeTime ?: 0L
            tvFreeTimeCount.text = if (freeTime < 0) {
                SpannableStringBuilder().appendMultiSpan(freeTime.toString() + " ", ForegroundColorSpan(ContextCompat.getColor(context, R.color.function_error))).append(LanguageManager.getString("home_wallet_remain_min"))
            } else {
                SpannableStringBuilder().appendMultiSpan(freeTime.toString() + " ", ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_brand_1))).append(LanguageManager.getString("home_wallet_remain_min"))
            }
            //有玩卡时显示玩卡；否则有游戏时长且扣费方式不为1时显示游戏时长，其余显示云币
            if (it.cardAvailable()) {
                ivPlayCardUsing.show()
                ivCloudCoinUsing.gone()
                ivFreeTimeUsing.gone()
            } else if (freeTime > 0 && costMethod != 1) {
                ivPlayCardUsing.gone()
                ivCloudCoinUsing.gone()
                ivFreeTimeUsing.show()
            } else {
                ivPlayCardUsing.gone()
                ivCloudCoinUsing.show()
                ivFreeTimeUsing.gone()
            }
        }
    }
}
