/*
 * Shows an introduction popup for the video enhancement feature with confirm, cancel and close
 * controls. onCreate inflates the layout and applies the configured background. It wires each
 * control to run its callback and then dismiss, shows a tag only when the video-mode key is
 * disabled, and picks the title and body string keys by the CloudConfig.isWelinkApp flag.
 * showButtons is checked in both onCreate and onAttachedToWindow. Each click listener reads the
 * callback property at click time, so callbacks assigned after creation still run.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.config4.CustomizeConfigStore
import app.keys.FunctionKeys
import app.language.LanguageManager
import app.log.SoraLog as AppLog
import app.util.FontApplier
import utils.dp2px
import utils.gone
import utils.show
import com.landaren.zennorio.commonlib.config.CloudConfig

class VideoEnhanceDialog(private val activity: AppCompatActivity) : BaseActivity2(activity) {

    /**
     * When false, the btnList row is hidden while the close icon stays usable.
     */
    var showButtons: Boolean = true

    /**
     * Runs before dismiss when the confirm text is clicked; the default does nothing, as do the
     * other two callbacks.
     */
    var onConfirm: () -> Unit = {}

    var onCancel: () -> Unit = {}

    var onClose: () -> Unit = {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.decorView?.let { FontApplier.applyFont(it) }
        // Repeats the onCreate check, so a value set to false after creation but before attach
        // still hides the row. Setting it back to true never shows the row again.
        if (!showButtons) {
            gone(findViewById<LinearLayout>(com.landaRen.cloudgames.Nap.R.id.btnList))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.landaRen.cloudgames.Nap.R.layout.dialog_super_resolution_image)
        // 设置圆角
        CustomizeConfigStore.config
            ?.dialog?.background?.let {
                val bg = GradientDrawable().apply {
                    // parseColor throws on an unparsable solid string, and radius must hold at
                    // least four values.
                    setColor(Color.parseColor(it.solid))
                    // Each corner uses its configured dp value for both its x and y radius. For
                    // example, [16, 16, 16, 16] rounds all four corners equally.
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
        window?.setBackgroundDrawableResource(com.landaRen.cloudgames.Nap.R.color.transparent)
        window?.setWindowAnimations(com.landaRen.cloudgames.Nap.R.style.NoAnimationDialog)
        if (!showButtons) {
            gone(findViewById<LinearLayout>(com.landaRen.cloudgames.Nap.R.id.btnList))
        }
        // The callback runs before dismiss, so an exception thrown from it leaves the dialog
        // showing; cancel and close follow the same order.
        findViewById<TextView>(com.landaRen.cloudgames.Nap.R.id.confirmTv).setOnClickListener {
            onConfirm.invoke()
            dismiss()
        }
        findViewById<TextView>(com.landaRen.cloudgames.Nap.R.id.cancelTv).setOnClickListener {
            onCancel.invoke()
            dismiss()
        }
        findViewById<ImageView>(com.landaRen.cloudgames.Nap.R.id.closeIv).setOnClickListener {
            onClose.invoke()
            dismiss()
        }
        // The tag is visible only when the key is reported as disabled for this activity.
        val enabled = CloudConfig.isKeyEnabled(activity, FunctionKeys.cgVideoModeKey)
        if (enabled) {
            gone(findViewById<TextView>(com.landaRen.cloudgames.Nap.R.id.tvTag))
        } else {
            show(findViewById<TextView>(com.landaRen.cloudgames.Nap.R.id.tvTag))
        }
        // Title and message are looked up by string key through LanguageManager, so the app
        // variant is chosen by key name, not by resource id.
        val titleId = if (CloudConfig.isWelinkApp) {
            "title_video_enhance_intro_welink"
        } else {
            "title_video_enhance_intro"
        }
        findViewById<TextView>(com.landaRen.cloudgames.Nap.R.id.titleTv).text = LanguageManager.getStringWithArgs(titleId)
        val msgId = if (CloudConfig.isWelinkApp) {
            "content_video_enhance_intro_welink"
        } else {
            "content_video_enhance_intro"
        }
        findViewById<TextView>(com.landaRen.cloudgames.Nap.R.id.tv_message).text = LanguageManager.getStringWithArgs(msgId)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) return
        window?.decorView?.apply {
            // Forces a layout pass when focus arrives before the decor view has been given a size.
            if (height == 0 || width == 0) {
                AppLog.v("Dialog decor view should layout!")
                requestLayout()
            }
        }
    }
}
