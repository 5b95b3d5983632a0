/*
 * Shows a tip popup with an optional title, an optional message and a close icon. onCreate
 * inflates the layout, applies dialogWidth and an optional configured background, and wires the
 * close icon to dismiss. onAttachedToWindow then fills or hides the texts, applies the font and
 * posts a DialogMarker event. Callers must set dialogWidth before onCreate runs, and title and
 * message before the window is attached, because each is read only in those callbacks.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.config4.CustomizeConfigStore
import app.log.SoraLog as AppLog
import app.util.EventBus as AppEventBus
import app.util.FontApplier
import utils.dp2px
import utils.gone
import utils.onClick

class TipDialog(private val activity: AppCompatActivity) : BaseActivity2(activity) {

    /**
     * An empty value hides the title view rather than leaving a blank line.
     */
    var title: String = ""

    /**
     * Any CharSequence is passed straight to the TextView, so spans set by the caller are kept; an
     * empty value hides the content view.
     */
    var message: CharSequence = ""

    /**
     * Width in pixels applied to the root layout only in onCreate, so changing it later has no
     * effect; the default is 280 dp converted by dp2px.
     */
    var dialogWidth: Int = dp2px(280)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (title.isNotEmpty()) {
            findViewById<TextView>(com.landaRen.cloudgames.Nap.R.id.tvTitle).text = title
        } else {
            gone(findViewById<TextView>(com.landaRen.cloudgames.Nap.R.id.tvTitle))
        }
        if (message.isNotEmpty()) {
            findViewById<TextView>(com.landaRen.cloudgames.Nap.R.id.tvContent).text = message
        } else {
            gone(findViewById<TextView>(com.landaRen.cloudgames.Nap.R.id.tvContent))
        }
        // Runs after the texts are set, so the font reaches the filled views of the attached tree.
        window?.decorView?.let { FontApplier.applyFont(it) }
        // Posted on every attach, so showing the same instance again posts another marker.
        AppEventBus.post(DialogMarker())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.landaRen.cloudgames.Nap.R.layout.dialog_layout_tip)

        // The params object is assigned back rather than only mutated, so the view picks up the
        // new width; if the root has no params yet, null is assigned back.
        findViewById<ConstraintLayout>(com.landaRen.cloudgames.Nap.R.id.rootLayout).layoutParams =
            findViewById<ConstraintLayout>(com.landaRen.cloudgames.Nap.R.id.rootLayout).layoutParams?.apply {
                width = dialogWidth
            }
        // Skipped when any link in the config chain is null, which leaves the layout's own
        // background. Color.parseColor throws on an unparsable solid value, and radius must hold
        // at least four entries.
        CustomizeConfigStore.config
            ?.dialog?.background?.let {
                val bg = GradientDrawable().apply {
                    setColor(Color.parseColor(it.solid))
                    // Each configured value fills one corner's x and y slots in GradientDrawable
                    // order: top-left, top-right, bottom-right, bottom-left. For example, radius
                    // [12, 12, 0, 0] rounds only the top corners, by 12 dp each.
                    val radius = floatArrayOf(
                        dp2px(it.radius[0]).toFloat(), dp2px(it.radius[0]).toFloat(),
                        dp2px(it.radius[1]).toFloat(), dp2px(it.radius[1]).toFloat(),
                        dp2px(it.radius[2]).toFloat(), dp2px(it.radius[2]).toFloat(),
                        dp2px(it.radius[3]).toFloat(), dp2px(it.radius[3]).toFloat()
                    )
                    cornerRadii = radius
                }
                findViewById<ConstraintLayout>(com.landaRen.cloudgames.Nap.R.id.rootLayout).background = bg
            }
        // A transparent window background lets the rounded root corners show instead of a
        // rectangular window frame.
        window?.setBackgroundDrawableResource(com.landaRen.cloudgames.Nap.R.color.transparent)
        window?.setWindowAnimations(com.landaRen.cloudgames.Nap.R.style.NoAnimationDialog)
        findViewById<ImageView>(com.landaRen.cloudgames.Nap.R.id.btnClose).onClick {
            dismiss()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) return
        window?.decorView?.apply {
            // A decor view that still has zero size after gaining focus has not been laid out, so
            // a layout pass is forced.
            if (height == 0 || width == 0) {
                AppLog.v("Dialog decor view should layout!")
                requestLayout()
            }
        }
    }
}
