/*
 * Shows a gamepad guide built for the given GamepadType through GamepadKeyMapper: two animated
 * WebP images loaded by Glide, a title with key icons, and a close button. Each image is set to
 * play once. The pair restarts together from the first frame once both have loaded, and again each
 * time the right image finishes. This keeps the two images in step, repeating only while the
 * dialog is showing.
 */
package app.dialog

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.config3.GamepadKeyMapper
import app.language.LanguageManager
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import utils.dp2px
import utils.onClick
import app.util.setDrawableLeft
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.landaren.zennorio.commonlib.bean.GamepadType

class GamepadGuideDialog(
        mActivity: Activity,
        private val gamepadType: GamepadType):
    BaseActivity2(mActivity) {

    /**
     * Both stay null until their Glide load finishes, and runWebpAnimation does nothing until both
     * are set.
     */
    private var leftDrawable: WebpDrawable? = null
    private var rightDrawable: WebpDrawable? = null
    private val activity4 = mActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate runs, so it is already in place during the
        // superclass's onCreate.
        setContentView(R.layout.dialog_first_use_gamepad)
        super.onCreate(savedInstanceState)


        //加载悬浮球引导动图
        Glide.with(context).load(R.drawable.animation_guide_floatball).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // The cast requires the resource to decode as a WebP animation through Glide's
                // WebP integration.
                leftDrawable = resource as WebpDrawable
                findViewById<ImageView>(R.id.ivLeft).setImageDrawable(leftDrawable)
                // With a single loop, the left image halts after one pass. Its end callback only
                // logs, so it does not drive any replay.
                leftDrawable?.setLoopCount(1)
                leftDrawable?.registerAnimationCallback(LeftWebpEndCallback())
                runWebpAnimation()
            }
        })

        //加载特定按键的动图
        Glide.with(context).load(GamepadKeyMapper.getAnimationGuideKeyRes(gamepadType)).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                rightDrawable = resource as WebpDrawable
                findViewById<ImageView>(R.id.ivRight).setImageDrawable(rightDrawable)
                rightDrawable?.setLoopCount(1)
                rightDrawable?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        SoraLog.verbose("rightWebpDrawable onAnimationEnd")
                        // The end of the right image is what restarts both images, which makes the
                        // pair loop.
                        runWebpAnimation()
                    }
                })
                // Either load can finish second. Only the call made after both drawables exist
                // actually starts playback.
                runWebpAnimation()
            }
        })

        //加载图片图标
        findViewById<TextView>(R.id.btnClose).setDrawableLeft(
            GamepadKeyMapper.getCloseKeyRes(gamepadType),
            dp2px(2)
        )

        findViewById<TextView>(R.id.tvTitle).text = LanguageManager.buildIconSpannable(
            "gamepad_tips_title",
            GamepadKeyMapper.getGuideL1KeyRes(gamepadType),
            GamepadKeyMapper.getGuideOptionKeyRes(gamepadType)
        )

        findViewById<TextView>(R.id.btnClose).text = LanguageManager.getString("gamepad_tips_close_button")
        // Tapping close is the only exit this screen sets up itself.
        findViewById<TextView>(R.id.btnClose).onClick {
            dismiss()
        }
    }

    /**
     * 开始图片动画
     */
    private fun runWebpAnimation() {
        // Both images are stopped first and then started from frame one, so they stay aligned even
        // if one was mid-play. Any exception is logged and ignored.
        try {
            leftDrawable?.stop()
            rightDrawable?.stop()
            // After dismiss, isShowing is false, so the right image's end callback no longer
            // restarts the loop.
            if (leftDrawable != null && rightDrawable != null && this.isShowing){
                leftDrawable?.startFromFirstFrame()
                rightDrawable?.startFromFirstFrame()
            }
        } catch (e: Exception){
            SoraLog.verbose("runWebpAnimation error: ${e.message}")
        }
    }
}
