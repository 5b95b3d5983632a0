/*
 * Shows a refund notice for one notification as a popup whose show and dismiss calls go through
 * PopupManager. Attaching to the window sends an acknowledgement for notificationId. onCreate
 * fills the layout from notificationMsg: an optional configured background, a title keyed by
 * funcType, play-card and coin deduction rows, and a reason text that may open a web page.
 * Detaching reports the window to PopupManager.
 */
package app.cdkey

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.text.SpannableStringBuilder
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.config3.WalletDataCenter
import app.config4.CustomizeConfigStore
import app.dialog.BaseActivity2
import app.dialog4.IPopup
import app.dialog4.PopupManager
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroyByContext
import app.net.ApiErrorHandler
import app.service3.NotificationApi
import app.service3.RetrofitClient
import app.text.CenteredImageSpan
import app.util.FontApplier
import utils.appendMultiSpan
import utils.applySchedulers
import utils.dp2px
import utils.onClick
import utils.setVisibleOrGone
import utils.show
import app.web.CloudWebManager
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaRen.cloudgames.Nap.R
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/**
 * createAt is read as seconds since the epoch, since it is multiplied by 1000 before being
 * compared with System.currentTimeMillis().
 */
class RefundDialog(private val activity: AppCompatActivity, val notificationId: Long, val notificationMsg: NotificationMsg, val createAt: Long) : BaseActivity2(activity), IPopup {
    override fun priority(): Int {
        return PopupManager.PRIORITY_NORMAL
    }

    override fun show() {
        PopupManager.show(this)
    }

    override fun dismissPopup() {
        if (PopupManager.isCurrentPopup(this)) {
            super.dismiss()
        } else {
            dismiss()
        }
    }

    override fun isForceShow(): Boolean {
        return true
    }

    /**
     * show() only hands the dialog to PopupManager; the base show runs here, and only when
     * PopupManager reports this dialog as current, otherwise the call goes back through
     * PopupManager.
     */
    override fun show2() {
        if (PopupManager.isCurrentPopup(this)) {
            super.show()
        } else {
            show()
        }
    }
    /**
     * dismiss() also routes through PopupManager, while dismissPopup calls the base dismiss
     * directly once this dialog is the current popup.
     */
    override fun dismiss() {
        PopupManager.dismiss(this)
    }

    /**
     * The tag is notificationId in decimal, so dialogs for the same notification share a tag.
     */
    override fun getTag(): String {
        return notificationId.toString()
    }

    fun getActivity(): AppCompatActivity {
        return activity
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The acknowledgement is sent on every attach; the empty success lambda and no-op error
        // handler mean its outcome never changes the dialog, and the request is disposed with the
        // context.
        applySchedulers(RetrofitClient.getOrCreate(NotificationApi::class.java).ackNotification(mapOf("id" to "$notificationId")))
                .subscribe(
                        {

                        },
                        ApiErrorHandler { _, _, _ -> }
                ).disposeOnDestroyByContext(context)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_refund)
        FontApplier.applyFont(findViewById<LinearLayout>(R.id.rootLayout))
        val dialogConfig = CustomizeConfigStore.config?.dialog
        val background = dialogConfig?.background
        if (background != null) {
            val shape = GradientDrawable()
            // Color.parseColor throws on a string it cannot parse, so solid must be a valid color
            // string.
            shape.setColor((Color.parseColor(background.solid)))
            // GradientDrawable takes eight values, an x and y radius per corner in top-left,
            // top-right, bottom-right, bottom-left order, so background.radius needs at least four
            // dp values, each used for both axes.
            shape.cornerRadii = floatArrayOf(
                    dp2px(background.radius[0]).toFloat(), dp2px(background.radius[0]).toFloat(),
                    dp2px(background.radius[1]).toFloat(), dp2px(background.radius[1]).toFloat(),
                    dp2px(background.radius[2]).toFloat(), dp2px(background.radius[2]).toFloat(),
                    dp2px(background.radius[3]).toFloat(), dp2px(background.radius[3]).toFloat())
            findViewById<LinearLayout>(R.id.rootLayout).background = shape
        }
        // The key is built from funcType, for example funcType 3 looks up reward_title_3.
        findViewById<TextView>(R.id.refundTitle).text = LanguageManager.getString("reward_title_${notificationMsg.funcType}")

        // The pair holds the play-card deduction first and the coin deduction second; each row is
        // shown only when its part is non-null.
        val refundExts = notificationMsg.parseRefundExt()
        val playCardMsg = refundExts.first
        if (null != playCardMsg) {
            show(findViewById(R.id.refundCard))
            findViewById<TextView>(R.id.tvRefundPlaycard).text = LanguageManager.getStringWithArgs("cloud_coin_duration", arrayOf(LanguageManager.getString("zennorio_wallet_play_card")))
            findViewById<TextView>(R.id.tvPlayCardNum).text = "-${playCardMsg.num}"
        }
        val coinMsg = refundExts.second
        if (null != coinMsg) {
            show(findViewById(R.id.refundCoin))
            // Falls back to a rate of 10 when no exchange rate is known
            val iconNum = ceil(if (WalletDataCenter.getExchangeRate() > 0) coinMsg.num / WalletDataCenter.getExchangeRate().toFloat() else coinMsg.num / 10f).toInt()
            findViewById<TextView>(R.id.tvCoinNum).text = "-$iconNum"
        }
        // The divider sits between the two rows, so it is visible only when both deductions exist.
        findViewById<View>(R.id.refundDetailDivider).setVisibleOrGone(refundExts.first != null && refundExts.second != null)
        // The pair holds the reason text first and the link URL second; a null pair or an empty
        // reason falls back to refund_default_reason.
        val refundContents = notificationMsg.parseRefundMsg()
        if (null != refundContents) {
            if (refundContents.first.isNotEmpty()) {
                val refundReasonSpannable = SpannableStringBuilder(refundContents.first)
                // The detail link is only offered within 30 days of the notification
                if (System.currentTimeMillis() - createAt * 1000 < TimeUnit.DAYS.toMillis(30) && refundContents.second.isNotEmpty()) {
                    // The single space carries the arrow image after the reason; if the drawable
                    // fails to load, the text stays clickable without the arrow.
                    val wrapSpace = " "
                    val deleteDrawable = ContextCompat.getDrawable(context, R.drawable.icon_arrow_gray_12px)
                    if (deleteDrawable != null) {
                        deleteDrawable.setBounds(0, 0, dp2px(12), dp2px(12))
                        refundReasonSpannable.appendMultiSpan(wrapSpace, CenteredImageSpan(deleteDrawable))
                    }
                    // This code attaches the click handler only in this branch, so an expired or
                    // link-less reason gets no handler here.
                    findViewById<TextView>(R.id.refundReason).onClick {
                        CloudWebManager.openWebView(getActivity(), refundContents.second, "", true)
                    }
                }
                findViewById<TextView>(R.id.refundReason).text = refundReasonSpannable
            } else {
                findViewById<TextView>(R.id.refundReason).text = LanguageManager.getString("refund_default_reason")
            }
        } else {
            findViewById<TextView>(R.id.refundReason).text = LanguageManager.getString("refund_default_reason")
        }
        findViewById<TextView>(R.id.refundBtnConfirm).onClick {
            dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // PopupManager is told only after the base class has finished detaching.
        PopupManager.onWindowDetached(this)
    }
}
