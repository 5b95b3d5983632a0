/*
 * A RelativeLayout header bar built entirely in code: init adds a back icon at the left, a title
 * centered in the bar and a close icon aligned right. The widths of both icons depend on the
 * orientation read once during construction. Every size passes through getPx, which converts
 * design units with ScreenUtils.getDesignPx. Icon clicks call backListener or closeListener, and
 * setHeader replaces the title text afterwards. Each method and click handler first checks
 * runtimeDirector with its own index and dispatches there instead when redirected.
 */
package com.landaRen.sdk.platform.module.web.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 包含了一个后退按钮，标题显示, 和一个关闭按钮
 *
 */
class SimpleHeaderView(context: Context, titleName: String) : RelativeLayout(context) {
    /**
     * The lambda is read at click time, so assigning it after construction takes effect; the
     * default does nothing.
     */
    var backListener: () -> Unit = {}
    var closeListener: () -> Unit = {}
    /**
     * Assigned in init before addView; setHeader writes through it.
     */
    var title: TextView? = null

    companion object{
        @JvmField
        var runtimeDirector: RuntimeDirector?=null
    }

    init {
        //返回按钮
        val backView = ImageView(context)
        // Orientation is sampled only here, so rotating later does not resize the button unless
        // the view is rebuilt; for example, portrait gives getPx(82) and landscape gives
        // getPx(114).
        backView.layoutParams = if (isScreenOriatationPortrait(context)) {
            LayoutParams(getPx(82), LayoutParams.MATCH_PARENT)
        } else {
            LayoutParams(getPx(114), LayoutParams.MATCH_PARENT)
        }
        // newClickedDrawable pairs a normal and a pressed image, both requested at 34 by 34 design
        // units.
        backView.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIconPath("sdk/image/mdk/normal/web_back.png"),
                    getPx(34),
                    getPx(34)
                ),
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIconPath("sdk/image/mdk/normal/web_back_pressed.png"),
                    getPx(34),
                    getPx(34)
                )
            )
        )
        backView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        backView.setOnClickListener {
            if (runtimeDirector?.isRedirect(9) == true) {
                // Inside the listener, this is the header view; it is passed along with the
                // clicked view, while the receiver argument is null.
                runtimeDirector?.invocationDispatch(9, null, arrayOf(this, it))
                return@setOnClickListener
            }
            backListener()
        }
        // These are the same params object assigned above, so the added rule vertically centers
        // the icon within its MATCH_PARENT height.
        val backLr = backView.layoutParams as LayoutParams
        backLr.addRule(CENTER_VERTICAL)
        addView(backView)

        //标题
        title = ViewUtils.createTextView(
            context,
            getPx(Text.SIZE_26),
            Color.parseColor("#333333"),
            titleName
        )
        val titleLr = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        title?.layoutParams = titleLr
        // The rule is added after assignment, but it still applies because the view holds this
        // same params instance.
        titleLr.addRule(CENTER_IN_PARENT)
        addView(title)


        //关闭按钮
        val closeView = ImageView(context)
        // The close button is 10 design units wider than the back button in each orientation (92
        // against 82 in portrait, 124 against 114 in landscape).
        closeView.layoutParams = if (isScreenOriatationPortrait(context)) {
            LayoutParams(getPx(92), LayoutParams.MATCH_PARENT)
        } else {
            LayoutParams(getPx(124), LayoutParams.MATCH_PARENT)
        }
        closeView.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIconPath("sdk/image/mdk/normal/web_close.png"),
                    getPx(34),
                    getPx(34)
                ),
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIconPath("sdk/image/mdk/normal/web_close_pressed.png"),
                    getPx(34),
                    getPx(34)
                )
            )
        )
        closeView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val closeLr = closeView.layoutParams as LayoutParams
        closeLr.addRule(ALIGN_PARENT_RIGHT)
        closeLr.addRule(CENTER_VERTICAL)
        closeView.setOnClickListener {
            if (runtimeDirector?.isRedirect(10) == true) {
                runtimeDirector?.invocationDispatch(10, null, arrayOf(this, it))
                return@setOnClickListener
            }
            closeListener()
        }
        addView(closeView)
    }

    fun setHeader(header: String){
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector?.invocationDispatch(6, this, arrayOf(header))
            return
        }
        title?.text = header
    }

    /**
     * Converts a design-unit size, for example getPx(34), into the Int returned by
     * ScreenUtils.getDesignPx for this view's context.
     */
    private fun getPx(px: Int): Int {
        if (runtimeDirector?.isRedirect(7) == true) {
            return runtimeDirector?.invocationDispatch(7, this, arrayOf(px)) as Int
        }
        return ScreenUtils.getDesignPx(context, px)
    }

    private fun isScreenOriatationPortrait(context: Context): Boolean {
        if (runtimeDirector?.isRedirect(8) == true) {
            return runtimeDirector?.invocationDispatch(8, this, arrayOf(context)) as Boolean
        }
        // Only ORIENTATION_PORTRAIT counts as portrait; any other value, including undefined,
        // takes the landscape widths.
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
