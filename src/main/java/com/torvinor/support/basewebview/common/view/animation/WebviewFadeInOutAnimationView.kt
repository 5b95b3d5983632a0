/*
 * A full-size overlay in a solid colour that masks the webview container while it appears or
 * closes. The show animation hides the container, attaches the overlay to parentView if it is
 * detached, then fades the overlay in and back out. The container is revealed at the midpoint, and
 * the overlay is removed after 500 ms. The hide animation fades the overlay in, keeps it opaque
 * and calls the listener after 250 ms, leaving the overlay attached. When webviewAnimationEnable
 * is off, show does nothing and hide calls the listener at once.
 */
package com.torvinor.support.basewebview.common.view.animation

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.basewebview.common.view.WebviewEventListener
import com.landaren.combo.framework.ComboInternal

@SuppressLint("ViewConstructor")
class WebviewFadeInOutAnimationView(
    context: Context,
    private var parentView: ViewGroup,
    private var webviewParent : ViewGroup,
) : RelativeLayout(context), WebviewEventListener {

    private val currentView: RelativeLayout = this;

    init {
        isClickable = false
        setBackgroundColor(UIConfigCenter.Colors.WEBVIEW_FADE_ANIMATION_COLOR)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun loadingSuccessAnimation() {
        super.loadingSuccessAnimation()
    }

    override fun loadingErrorAnimation() {
        super.loadingErrorAnimation()
    }

    /**
     * 显示 WebView 时的全面动画
     */
    override fun startShowWebviewAnimation() {
        if (!ComboInternal.info().webviewAnimationEnable)
            return

        // 动画期间先隐藏
        webviewParent.visibility = View.INVISIBLE;

        // 透明度渐变动画
        val fadeAnim: Animation = AlphaAnimation(0.0f, 1.0f)
        // With one reversed repeat the total is 500 ms: 250 ms fading in and 250 ms fading out.
        // The repeat fires when the overlay is fully opaque.
        fadeAnim.duration = 250L
        fadeAnim.repeatMode = Animation.REVERSE
        fadeAnim.repeatCount = 1
        fadeAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
                // 动画重复到终点时，显示 webview 主体
                webviewParent.visibility = View.VISIBLE;
            }
        })
        // The check avoids adding a view that already has a parent, which addView rejects.
        if (currentView.parent == null) {
            parentView.addView(currentView)
        }

        this.postDelayed(
            {
                // Removal happens only if the overlay is still in parentView. The 500 ms delay
                // matches the full fade-in and fade-out.
                if (currentView.parent == parentView) {
                    parentView.removeView(currentView);
                }
            },
            500L
        )
        startAnimation(fadeAnim)
    }

    /**
     * 隐藏动画，完成后回调 animationFinishedListener
     */
    fun startHideAnimation(animationFinishedListener: () -> Unit) {

        if (!ComboInternal.info().webviewAnimationEnable) {
            animationFinishedListener()
            return
        }

        // 透明度渐变动画
        val fadeAnim: Animation = AlphaAnimation(0.0f, 1.0f)
        fadeAnim.duration = 250L
        // fillAfter keeps the overlay opaque after the fade ends, so content stays covered until
        // the caller acts.
        fadeAnim.fillAfter = true
        if (currentView.parent == null) {
            parentView.addView(currentView)
        }

        // The callback is timed to the 250 ms duration rather than tied to the animation end
        // event.
        this.postDelayed(
            { animationFinishedListener() },
            250L
        )

        startAnimation(fadeAnim)
    }

    /**
     * 加载中动画
     */
    override fun startLoadingAnimation() {
        super.startLoadingAnimation()
    }
}
