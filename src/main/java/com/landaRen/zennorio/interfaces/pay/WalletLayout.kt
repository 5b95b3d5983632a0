/*
 * A ConstraintLayout panel that shows a wallet: play-card status, coin balance, free-time balance,
 * current session length, which payment source is in use, and an optional banner image. Every
 * constructor inflates the same layout into itself, then uses CloudConfig keys and a Box flag to
 * decide which areas and buy buttons appear, and wires the tip, buy and banner clicks. Clicks are
 * forwarded to callbacks stored in fields, which are read only when a click happens, so the
 * setters may be called after construction. bindWalletInfo fills all balance texts from a
 * WalletInfo and a session time in milliseconds. loadBannerImage shows and loads the banner
 * through Glide, or hides it, keeping the current Glide target so that the next load can cancel
 * it.
 */
package com.landaren.zennorio.interfaces.pay

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.landaren.zennorio.BuildConfig
import app.dialog.TipDialog
import app.language.LanguageManager
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import app.text.SpaceSpan
import utils.appendMultiSpan
import utils.colorToHex as toHex
import utils.dp2px
import utils.gone
import utils.onClick
import utils.setVisibleOrGone
import utils.show
import utils.showToast
import app.runtime.HtmlStyleConverter
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import kotlinx.android.synthetic.main.view_wallet_layout.view.*
import kotlin.math.ceil

/**
 * Any of the four constructors gives the same wired view; only the arguments passed to
 * ConstraintLayout differ.
 */
class WalletLayout : ConstraintLayout {
    /**
     * Stays null until setBannerClickListener is called; a banner click before then does nothing.
     */
    private var bannerClickListener: (() -> Unit)? = null
    /**
     * Receives 0 from the play-card buy button and 1 from the cloud-coin buy button, so the caller
     * can tell which purchase was asked for.
     */
    private var buyClickListener: ((Int) -> Unit)? = null
    /**
     * The last Glide target handed out by loadBannerImage, kept so that a later call can clear it
     * before starting a new request.
     */
    private var bannerTarget: com.bumptech.glide.request.target.SimpleTarget<Drawable>? = null

    /**
     * Inflating with this as the root attaches the layout's children directly to this view; the
     * synthetic view properties used below only resolve after this inflate.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_wallet_layout, this)

        with(CloudConfig) {
            // When this key is enabled, the whole card area is hidden and btnBuyCard never gets a
            // click handler, because the charge check below is skipped.
            if (isKeyEnabled(context, "cg.key_function_play_card")) {
                //月卡模块
                llPlayCardArea.gone()
            } else {
                //月卡模块
                llPlayCardArea.show()
                // The same charge key also gates btnBuyCloudCoin below, so enabling it hides both
                // buy buttons together.
                if (isKeyEnabled(context, "cg.key_function_charge")) {
                    btnBuyCard.gone()
                } else {
                    btnBuyCard.show()
                    // The listener is looked up with ?. at click time, so a callback set later is
                    // still used, and a null one makes the click a no-op.
                    btnBuyCard.onClick {
                        buyClickListener?.invoke(0)
                    }
                }
            }
            //代金币模块
            if (isKeyEnabled(context, "cg.key_function_charge")) {
                // Hidden without a click handler, so this button can never reach buyClickListener.
                btnBuyCloudCoin.gone()
            } else {
                btnBuyCloudCoin.show()
                btnBuyCloudCoin.onClick {
                    buyClickListener?.invoke(1)
                }
            }
        }

        // The tip button reads both strings on every click rather than once, so a language change
        // made after construction is picked up.
        btnShowWalletTip.onClick {
            val title =
                LanguageManager.getString("title_wallet_free_time_description_dialog")
            // Oversea builds read a separate message key; the title key is shared by both builds.
            val msg = if (BuildConfig.isOversea) LanguageManager.getString(
                "content_wallet_free_time_description_dialog_oversea"
            ) else LanguageManager.getString(
                "content_wallet_free_time_description_dialog"
            )
            // The dialog opens only when both strings are non-null and non-blank; otherwise a
            // toast is shown using the string-error key.
            if (!title.isNullOrBlank() && !msg.isNullOrBlank()) {
                // This cast throws ClassCastException at click time if the view was created with a
                // context that is not an AppCompatActivity.
                val activity = context as AppCompatActivity
                val dialog = TipDialog(activity)
                dialog.setTitle(title)
                // The message is converted from styled HTML, so the string resource may contain
                // markup rather than plain text.
                dialog.message = HtmlStyleConverter.fromStyledHtml(msg)
                dialog.setCancelable(false)
                dialog.show()
            } else {
                showToast(LanguageManager.getString("zennorio_language_get_string_error"))
            }
        }

        // Defaults to true, so the session-time group is shown unless the flag is stored as false.
        val enableGameTimeFloatView =
            Box.getBoolean("enable_float_view_gaming_time", true)
        gameTimeGroup.setVisibleOrGone(enableGameTimeFloatView)

        // The banner image forwards its clicks no matter what image is loaded; loadBannerImage
        // only changes its visibility and drawable.
        ivActiveGoodBg.onClick {
            bannerClickListener?.invoke()
        }
    }

    /**
     * Same setup as the single-argument constructor; this is the form the framework uses when the
     * view is inflated from XML with attributes.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_wallet_layout, this)
        with(CloudConfig) {
            if (isKeyEnabled(context, "cg.key_function_play_card")) {
                //月卡模块
                llPlayCardArea.gone()
            } else {
                //月卡模块
                llPlayCardArea.show()
                if (isKeyEnabled(context, "cg.key_function_charge")) {
                    btnBuyCard.gone()
                } else {
                    btnBuyCard.show()
                    btnBuyCard.onClick {
                        buyClickListener?.invoke(0)
                    }
                }
            }
//代金币模块
            if (isKeyEnabled(context, "cg.key_function_charge")) {
                btnBuyCloudCoin.gone()
            } else {
                btnBuyCloudCoin.show()
                btnBuyCloudCoin.onClick { buyClickListener?.invoke(1) }
            }
        }
        btnShowWalletTip.onClick {
            val title =
                LanguageManager.getString("title_wallet_free_time_description_dialog")
            val msg = if (BuildConfig.isOversea) LanguageManager.getString(
                "content_wallet_free_time_description_dialog_oversea"
            ) else LanguageManager.getString(
                "content_wallet_free_time_description_dialog"
            )
            if (!title.isNullOrBlank() && !msg.isNullOrBlank()) {
                val activity = context as AppCompatActivity
                val dialog = TipDialog(activity)
                dialog.setTitle(title)
                dialog.message = HtmlStyleConverter.fromStyledHtml(msg)
                dialog.setCancelable(false)
                dialog.show()
            } else {
                showToast(LanguageManager.getString("zennorio_language_get_string_error"))
            }
        }

        val enableGameTimeFloatView =
            Box.getBoolean("enable_float_view_gaming_time", true)
        gameTimeGroup.setVisibleOrGone(enableGameTimeFloatView)

        ivActiveGoodBg.onClick {
            bannerClickListener?.invoke()
        }
    }

    /**
     * Same setup again, with a default style attribute passed to ConstraintLayout.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_wallet_layout, this)
        with(CloudConfig) {
            if (isKeyEnabled(context, "cg.key_function_play_card")) {
                //月卡模块
                llPlayCardArea.gone()
            } else {
                //月卡模块
                llPlayCardArea.show()
                if (isKeyEnabled(context, "cg.key_function_charge")) {
                    btnBuyCard.gone()
                } else {
                    btnBuyCard.show()
                    btnBuyCard.onClick {
                        buyClickListener?.invoke(0)
                    }
                }
            }
//代金币模块
            if (isKeyEnabled(context, "cg.key_function_charge")) {
                btnBuyCloudCoin.gone()
            } else {
                btnBuyCloudCoin.show()
                btnBuyCloudCoin.onClick { buyClickListener?.invoke(1) }
            }
        }
        btnShowWalletTip.onClick {
            val title =
                LanguageManager.getString("title_wallet_free_time_description_dialog")
            val msg = if (BuildConfig.isOversea) LanguageManager.getString(
                "content_wallet_free_time_description_dialog_oversea"
            ) else LanguageManager.getString(
                "content_wallet_free_time_description_dialog"
            )
            if (!title.isNullOrBlank() && !msg.isNullOrBlank()) {
                val activity = context as AppCompatActivity
                val dialog = TipDialog(activity)
                dialog.setTitle(title)
                dialog.message = HtmlStyleConverter.fromStyledHtml(msg)
                dialog.setCancelable(false)
                dialog.show()
            } else {
                showToast(LanguageManager.getString("zennorio_language_get_string_error"))
            }
        }

        val enableGameTimeFloatView =
            Box.getBoolean("enable_float_view_gaming_time", true)
        gameTimeGroup.setVisibleOrGone(enableGameTimeFloatView)

        ivActiveGoodBg.onClick {
            bannerClickListener?.invoke()
        }
    }

    /**
     * Same setup; the call to ConstraintLayout passes context, attrs and defStyleAttr.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_wallet_layout, this)
        with(CloudConfig) {
            if (isKeyEnabled(context, "cg.key_function_play_card")) {
                //月卡模块
                llPlayCardArea.gone()
            } else {
                //月卡模块
                llPlayCardArea.show()
                if (isKeyEnabled(context, "cg.key_function_charge")) {
                    btnBuyCard.gone()
                } else {
                    btnBuyCard.show()
                    btnBuyCard.onClick {
                        buyClickListener?.invoke(0)
                    }
                }
            }
//代金币模块
            if (isKeyEnabled(context, "cg.key_function_charge")) {
                btnBuyCloudCoin.gone()
            } else {
                btnBuyCloudCoin.show()
                btnBuyCloudCoin.onClick { buyClickListener?.invoke(1) }
            }
        }
        btnShowWalletTip.onClick {
            val title =
                LanguageManager.getString("title_wallet_free_time_description_dialog")
            val msg = if (BuildConfig.isOversea) LanguageManager.getString(
                "content_wallet_free_time_description_dialog_oversea"
            ) else LanguageManager.getString(
                "content_wallet_free_time_description_dialog"
            )
            if (!title.isNullOrBlank() && !msg.isNullOrBlank()) {
                val activity = context as AppCompatActivity
                val dialog = TipDialog(activity)
                dialog.setTitle(title)
                dialog.message = HtmlStyleConverter.fromStyledHtml(msg)
                dialog.setCancelable(false)
                dialog.show()
            } else {
                showToast(LanguageManager.getString("zennorio_language_get_string_error"))
            }
        }

        val enableGameTimeFloatView =
            Box.getBoolean("enable_float_view_gaming_time", true)
        gameTimeGroup.setVisibleOrGone(enableGameTimeFloatView)

        ivActiveGoodBg.onClick {
            bannerClickListener?.invoke()
        }
    }


    /**
     * Replaces any earlier banner callback; only one is kept.
     */
    fun setBannerClickListener(callback: () -> Unit) {
        bannerClickListener = callback
    }


    /**
     * Replaces any earlier buy callback; the Int argument is 0 for the card button and 1 for the
     * coin button.
     */
    fun setBuyClickListener(callback: (Int) -> Unit) {
        buyClickListener = callback
    }

    /**
     * A null info returns at once and leaves every text unchanged. gameTime is in milliseconds.
     * costMethod only matters when it equals 1, which moves the in-use label from free time to
     * coins.
     */
    fun bindWalletInfo(info: WalletInfo?, gameTime: Long, costMethod: Int = 0) {
        if (info != null) {
            //处理月卡
            btnBuyCard.text =
                if (info.cardAvailable()) LanguageManager.getString("zennorio_wallet_card_renew") else LanguageManager.getString(
                    "zennorio_wallet_card_open"
                )

            // Three cases: expire > 0 with no remaining seconds gives the expired text; expire <=
            // 0 gives the never-activated text; otherwise a styled string is built. A null
            // playCard leaves an empty text.
            val playCardDesc = info.playCard?.let {
                if (it.expire > 0 && it.remainingSeconds <= 0) {
                    LanguageManager.getString("game_page_playcard_expired")
                } else if (it.expire <= 0) {
                    LanguageManager.getString("game_page_playcard_never_activated")
                } else {
                    val desc = SpannableStringBuilder()
                    desc.appendMultiSpan(
                        LanguageManager.getString("floatball_playcard_available"),
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.gray_gray01
                            )
                        )
                    )
                    // A 5dp SpaceSpan separates the gray label from the HTML reminder text that
                    // follows.
                    desc.append(" ", SpaceSpan(5.dp2px()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    desc.append(HtmlStyleConverter.fromHtmlIncludeBody2(it.floatPlayCardRemind(context)))
                    desc
                }
            } ?: ""
            tvPlayCardStatus.text = playCardDesc


            tvCoinTitle.text = LanguageManager.getString("ingame_panel_coin_duration")
            // Missing coin data counts as 0; a negative exchanged amount is drawn in the error
            // color instead of the brand color.
            val gameCoin = info.coin?.coinNumExchange() ?: 0L
            val coinTotal = info.coin?.coinNum ?: 0L
            // Argument order must match the placeholders in the format string: color and size 14
            // for gameCoin, a gray color and 14, then color and size 12 for coinTotal.
            val coinDesc = LanguageManager.getStringWithArgs(
                "format_coin_amount_duration_full", arrayOf(
                    ContextCompat.getColor(
                        context,
                        if (gameCoin < 0) R.color.function_error else R.color.text_brand_1
                    ).toHex(), 14,
                    gameCoin,
                    ContextCompat.getColor(context, R.color.gray_gray03).toHex(), 14,
                    ContextCompat.getColor(
                        context,
                        if (coinTotal < 0) R.color.function_error else R.color.gray_gray03
                    ).toHex(), 12,
                    coinTotal
                )
            )
            // The formatted string is HTML carrying the colors and sizes, so it has to go through
            // the converter rather than being set as raw text.
            tvCoinCount.text = HtmlStyleConverter.fromHtmlIncludeBody2(coinDesc)

            // Missing free-time data counts as 0. This same value also decides, further down,
            // whether the free-time label can be chosen.
            val freeTime = info.freeTime?.freeTime ?: 0L

            // Argument order: label color, value color (error color when negative), the value,
            // then a trailing gray color.
            val freeTimeDesc = LanguageManager.getStringWithArgs(
                "format_free_time_full_min", arrayOf(
                    ContextCompat.getColor(context, R.color.gray_gray01).toHex(),
                    ContextCompat.getColor(
                        context,
                        if (freeTime < 0) R.color.function_error else R.color.text_brand_1
                    ).toHex(),
                    freeTime,
                    ContextCompat.getColor(context, R.color.gray_gray03).toHex()
                )
            )

            tvFreeTimeCount.text =
                HtmlStyleConverter.fromHtmlIncludeBody2(freeTimeDesc)

            // Converts milliseconds to minutes as a Float. For example, 3,661,000 ms gives about
            // 61.02 minutes.
            val accurateMinute = gameTime / 60f / 1000f

            // Rounds up, so any started minute counts as a full one: 61.02 becomes 62.
            val ceilMinute = ceil(accurateMinute).toLong()

            // Splits the rounded minutes into hours and remainder minutes: 62 gives 1 hour and 2
            // minutes.
            val hour = ceilMinute / 60
            val min = ceilMinute % 60

            // The hour-and-minute text is then placed inside the online_game_time_tip string as
            // its only argument.
            val content = LanguageManager.getStringWithArgs(
                "format_float_view_time",
                arrayOf(hour, min)
            )

            tvGameOnlineTip.text =
                LanguageManager.getStringWithArgs("online_game_time_tip", arrayOf(content))

            // 展示文本
            val displayCostMethod =
                if (info.cardAvailable()) {
                    //游戏使用月卡
                    LanguageManager.getString(
                        "title_using_playcard",
                        LanguageManager.getString("default_title_using_playcard")
                    )
                } else if (freeTime > 0 && costMethod != 1) {
                    //使用免费时长
                    LanguageManager.getString(
                        "title_using_freetime",
                        LanguageManager.getString("default_title_using_freetime")
                    )
                } else {
                    //使用云币
                    LanguageManager.getString(
                        "title_using_coin",
                        LanguageManager.getString("default_title_using_cloud_coin")
                    )
                }
            // The label follows a fixed order. An available card always wins, then positive free
            // time unless costMethod is 1, else coins. For example, freeTime 30 with costMethod 1
            // shows the coin label.
            tvGameUsingCoin.text = displayCostMethod
        }
    }

    /**
     * A null row hides the banner. Any other row shows the banner and starts loading its
     * bannerImageUrl.
     */
    fun loadBannerImage(row: QueueNewsRow?) {
        if (row != null) {
            ivActiveGoodBg.show()
            // Clearing the earlier target cancels its request, so an older image cannot land on
            // the view after a newer load has started.
            bannerTarget?.let { Glide.with(context).clear(it) }
            // The loading placeholder shows while the request runs. On failure, Glide passes the
            // failed placeholder to onLoadFailed as its error drawable.
            bannerTarget = Glide.with(context).load(row.bannerImageUrl)
                .placeholder(R.drawable.placeholder_load_loading)
                .error(R.drawable.placeholder_load_failed)
                .into(object : com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    // Because a SimpleTarget is used, Glide does not set drawables on the
                    // ImageView itself; both callbacks below have to do it.
                    override fun onLoadFailed(error: Drawable?) {
                        super.onLoadFailed(error)
                        SoraLog.verbose("Load failed")
                        // Sets the error drawable only when Glide supplies one; otherwise the view
                        // keeps what it already shows.
                        error?.let {
                            ivActiveGoodBg.setImageDrawable(error)
                        }
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: com.bumptech.glide.request.transition.Transition<in Drawable>?
                    ) {
                        // Puts the loaded drawable on the banner view; the transition argument is
                        // ignored.
                        ivActiveGoodBg.setImageDrawable(resource)
                    }
                })
        } else {
            // Hiding the banner leaves bannerTarget as it is; the next non-null row clears that
            // target before loading again.
            ivActiveGoodBg.gone()
        }
    }
}
