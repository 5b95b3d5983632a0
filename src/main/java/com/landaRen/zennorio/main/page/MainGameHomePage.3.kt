package com.landaren.zennorio.main.page

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.announcement.PageLifecycleListener
import app.announcement.RemindManager
import app.config4.CustomizeConfigStore
import app.dialog.TipDialog
import app.event.EventSubject
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroy
import app.runtime.HtmlStyleConverter
import app.service.ServiceRegistry
import com.landaren.zennorio.BuildConfig
import utils.appendMultiSpan
import utils.applySchedulers
import utils.colorToHex
import utils.dp2px
import utils.gone
import utils.onClick
import app.util.onClickThrottled
import utils.show
import utils.showToast
import utils.sp2px
import app.viewmodel.SharedViewModel
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.track.TrackPlayerRecharge
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.layout_main_game_home_page.view.*
import tooltip.TipPopup

/**
 * MainGameHomePage
 *
 * @Desc 游戏MainPage的首页
 */
class MainGameHomePage @JvmOverloads constructor(
        context: Context,
) : FrameLayout(context), PageLifecycleListener {

    companion object {
        @JvmField
        val logTag: String = MainGameHomePage::class.java.simpleName
    }

    private var hasLoadedWallet = false
    private val halfSmall = dp2px(56f)
    /**
     * The screen width minus 319dp. For example, 1080 px at density 3 gives 1080 - 957 = 123 px.
     * It is negative on screens narrower than 319dp.
     */
    private val endOffset = (resources.displayMetrics.widthPixels - dp2px(319f))
    private lateinit var viewModel: SharedViewModel
    private lateinit var eventSubject: EventSubject
    private val blurRadiusSmall = dp2px(24f)
    private val blurRadiusMedium = dp2px(48f)
    private var currentState = 0
    private var disposable2: Disposable? = null
    var mTipOfFreeTimeDialog: TipDialog? = null
    private var popupVar: PopupWindow? = null

    private val winClose: () -> Unit = {
        Log.d(logTag, "onBackPressed")
    }

    fun refreshCoin(walletInfo: WalletInfo) {
        if (BuildConfig.module_excludeCoin) {
            areaCoin.gone()
        } else {
            areaCoin.show()

            // With no coin info, both values fall back to 0 and are shown in the normal colour.
            val model = walletInfo.coin?.coinNumExchange() ?: 0L
            val cloudCoinRemain = walletInfo.coin?.coinNum ?: 0L

            tvCoinTitle.text = LanguageManager.getString("wallet_coins_title")
            // When the value is negative, only the number takes the error colour. The unit text
            // after it keeps the default style.
            tvCoinCount.text = if (model < 0) {
                val spannable = SpannableStringBuilder().appendMultiSpan(
                        "$model ",
                        ForegroundColorSpan(
                                ContextCompat.getColor(context, R.color.function_error)
                        )
                )
                spannable.append(LanguageManager.getString("home_wallet_remain_min"))
            } else {
                "$model " + LanguageManager.getString("home_wallet_remain_min")
            }

            // Each tap toggles the bubble. It closes an open one, otherwise it builds a fresh one.
            // The 800 ms throttle stops a double tap from opening and closing it at once. The
            // values shown come from the walletInfo of the latest refreshCoin call, because each
            // call sets this listener again.
            ivCloudTimeDetail.onClickThrottled(800L) {
                if (popupVar?.isShowing == true) {
                    popupVar?.dismiss()
                } else {
                    // The argument order must match the placeholders in
                    // "home_wallet_coin_duration_des": the colour and value for model, the colour
                    // and value for cloudCoinRemain, then the brand colour and the exchange rate.
                    // The rate falls back to 10 when coin is null.
                    popupVar = TipPopup.createTipPopup(
                            ivCloudTimeDetail,
                            HtmlStyleConverter.fromHtmlIncludeBody(
                                    LanguageManager.getStringWithArgs(
                                            "home_wallet_coin_duration_des",
                                            arrayOf(
                                                    colorToHex(
                                                            ContextCompat.getColor(
                                                                    context,
                                                                    if (model < 0) R.color.function_error else
                                                                        R.color.white_alpha_100
                                                            )
                                                    ),
                                                    model,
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
                            gravity = 3,
                            paddingStart = 12,
                            paddingTop = 12,
                            paddingEnd = 12,
                            paddingBottom = 12,
                            maxWidth = 180,
                            arrowMargin = 4f,
                            arrowWidth = 17.32f,
                            arrowHeight = 6f,
                            elevation = 0f,
                            cornerRadius = CustomizeConfigStore.getConfig()?.hintBubble?.background?.radius ?: 10f,
                            backgroundColorRes = R.color.black_alpha_80,
                            strokeColorRes = com.landaren.combo.account.R.color.transparent)
                    // Tapping the bubble itself also closes it, so it does not depend only on the
                    // icon tap.
                    popupVar?.contentView?.onClick {
                        if (popupVar?.isShowing == true) {
                            popupVar?.dismiss()
                        }
                    }
                }
            }

            btnChargeCloudTime.text = LanguageManager.getString("common_charge")

            btnChargeCloudTime.onClickThrottled(1000L) {
                // If no PayService is registered, the tap does nothing.
                ServiceRegistry.getService(PayService::class.java)?.payWithCallbacks(
                        context,
                        onSuccess = {
                            if (it.code == 0) {
                                // refresh wallet and notifications once a second, 11 times
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(11)
                                        .applySchedulers()
                                        .subscribe {
                                            // The first tick fires at once, so the wallet reloads
                                            // at 0 through 10 seconds after a successful payment.
                                            // The subscription is disposed with the activity, so
                                            // it stops early if the page goes away.
                                            RemindManager.loadWallet(1)
                                            RemindManager.loadNotifications(activity)
                                        }.disposeOnDestroy(activity)
                            }
                        },
                        lackOfBalance = {
                            Box.fetchConfig(context)
                            CloudConfig.pullFunctionShieldConfig(context)
                        }, source = TrackPlayerRecharge.Source.HomepageCloudCoinButton)
            }
        }
    }

    fun refreshFreeTime(walletInfo: WalletInfo) {
        // A missing freeTime record is shown as 0.
        val freeTime = walletInfo.freeTime?.freeTime ?: 0L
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
                // The view must be hosted under an AppCompatActivity context, or this cast throws.
                // The dialog is kept in mTipOfFreeTimeDialog so it can be reached outside this
                // lambda.
                mTipOfFreeTimeDialog = TipDialog(context as AppCompatActivity).apply {
                    setDialogTitle(title)
                    setMessage(HtmlStyleConverter.fromStyledHtml(description))
                    // Back presses do not cancel the dialog.
                    setCancelable(false)
                }
                mTipOfFreeTimeDialog?.show()
            }
        }
        // Coin-free builds hide the coin area and use the V2 free-time layout. In that layout the
        // unit text is drawn at 10sp.
        if (BuildConfig.module_excludeCoin) {
            areaFreeTime.gone()
            areaFreeTimeV2.show()
            tvFreeTimeTitleV2.text = LanguageManager.getString("home_free_time_title")
            val MinText = LanguageManager.getString("home_wallet_remain_min");
            tvFreeTimeCountV2.text = if (freeTime < 0) {
                var spannable = SpannableStringBuilder()
                        .appendMultiSpan(
                                "$freeTime ",
                                ForegroundColorSpan(
                                        ContextCompat.getColor(context, R.color.function_error)
                                )
                        )
                // The unit is appended after the red number at 10sp, the same as in the
                // non-negative branch below.
                spannable.appendMultiSpan(
                        MinText,
                        AbsoluteSizeSpan(sp2px(10))
                )
            } else SpannableStringBuilder().append("$freeTime ")
                    .appendMultiSpan(MinText, AbsoluteSizeSpan(sp2px(10)))

            btnDesMore.onClick {
                wintip()
            }

        } else {
            // The standard layout shows the unit at the view's own text size. Its detail icon
            // opens the same dialog as btnDesMore.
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
}
