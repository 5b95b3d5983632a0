/*
 * Shows a non-cancelable dialog that offers a prior and a normal queue option, styled from two
 * PreDispatchVerifyQueueInfo values and optional custom config. Taps are reported through selector
 * as one of the OPTION_ constants together with the dialog itself, which lets the caller decide
 * when to close it.
 */
package app.zennorio.enqueue

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.config4.CustomizeConfigStore
import app.dialog.BaseActivity2
import app.language.LanguageManager
import app.runtime.fromHtmlIncludeBody2
import utils.colorToHex
import utils.dp2px
import utils.gone
import utils.onClick
import utils.show
import com.landaRen.cloudgames.Nap.R
import com.landaren.gamecloud.playcenter.bean.PreDispatchVerifyQueueInfo

class SelectQueueTypeDialog(
    val activity: AppCompatActivity,
    private val priorQueueInfo: PreDispatchVerifyQueueInfo,
    private val normalQueueInfo: PreDispatchVerifyQueueInfo,
    private val selector: (selectOption: Int,dialog:SelectQueueTypeDialog) -> Unit
) : BaseActivity2(activity) {

    companion object {
        const val OPTION_PRIOR = 1
        const val OPTION_NORMAL = 2
        const val OPTION_CLOSE = 3
    }

    /**
     * Makes every lookup non-null: a missing id throws at once instead of returning null, which is
     * why the calls below use the result directly.
     */
    override fun <T : View?> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_queue_type)
        // Back presses and outside taps cannot close the dialog. It ends only through the close
        // button or through whatever the selector does with the dialog it receives.
        setCancelable(false)

        CustomizeConfigStore.config?.selectQueueDialog?.background?.let { bg ->
            val mBackground = GradientDrawable()
            mBackground.setColor(Color.parseColor(bg.solid))
            // GradientDrawable takes x and y radii for the top-left, top-right, bottom-right and
            // bottom-left corners, in that order. Each configured value is therefore converted
            // from dp and written twice, and radius must hold at least four entries. For example,
            // radius [12, 12, 0, 0] rounds only the top corners.
            mBackground.cornerRadii = floatArrayOf(
                dp2px(bg.radius[0]).toFloat(),
                dp2px(bg.radius[0]).toFloat(),
                dp2px(bg.radius[1]).toFloat(),
                dp2px(bg.radius[1]).toFloat(),
                dp2px(bg.radius[2]).toFloat(),
                dp2px(bg.radius[2]).toFloat(),
                dp2px(bg.radius[3]).toFloat(),
                dp2px(bg.radius[3]).toFloat(),
            )
            findViewById<ConstraintLayout>(R.id.rootLayout).background =
                mBackground
        }

        findViewById<ImageView>(R.id.btnCloseSelectQueueTypeDialog).onClick {
            dismiss()
            // Dismisses before notifying, unlike the option handlers below, which leave closing to
            // the selector.
            selector.invoke(OPTION_CLOSE,this)
        }

        // The card and its waiting-time text share one handler, so a tap on either picks the
        // option. Here this is the dialog, as selector's parameter type requires.
        listOf(
            findViewById<ConstraintLayout>(R.id.clOptionPrior),
            findViewById<TextView>(R.id.tvOptionPriorWaitingTime)
        ).forEach {
            it.onClick {
                selector.invoke(OPTION_PRIOR,this)
            }
        }

        listOf(
            findViewById<ConstraintLayout>(R.id.clOptionNormal),
            findViewById<TextView>(R.id.tvOptionNormalWaitingTime)
        ).forEach {
            it.onClick {
                selector.invoke(OPTION_NORMAL,this)
            }
        }

        // A non-empty waiting_time_min gives the card the top background variant and shows the
        // waiting line. An empty one gives it the all variant and hides the line with gone.
        if (priorQueueInfo.waiting_time_min.isNotEmpty()) {

            findViewById<ConstraintLayout>(R.id.clOptionPrior).background =
                ContextCompat.getDrawable(context,R.drawable.bg_select_queue_top_cloudcoin)

            findViewById<TextView>(R.id.tvOptionPriorWaitingTime).apply {
                show()

                // A queue length of zero or less replaces the time estimate with the empty-queue
                // message, which takes only the color argument.
                if (priorQueueInfo.queue_len <= 0) {
                    // The qualified this@SelectQueueTypeDialog is needed because inside apply a
                    // bare context would resolve to the TextView's context.
                    text = LanguageManager.getStringWithArgs(
                        "queue_choose_dialog_queue_length_is_zero",
                        arrayOf(colorToHex(ContextCompat.getColor(this@SelectQueueTypeDialog.context, R.color.gray_gray02)))
                    ).fromHtmlIncludeBody2()
                } else {
                    text = LanguageManager.getStringWithArgs(
                        "queue_choose_dialog_waiting_time_desc",
                        arrayOf(colorToHex(ContextCompat.getColor(this@SelectQueueTypeDialog.context, R.color.gray_gray02)),
                        priorQueueInfo.getWaitingTimeStr())
                    ).fromHtmlIncludeBody2()
                }
            }

        } else {

            findViewById<ConstraintLayout>(R.id.clOptionPrior).background =
                ContextCompat.getDrawable(context,R.drawable.bg_select_queue_all_cloudcoin)

            findViewById<TextView>(R.id.tvOptionPriorWaitingTime).apply {
                gone()
            }

        }

        // The normal queue has no queue-length check, so it always shows the time estimate when
        // waiting_time_min is present.
        if (normalQueueInfo.waiting_time_min.isNotEmpty()) {

            findViewById<ConstraintLayout>(R.id.clOptionNormal).background =
                ContextCompat.getDrawable(context,R.drawable.bg_select_queue_top_freetime)

            findViewById<TextView>(R.id.tvOptionNormalWaitingTime).apply {
                show()
                text = LanguageManager.getStringWithArgs(
                    "queue_choose_dialog_waiting_time_desc",
                    arrayOf(colorToHex(ContextCompat.getColor(this@SelectQueueTypeDialog.context, R.color.gray_gray02)),
                    normalQueueInfo.getWaitingTimeStr())
                ).fromHtmlIncludeBody2()
            }
        } else {

            findViewById<ConstraintLayout>(R.id.clOptionNormal).background =
                ContextCompat.getDrawable(context,R.drawable.bg_select_queue_all_freetime)

            findViewById<TextView>(R.id.tvOptionNormalWaitingTime).apply {
                gone()
            }
        }
    }
}
