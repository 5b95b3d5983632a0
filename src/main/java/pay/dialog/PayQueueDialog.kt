/*
 * A non-cancellable dialog that compares two queue lengths, one from watchQueueInfo and one from
 * defaultQueueInfo. Both use the same localized HTML template but a different color resource. Back
 * presses and outside taps do not close it. The close and buy buttons both dismiss the dialog
 * first and then run their own callback, which is the reverse of the order in PayNoticeDialog.
 */
package pay.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.BaseActivity2
import app.language.LanguageManager
import com.landaRen.cloudgames.Nap.R
import app.runtime.HtmlStyleConverter
import utils.colorToHex
import utils.onClick
import com.landaren.zennorio.interfaces.pay.http.entity.QueueInfo

class PayQueueDialog(
    private val activity: Activity,
    private val watchQueueInfo: QueueInfo,
    private val defaultQueueInfo: QueueInfo,
    private val title: String,
    private val onBtnClick: () -> Unit,
    private val onCloseClick: () -> Unit,
) : BaseActivity2(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_queue_info_tip)
        // With both kinds of cancel disabled, the dialog leaves through its two buttons unless the
        // caller dismisses it itself.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tvTitle).setText(title)
        // Template arguments are the fixed value 16, the color converted to a hex string, and the
        // queue length. The resulting HTML is turned into styled text for the view.
        findViewById<TextView>(R.id.tvFewQueueLength).setText( HtmlStyleConverter.fromHtmlIncludeBody2(
            LanguageManager.getStringWithArgs(
                "payment_queue_length_text", arrayOf(16, colorToHex(ContextCompat.getColor(context, R.color.text_pop_queue_number_highlight)), watchQueueInfo.queueLen))))
        // Same template as above; only the color resource and the QueueInfo source differ.
        findViewById<TextView>(R.id.tvCrowdQueueLength).setText(HtmlStyleConverter.fromHtmlIncludeBody2(
            LanguageManager.getStringWithArgs("payment_queue_length_text", arrayOf(16, colorToHex(ContextCompat.getColor(context, R.color.text_pop_queue_number_default)), defaultQueueInfo.queueLen))
        ))
        findViewById<ImageView>(R.id.btnClose).onClick {
            dismiss()
            onCloseClick()
        }

        findViewById<TextView>(R.id.tvBtnBuy).onClick {
            dismiss()
            onBtnClick()
        }
    }
}
