/*
 * A payment button that sits in a RelativeLayout and centres a horizontal row holding a spinning
 * loading icon and a text label. It switches between a clickable pay state and a non-clickable
 * loading state: showLoading and showPay flip the icon's visibility and animation, the label text
 * and clickability together, so they should be called as a pair. The background is built in a
 * posted block because it depends on the measured height. Each method, and the posted block, first
 * asks the companion's m__m whether its index is redirected; if so, the call goes to
 * invocationDispatch and the local body is skipped.
 */
package com.landaRen.sdk.platform.module.pay.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PayLoadingBtn(context: Context) : RelativeLayout(context) {
    lateinit var tvNotice: TextView
    lateinit var ivLoading: ImageView
    //加载图标的旋转动画
    lateinit var animation: RotateAnimation

    init {
        // Rotates a full turn about the view's own centre, because both pivots are 0.5 relative to
        // self.
        animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        //旋转动画设置
        animation.duration = 500
        // Each turn lasts 500 ms at constant speed and repeats forever, so the icon keeps spinning
        // until showPay calls clearAnimation.
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        animation.repeatMode = Animation.RESTART
        animation.repeatCount = Animation.INFINITE
        // The button starts in the pay state, so it accepts clicks.
        isClickable = true
        // Deferred until after layout: height is 0 before the view is measured, and the
        // half-circle nine-patches are built from it.
        post {
            // Index 10 is dispatched with a null receiver and gets the context and this button as
            // arguments.
            if (m__m?.isRedirect(10) == true) {
                m__m?.invocationDispatch(10, null, arrayOf(context, this))
                return@post
            }
            background = if (DrawableUtils.isHalfCircleMainButton(context)) {
                val drawable_common = DrawableUtils.createHalfCircleNinePatch(
                        context, Icon.getIconPath("sdk/img/m_btn_primary_default.png"), height.toFloat())
                val drawable_pressed = DrawableUtils.createHalfCircleNinePatch(
                        context,Icon.getIconPath("sdk/img/m_btn_primary_pressed.png"), height.toFloat())
                // The selector shows the pressed drawable while the button is pressed and the
                // default one otherwise.
                DrawableUtils.newSelector(drawable_common, drawable_pressed)
            } else {
                DrawableUtils.newSelector(
                        DrawableUtils.createNinePatch(
                                context, Icon.getIconPath("sdk/img/m_btn_primary_default.png")
                        ), DrawableUtils.createNinePatch(
                        context, Icon.getIconPath("sdk/img/m_btn_primary_pressed.png")
                )
                )
            }
        }
        //文案加载动画 layout
        val llChild = LinearLayout(context)
        // Replaces the row's params with wrap_content params centred in this RelativeLayout.
        llChild.layoutParams.apply {
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.addRule(CENTER_IN_PARENT)
            llChild.layoutParams = lp
        }
        //旋转的加载图片
        ivLoading = ViewUtils.createImageView(
                context, Icon.getIconPath("sdk/img/loading_wbg_default.png"), getPx(36), getPx(36))
        ivLoading.layoutParams.apply {
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER_VERTICAL
            // The spinner stays hidden until showLoading makes it visible.
            ivLoading.visibility = View.GONE
            // The right margin separates the icon from the label when both are shown.
            lp.rightMargin = getPx(21)
            ivLoading.layoutParams = lp
        }
        llChild.addView(ivLoading)
        //文案 前后各加1个空格作为间距
        val notice = " ${MDKTools.getString("go_pay")} "
        tvNotice = ViewUtils.createTextViewPX(
                context, getPx(Text.SIZE_28), UIConfigCenter.Colors.BTN_TEXT_PRIMARY, notice
        )
        tvNotice.layoutParams.apply {
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER_VERTICAL
            tvNotice.layoutParams = lp
        }
        llChild.addView(tvNotice)
        addView(llChild)
        // A custom font is applied only when fontsPath is non-empty; any exception is logged and
        // swallowed, so the button keeps its default font.
        if (!TextUtils.isEmpty(MDKConfig.getInstance().fontsPath)) {
            try {
                val typeface = ComboFontManager.createTypeface(context)
                ComboFontManager.applyFont(this, MDKConfig.getInstance().fontsPath,typeface)
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    /**
     * Converts a design-size value to device pixels through ScreenUtils.getDesignPx, unless index
     * 9 is redirected.
     */
    private fun getPx(px: Int): Int {
        return if (m__m?.isRedirect(9) == true) {
            m__m?.invocationDispatch(9, this, arrayOf(px)) as Int
        } else {
            ScreenUtils.getDesignPx(context, px)
        }
    }

    public override fun onAttachedToWindow() {
        if (m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(6, this, arrayOf())
            return
        }
        super.onAttachedToWindow()
        // Re-applies the italic style on each attach, keeping the current typeface family.
        if (SDKInfo.isNap()) {
            tvNotice.setTypeface(tvNotice.typeface, Typeface.ITALIC)
        }
    }


    @SuppressLint("SetTextI18n")
    fun showLoading() {
        if (m__m?.isRedirect(7) == true) {
            m__m?.invocationDispatch(7, this, arrayOf())
            return
        }
        // Switches to the loading state: shows the spinner, sets the pay_turn text, blocks further
        // clicks and starts the rotation, so a repeated tap cannot fire while a payment is in
        // progress.
        ivLoading.visibility = View.VISIBLE
        //文案 前后各加1个空格作为间距
        val notice = " ${MDKTools.getString("pay_turn")} "
        tvNotice.text = notice
        this@PayLoadingBtn.isClickable = false
        ivLoading.startAnimation(animation)
    }

    @SuppressLint("SetTextI18n")
    fun showPay() {
        if (m__m?.isRedirect(8) == true) {
            m__m?.invocationDispatch(8, this, arrayOf())
            return
        }
        ivLoading.visibility = View.GONE
        // Stops the infinite rotation; only hiding the view would leave the animation attached.
        ivLoading.clearAnimation()
        //支付按钮点击响应
        this@PayLoadingBtn.isClickable = true
        //文案 前后各加1个空格作为间距
        val notice = " ${MDKTools.getString("go_pay")} "
        tvNotice.text = notice
    }

    companion object {
        /**
         * Exposed as a static field to Java callers; while it is null, every method runs its local
         * body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
