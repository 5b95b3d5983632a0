/*
 * Builds a header bar in code: a back icon on the left, a centered title and a close icon on the
 * right, all sized in design pixels through getPx. The layout is set once in init, and the button
 * widths follow the orientation at construction time. Clicks go to the replaceable backListener
 * and closeListener lambdas, and setHeader rewrites the title text later.
 */
package com.torvinor.module.notice.view

import android.content.Context
import android.content.res.Configuration
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils

class SimpleHeaderView(context: Context, titleName: String) : RelativeLayout(context) {

    /**
     * Assigned in init; setHeader writes through it with a safe call, so a null here just skips
     * the update.
     */
    var title: TextView? = null

    private fun getPx(i: Int): Int {
        return ScreenUtils.getDesignPx(context, i)
    }

    /**
     * Read only when the back icon is clicked, so assigning it after construction takes effect;
     * the default does nothing.
     */
    var backListener: () -> Unit = {}

    private fun isScreenOriatationPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }


    init {
        val backButton = ImageView(context)
        // The touch area is 82 design px wide in portrait and 114 in landscape; orientation is
        // checked only here, so rotating without rebuilding the view keeps the old width.
        val backViewParam = if (isScreenOriatationPortrait(context)) {
            RelativeLayout.LayoutParams(getPx(82), LayoutParams.MATCH_PARENT)
        } else {
            RelativeLayout.LayoutParams(getPx(114), LayoutParams.MATCH_PARENT)
        }
        backButton.layoutParams = backViewParam
        backButton.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIcon("sdk/img/webview_nav_left_default.png"),
                    getPx(34),
                    getPx(34)
                ),
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIcon("sdk/img/webview_nav_left_pressed.png"),
                    getPx(34),
                    getPx(34)
                )
            )
        )
        // Keeps the 34x34 icon unscaled and centered inside the wider, full-height touch area.
        backButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        backButton.setOnClickListener {
            backListener.invoke()
        }
        // Rules added after assigning layoutParams still apply because backViewParam is the same
        // object the view holds.
        backViewParam.addRule(RelativeLayout.CENTER_VERTICAL)
        addView(backButton)


        title = ViewUtils.createTextView(context, getPx(Text.SIZE_24), 0xff333333.toInt(), titleName)
        val titleParam = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        title?.layoutParams = titleParam
        // Centered on the whole bar, not between the icons, so a long title can run under them.
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(title)


        val closeButton = ImageView(context)
        val closeViewParam = if (isScreenOriatationPortrait(context)) {
            RelativeLayout.LayoutParams(getPx(92), LayoutParams.MATCH_PARENT)
        } else {
            RelativeLayout.LayoutParams(getPx(124), LayoutParams.MATCH_PARENT)
        }
        closeButton.layoutParams = closeViewParam
        closeButton.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIcon("sdk/img/webview_nav_close_default.png"),
                    getPx(34),
                    getPx(34)
                ),
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIcon("sdk/img/webview_nav_close_pressed.png"),
                    getPx(34),
                    getPx(34)
                )
            )
        )
        closeButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        closeViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        closeViewParam.addRule(RelativeLayout.CENTER_VERTICAL)
        closeButton.setOnClickListener {
            closeListener.invoke()
        }
        addView(closeButton)
    }

    fun setHeader(header: String) {
        title?.text = header
    }

    /**
     * Declared below init, but the close click lambda reads it only at click time, after
     * construction.
     */
    var closeListener: () -> Unit = {}
}
