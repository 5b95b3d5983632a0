/*
 * Shows one reward notification as a full-screen popup. onCreate sets up an edge-to-edge
 * transparent window and picks a backdrop: a plain colour in portrait, or a blurred snapshot of
 * the activity in landscape, either cached or newly built. It then fills the title, amount, icon
 * and extra lines from NotificationMsg according to its type and its over fields. When the
 * dialog's window attaches, it posts a RewardAckEvent and sends an acknowledgement with the
 * notification id. Tapping the backdrop dismisses it.
 */
package app.cdkey

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.announcement.RemindManager
import app.blur.BlurBuilder
import app.blur.GarreTixCache
import com.landaren.zennorio.BuildConfig
import app.config3.WalletDataCenter
import app.dialog4.BasePopupDialog
import app.dialog4.PopupManager
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroyByContext
import app.log.SoraLog
import app.net.ApiErrorHandler
import app.runtime.HtmlStyleConverter
import app.service3.NotificationApi
import app.service3.RetrofitClient
import app.util.EventBus
import app.util.FontApplier
import utils.appendMultiSpan
import utils.applySchedulers
import utils.colorToHex
import app.util.getColorValue
import utils.gone
import utils.onClick
import utils.show
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.interfaces.NotificationMsg
import reward.event.RewardAckEvent

/**
 * notificationId is used both as the popup tag and as the id in the acknowledgement request.
 * activity is the source of the blur snapshot and is passed to the blur cache.
 */
class RewardDialog(
        val activity: AppCompatActivity, private val notificationId: Long, private val notificationMsg: NotificationMsg
) : BasePopupDialog(activity) {
    /**
     * The tag is the id in decimal form, so 42L gives "42".
     */
    override fun getTag(): String = notificationId.toString()

    override fun priority(): Int = PopupManager.PRIORITY_NORMAL

    override fun isForceShow(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view has to be set first, because every findViewById below, including the
        // root handed to FontApplier, searches this layout.
        setContentView(R.layout.dialog_layout_reward)
        FontApplier.applyFont(findViewById<ConstraintLayout>(R.id.mRootBg))
        window?.let {
            // A transparent background, full-size layout and zero dim leave the backdrop entirely
            // to mRootBg.
            it.setBackgroundDrawableResource(com.landaren.combo.account.R.color.transparent)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setDimAmount(0f)

            val decorView = it.decorView
            // The layout flags let content draw behind the bars, and the hide flags remove both
            // bars. IMMERSIVE_STICKY lets a swipe reveal the bars only briefly.
            val uiFlags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            SoraLog.verbose("hideSystemUI flags : $uiFlags")
            // The listener below reapplies these same flags whenever the system changes
            // visibility, so the bars stay hidden while the dialog is up.
            decorView.systemUiVisibility = uiFlags
            // 监听UI的可见性变化
            decorView.setOnSystemUiVisibilityChangeListener { decorView.systemUiVisibility = uiFlags }
            //由Window绘制系统栏背景
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //取消设置Window半透明的Flag
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //设置状态栏颜色
            it.statusBarColor = Color.TRANSPARENT
            //设置导航栏颜色
            it.navigationBarColor = Color.TRANSPARENT
            // layoutInDisplayCutoutMode exists only from API 28. The attributes are read, changed
            // and assigned back because the change only takes effect on reassignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = it.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                it.attributes = lp
            }
        }
        // In portrait the backdrop is a plain colour. Any other orientation uses a blurred image
        // of the activity's window.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<ConstraintLayout>(R.id.mRootBg).background = ColorDrawable(ContextCompat.getColor(context, R.color.black_alpha_60))
        } else {
            // A cached blur is reused so the window is not blurred again for every dialog.
            val blurBitmap = GarreTixCache.getDrawable(activity)
            if (blurBitmap != null) {
                findViewById<ConstraintLayout>(R.id.mRootBg).background = blurBitmap
            } else {
                // The blur is taken from the activity's decor view and not from this dialog, so
                // the screen behind the popup is what appears blurred.
                BlurBuilder.with(activity).radius(4).scale(16).overlayColor(Color.parseColor("#1A000000")).target(activity.window.decorView).into {
                    // On a null bitmap the background from the layout stays and nothing is cached,
                    // so the next dialog tries again.
                    if (it == null) return@into
                    val bgDrawable = BitmapDrawable(activity.resources, it)
                    findViewById<ConstraintLayout>(R.id.mRootBg).background = bgDrawable
                    // The blur is cached only after it succeeds, which lets later landscape
                    // dialogs take the fast path above.
                    GarreTixCache.putDrawable(activity, bgDrawable)
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.mRootBg).onClick {
            RemindManager.dismissNotice()
            dismiss()
        }
        // The zero-reward note needs both the build flag and num exactly 0. overNum and overGifted
        // are not checked here.
        if (BuildConfig.module_settingRewardZeroNotice && notificationMsg.num == 0L) {
            findViewById<TextView>(R.id.tvRewardSettingDes).show()
        } else {
            findViewById<TextView>(R.id.tvRewardSettingDes).gone()
        }
        findViewById<TextView>(R.id.mTvPopTitle).text = notificationMsg.funcMsg()

        val spannableString = SpannableStringBuilder()
        spannableString.appendMultiSpan("× ", AbsoluteSizeSpan(16, true))
        // Every branch displays this total. For example, num 30, overNum 10 and overGifted 0 give
        // 40.
        val value = notificationMsg.num + notificationMsg.overNum + notificationMsg.overGifted
        // A type outside 1, 2, 4, 5 and 6 matches no branch, so the number text is just "× " and
        // the icon and product name keep their layout defaults.
        when (notificationMsg.type) {
            2 -> {
                // The format arguments are positional, so their order must match the placeholders
                // in format_free_time_min.
                spannableString.append(HtmlStyleConverter.fromHtmlIncludeBody2(LanguageManager.getStringWithArgs("format_free_time_min", arrayOf(colorToHex(ContextCompat.getColor(context, R.color.text_home_notice_present)), 16, value, colorToHex(ContextCompat.getColor(context, R.color.text_home_notice_present))))))
                findViewById<ImageView>(R.id.mIvRewardIcon).setImageResource(R.drawable.icon_notice_freetime)
                findViewById<TextView>(R.id.mTvProductName).text = LanguageManager.getString("common_free_time")
                findViewById<TextView>(R.id.mTvRewardNumber).setTextColor(getColorValue(context, R.color.text_home_notice_present))
            }
            4 -> {
                spannableString.append(HtmlStyleConverter.fromHtmlIncludeBody2(LanguageManager.getStringWithArgs("format_reward_dialog_play_card_full", arrayOf(value))))
                findViewById<ImageView>(R.id.mIvRewardIcon).setImageResource(R.drawable.icon_common_playcard_enable)
                findViewById<TextView>(R.id.mTvProductName).text = LanguageManager.getString("zennorio_wallet_play_card")
                findViewById<TextView>(R.id.mTvRewardNumber).setTextColor(getColorValue(context, R.color.text_home_notice_present))
            }
            // Types 5 and 6 share one display. It uses the same format string as type 4 but a
            // different icon and product name.
            5, 6 -> {
                spannableString.append(HtmlStyleConverter.fromHtmlIncludeBody2(LanguageManager.getStringWithArgs("format_reward_dialog_play_card_full", arrayOf(value))))
                findViewById<ImageView>(R.id.mIvRewardIcon).setImageResource(R.drawable.icon_general_trialpass)
                findViewById<TextView>(R.id.mTvProductName).text = LanguageManager.getString("zennorio_trial_play_card")
                findViewById<TextView>(R.id.mTvRewardNumber).setTextColor(getColorValue(context, R.color.text_home_notice_present))
            }
            1 -> {
                val exchangeRate = WalletDataCenter.exchangeRate
                // The total is turned into minutes by integer division by the exchange rate. A
                // rate that truncates to 0 is replaced by 10 to avoid dividing by zero. For
                // example, value 125 at rate 10 gives 12, because the remainder is dropped.
                val min = value / (if (exchangeRate.toLong() == 0L) 10L else exchangeRate.toLong())
                // The full coin line shows both the minute count and the raw total. The order of
                // the colour, size and value arguments must follow
                // format_coin_amount_duration_full.
                spannableString.append(HtmlStyleConverter.fromHtmlIncludeBody2(
                        LanguageManager.getStringWithArgs("format_coin_amount_duration_full", arrayOf(colorToHex(ContextCompat.getColor(context, R.color.text_home_notice_present)), 16, min, colorToHex(ContextCompat.getColor(context, R.color.text_home_notice_present)), 12, colorToHex(ContextCompat.getColor(context, R.color.white_alpha_80)), 12, value))))
                findViewById<ImageView>(R.id.mIvRewardIcon).setImageResource(R.drawable.icon_home_coin)
                findViewById<TextView>(R.id.mTvProductName).text = LanguageManager.getString("ingame_panel_coin_duration")
                findViewById<TextView>(R.id.mTvRewardNumber).setTextColor(getColorValue(context, R.color.text_home_notice_present))
            }
        }
        // The text is assigned once, after the when, so the "× " prefix and whatever a branch
        // appended are shown together.
        findViewById<TextView>(R.id.mTvRewardNumber).text = spannableString
        // overNum takes precedence. When both overNum and overGifted are positive, only the over
        // text is shown.
        if (notificationMsg.overNum > 0) {
            findViewById<TextView>(R.id.mTvOver).show()
            bindOverText(findViewById(R.id.mTvOver), notificationMsg)
        } else if (notificationMsg.overGifted > 0) {
            findViewById<TextView>(R.id.mTvOver).show()
            bindOverGiftedText(findViewById(R.id.mTvOver), notificationMsg)
        } else {
            findViewById<TextView>(R.id.mTvOver).gone()
        }

        // The description line appears only for converted messages and shows trialPlayCardDesMsg.
        if (notificationMsg.isConverted) {
            findViewById<TextView>(R.id.mTvPopDes).show()
            findViewById<TextView>(R.id.mTvPopDes).text = notificationMsg.trialPlayCardDesMsg
        } else {
            findViewById<TextView>(R.id.mTvPopDes).gone()
        }
    }

    fun bindOverText(tv: TextView, notificationMsg: NotificationMsg) {
        // The text turns to the error colour only when isAllOver() is true. Otherwise it uses the
        // same highlight colour as the amount.
        tv.setTextColor(if (notificationMsg.isAllOver()) getColorValue(context, R.color.function_error) else getColorValue(context, R.color.text_home_notice_present))
        tv.text = notificationMsg.overMsg(context, 10)
    }

    /**
     * Used when nothing is over but some of the reward is over-gifted. The colour is always the
     * highlight.
     */
    fun bindOverGiftedText(tv: TextView, notificationMsg: NotificationMsg) {
        tv.setTextColor(getColorValue(context, R.color.text_home_notice_present))
        tv.text = notificationMsg.overGiftedMsg()
    }

    /**
     * This runs when the dialog's window is attached, that is, when it is shown, not when it is
     * constructed. Showing the same dialog again repeats both the event and the request.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.post(RewardAckEvent(notificationMsg))
        // The request body holds the id as a string. Success and errors are both handled without
        // any UI, and the subscription is tied to the context's lifecycle through
        // disposeOnDestroyByContext.
        RetrofitClient.getOrCreate(NotificationApi::class.java).ackNotification(mapOf("id" to notificationId.toString()))
                .applySchedulers().subscribe({ }, ApiErrorHandler { _, msg, _ ->

                })
                .disposeOnDestroyByContext(context)
    }
}

/**
 * RemindManager keeps no pending-notice state in this tree (no queue, no open notice), so there is
 * nothing to clear here; the dialog's own dismiss() closes the notice.
 */
private fun RemindManager.dismissNotice() = Unit
