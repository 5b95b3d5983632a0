/*
 * Builds a header bar with a back icon at the left edge, a centered title and a close icon at the
 * right edge, all vertically centered. The init block creates and adds the three views in that
 * order. Each icon's touch width depends on the screen orientation read once at construction, so
 * rotating without rebuilding the view keeps the old widths. Each tap reads the current
 * backListener or closeListener, so the owner can replace them at any time.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils

class SimpleHeaderView(context: Context, titleName: String) : RelativeLayout(context) {

    /**
     * Defaults to an empty lambda, so a tap on the back icon before a listener is assigned does
     * nothing.
     */
    var backListener: Function0<Unit> = {}

    var closeListener: Function0<Unit> = {}
    var title: TextView? = null

    // Converts a design-size value into device pixels.
    private val Int.px: Int
        get() = ScreenUtils.getDesignPx(context, this)

    /**
     * Square or undefined orientations return false and so get the wider landscape widths.
     */
    private fun isScreenOriatationPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun setHeader(header: String) {
        title?.text = header
    }


    init {
        val leftIconImageView = ImageView(context)
        // The touch area spans the full header height and is 82 design units wide in portrait or
        // 114 in landscape, while the 34-by-34 image is centered inside it by CENTER_INSIDE.
        var leftIconLayoutParams: LayoutParams = if (isScreenOriatationPortrait(context)) {
            LayoutParams(
                82.px, ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            LayoutParams(
                114.px, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        leftIconImageView.layoutParams = leftIconLayoutParams
        leftIconImageView.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context, "sdk/img/webview_nav_left_default.png", 34.px, 34.px
                ), DrawableUtils.getDrawable(
                    context, "sdk/img/webview_nav_left_pressed.png", 34.px, 34.px
                )
            )
        )
        leftIconImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        leftIconImageView.setOnClickListener { backListener() }
        // The rule is added to the params object already set on the view, so it still applies when
        // the view is added; with no horizontal rule, RelativeLayout keeps the icon at the left
        // edge.
        leftIconLayoutParams.addRule(CENTER_VERTICAL)
        addView(leftIconImageView)
        title = ViewUtils.createTextView(context, Text.SIZE_26.px, 0xFF333333.toInt(), titleName)
        var titleParam = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        title?.layoutParams = titleParam
        titleParam.addRule(CENTER_IN_PARENT)
        addView(title)
        val closeIconImageView = ImageView(context)
        // The close area is 10 design units wider than the back area in each orientation: 92 in
        // portrait and 124 in landscape.
        val closeIconLayoutParams: LayoutParams = if (isScreenOriatationPortrait(context)) {
            LayoutParams(
                92.px, ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            LayoutParams(
                124.px, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        closeIconImageView.layoutParams = closeIconLayoutParams
        closeIconImageView.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context, "sdk/img/webview_nav_close_default.png", 34.px, 34.px
                ), DrawableUtils.getDrawable(
                    context, "sdk/img/webview_nav_close_pressed.png", 34.px, 34.px
                )
            )
        )
        closeIconImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        closeIconLayoutParams.addRule(ALIGN_PARENT_RIGHT)
        closeIconLayoutParams.addRule(CENTER_VERTICAL)
        closeIconImageView.setOnClickListener { closeListener() }
        addView(closeIconImageView)
    }
}
