/*
 * Builds a waiting screen: a transparent frame that holds one centered vertical card with a title,
 * a spinning loading icon, a tip line and a status line. The constructor builds every child and
 * stores the status TextView in tvTime, which refreshTime later rewrites with a counter. Every
 * method first checks the shared static m__m director and, when it flags that method's index (0 to
 * 5), hands the call to invocationDispatch instead of running the local code. All sizes pass
 * through getPx.
 */
package com.landaRen.sdk.platform.module.shiren

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class WaitResultLayout(context: Context) : FrameLayout(context) {
    /**
     * 统计情况
     */
    @JvmField
    var tvTime: TextView? = null

    init {
        // The outer frame wraps its content and draws nothing, so only the card's nine-patch
        // background is visible.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.TRANSPARENT)
        val linearLayout = LinearLayout(getContext()).apply {
            // The card width comes from ScreenUtils.getLayoutWidth and the card is centered inside
            // the frame.
            layoutParams = LayoutParams(ScreenUtils.getLayoutWidth(getContext()),
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            orientation = LinearLayout.VERTICAL
            val bgIcon = Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
            background = DrawableUtils.createNinePatch(getContext(), bgIcon)
        }
        addView(linearLayout)
        // The order of these addView calls sets the top-to-bottom order in the vertical card.
        linearLayout.addView(createTitle()) // 提示标题
        linearLayout.addView(createLoadingImage()) // 旋转图标
        linearLayout.addView(createLoadingTip()) // 正在搜索结果
        linearLayout.addView(createTimeInfo()) // 统计情况
    }

    /**
     * 旋转图标
     */
    private fun createLoadingImage(): View {
        // When the director is set and isRedirect(2) is true, the dispatched result is cast to
        // View and returned, and the local build is skipped. The other methods follow the same
        // pattern with their own index.
        m__m?.takeIf { it.isRedirect(2) }?.apply {
            return invocationDispatch(2, this@WaitResultLayout, EmptyArgs.EMPTY) as View
        }

        val imageView = ImageView(getContext()).apply {
            // The drawable is requested at 64 by 64 design units, the same size as the view box
            // below. With scaleType CENTER it therefore fits without being scaled.
            setImageDrawable(DrawableUtils.getDrawable(getContext(),
                Icon.getIconPath("sdk/img/loading_wbg_default.png"), getPx(64), getPx(64)))
            // The pivot is the icon's center. One full turn takes 500 ms and repeats without end.
            RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F).apply {
                duration = 500
                fillAfter = true
                // A linear interpolator keeps the speed constant, so the restart after each turn
                // shows no easing.
                interpolator = LinearInterpolator()
                repeatMode = Animation.RESTART
                repeatCount = Animation.INFINITE
            }.also {
                // The animation starts as soon as the view is created, before it is attached to
                // the card.
                startAnimation(it)
            }
            scaleType = ImageView.ScaleType.CENTER
            layoutParams = LinearLayout.LayoutParams(getPx(64), getPx(64)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = getPx(40)
            }
        }
        return imageView
    }

    /**
     * 正在搜索结果
     */
    private fun createLoadingTip(): View {
        m__m?.takeIf { it.isRedirect(3) }?.apply {
            return invocationDispatch(3, this@WaitResultLayout, EmptyArgs.EMPTY) as View
        }

        val textView = ViewUtils.createTextViewPX(
            getContext(),
            getPx(Text.SIZE_32),
            Colors.TITLE_TEXT,
            MDKTools.getString("real_people_search_result")
        )
        textView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = getPx(40)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        return textView
    }

    /**
     * 统计情况
     */
    private fun createTimeInfo(): View? {
        m__m?.takeIf { it.isRedirect(4) }?.apply {
            return invocationDispatch(4, this@WaitResultLayout, EmptyArgs.EMPTY) as View
        }
        // Because of the ?.apply, both tvTime and the return value are null if createTextViewPX
        // returns null.
        tvTime =
            ViewUtils.createTextViewPX(
                getContext(),
                getPx(Text.SIZE_28),
                Colors.BODY_TEXT,
                MDKTools.getString("real_people_wait_search_result")
            )?.apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The 64-unit bottom margin is the card's padding below its last line.
                    topMargin = getPx(16)
                    bottomMargin = getPx(64)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        return tvTime
    }

    /**
     * 提示标题
     */
    private fun createTitle(): View {
        m__m?.takeIf { it.isRedirect(1) }?.apply {
            return invocationDispatch(1, this@WaitResultLayout, EmptyArgs.EMPTY) as View
        }
        val tvTitle = ViewUtils.createTextViewPX(
            getContext(),
            getPx(Text.SIZE_32),
            Colors.TITLE_TEXT,
            MDKTools.getString("real_people_title")
        ).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = getPx(48)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        return tvTitle
    }

    /**
     * PX转化
     */
    private fun getPx(value: Int): Int {
        m__m?.takeIf { it.isRedirect(5) }?.apply {
            return invocationDispatch(5, this@WaitResultLayout, arrayOf<Any>(value)) as Int
        }
        // Turns a design-unit value into pixels for this context. Every margin and size in this
        // class goes through here.
        return ScreenUtils.getDesignPx(getContext(), value)
    }

    /**
     * 更新进度显示
     */
    fun refreshTime(time: Int) {
        // Index 0 forwards time boxed in an array and returns without touching tvTime.
        m__m?.takeIf { it.isRedirect(0) }?.apply {
            invocationDispatch(0, this@WaitResultLayout, arrayOf<Any>(time))
            return
        }
        // For time 12, the text becomes the string for "real_people_search_result" followed by "
        // (12)". This replaces the initial "real_people_wait_search_result" text.
        val info = MDKTools.getString("real_people_search_result") + " ($time)"
        tvTime?.text = info
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
