/*
 * Builds a full-screen overlay that shows a permission request's description beside an icon,
 * inside a card pinned near the top centre. The constructor builds the tree once: this
 * RelativeLayout holds a padded FrameLayout card, the card centres a horizontal row, and the row
 * holds the icon and then the text. The font from ComboFontManager is applied after the tree is
 * built. Each method and property getter first asks the shared m__m director whether its own index
 * is redirected; if it is, the getter returns what invocationDispatch gives, otherwise it runs the
 * local code. Top padding for a notch is worked out only on attachment to a window and again on
 * each configuration change.
 */
package com.landaren.combo.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.permissions.PermissionV2Request
import com.landaren.platform.utilities.ui.LiuHaiScreenUtils

/**
 * The view has no (Context, AttributeSet) constructor, so it can only be built in code from an
 * Activity and a request.
 */
@SuppressLint("ViewConstructor")
class PermissionTipsLayout(
    activity: Activity,
    request: PermissionV2Request
) : RelativeLayout(activity) {

    companion object {

        /**
         * These sizes are design units, not pixels; getPx turns each one into pixels through
         * ScreenUtils.getDesignPx.
         */
        const val UI_DESIGN_HEIGHT = 84
        const val UI_DESIGN_MIN_WIDTH = 272
        const val UI_DESIGN_ICON_WIDTH = 48
        const val UI_DESIGN_ICON_HEIGHT = 48
        const val UI_DESIGN_DEFAULT_RADIUS = 8
        const val UI_DESIGN_ICON_AND_TIP_GAP = 10
        /**
         * Caps the width of the tip text, not the card; the card grows with its content from its
         * 272 by 84 minimum.
         */
        const val UI_DESIGN_MAX_WIDTH = 608
        /**
         * Used as raw pixels, never passed through getPx, for the side padding that
         * dealLiuhaiScrren sets.
         */
        const val UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION = 16
        const val UI_DESIGN_TIP_TOP_MARGIN = 8
        const val UI_DESIGN_LEFT_PADDING = 24

        const val UI_DESIGN_RIGHT_PADDING = 24

        // Hotfix hook: when a patch is installed, redirected members delegate to it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Stored from the constructor, but reads go through index 0 of m__m when it is redirected. So
     * createContentLayout and dealLiuhaiScrren may receive an Activity other than the stored one.
     */
    val activity: Activity = activity
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, emptyArray<Any?>()) as Activity
            }
            return field
        }

    /**
     * Has no initializer and is assigned once in init from createParentLayout, so nothing may read
     * it before that assignment; index 1 can redirect reads.
     */
    val parentLayout: FrameLayout
        get() {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, emptyArray<Any?>()) as FrameLayout
            }
            return field
        }

    init {
        // The overlay fills its FrameLayout parent; dealLiuhaiScrren installs the same params
        // again whenever it changes the padding.
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A raw 16 px side inset, not scaled by getPx; dealLiuhaiScrren replaces it after
        // attachment in any rotation other than PORTRAIT_0.
        val padding = 16
        setPadding(padding, 0, padding, 0)
        // The order matters: the card must exist before the row goes into it, and the icon is
        // added before the tip so that it sits left of the text in the horizontal row.
        parentLayout = createParentLayout()
        val contentLayout = createContentLayout()
        parentLayout.addView(contentLayout)
        contentLayout.addView(crateIcon(context))
        contentLayout.addView(
            createTip(
                context,
                request.showInfo.requestDescription
            )
        )
        addView(parentLayout)

        // The font runs last, once every child is in the tree. A null or empty path skips it, and
        // any exception from creating or applying the typeface is logged and swallowed, which
        // leaves the default font.
        val fontEntire = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(fontEntire)) {
            try {
                val typeface = ComboFontManager.createTypeface(context)
                ComboFontManager.applyFont(this, fontEntire, typeface)
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    /**
     * Loads the icon asset scaled to 48 by 48 design units. When DrawableUtils returns null, a
     * RoundCorner drawable with the 8-unit default radius is used instead, so the slot still gets
     * a drawable. Vertical centring keeps the icon level with tip text of one or two lines.
     */
    private fun crateIcon(context: Context): ImageView {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, arrayOf<Any?>(context)) as ImageView
        } else {
            val imageView = ImageView(context)
            val width = getPx(UI_DESIGN_ICON_WIDTH)
            val height = getPx(UI_DESIGN_ICON_HEIGHT)

            val bitmap =
                DrawableUtils.getDrawable(
                    context, "sdk/img/permission_tips_icon_default.png",
                    width, height
                )
            if (bitmap == null) {
                imageView.setImageDrawable(RoundCorner(-0x1, getPx(UI_DESIGN_DEFAULT_RADIUS)))
            } else {
                imageView.setImageDrawable(bitmap)
            }
            val textlayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textlayoutParams.gravity = Gravity.CENTER_VERTICAL
            imageView.layoutParams = textlayoutParams
            return imageView
        }
    }

    /**
     * A wrap-content row centred in the card's FrameLayout. When the card's minimum size exceeds
     * the content, the icon and text stay in the middle.
     */
    private fun createContentLayout(): LinearLayout {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, emptyArray<Any?>()) as LinearLayout
        } else {
            val linearLayout = LinearLayout(activity)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER
            linearLayout.layoutParams = layoutParams
            return linearLayout
        }
    }

    /**
     * Builds the card: at least 272 wide and 84 tall in design units, 24 units of side padding,
     * centred horizontally and 8 units below this layout's top padding. The background is the
     * nine-patch asset, or a rounded fallback when the asset comes back null.
     */
    private fun createParentLayout(): FrameLayout {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, emptyArray<Any?>()) as FrameLayout
        } else {
            val relativeLayout = FrameLayout(context)
            val minWidthPx = getPx(UI_DESIGN_MIN_WIDTH)
            relativeLayout.minimumWidth = minWidthPx
            val minHeightPx = getPx(UI_DESIGN_HEIGHT)
            relativeLayout.minimumHeight = minHeightPx

            relativeLayout.setPadding(getPx(UI_DESIGN_LEFT_PADDING), 0, getPx(UI_DESIGN_RIGHT_PADDING), 0)

            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(CENTER_HORIZONTAL)
            layoutParams.topMargin = getPx(UI_DESIGN_TIP_TOP_MARGIN)
            relativeLayout.layoutParams = layoutParams
            val bgDrawable =
                DrawableUtils.createNinePatch(context, "sdk/img/m_loginbanner_bg_default.png")
            if (bgDrawable == null) {
                relativeLayout.setBackgroundDrawable((RoundCorner(-0x1, getPx(UI_DESIGN_DEFAULT_RADIUS))))
            } else {
                relativeLayout.setBackgroundDrawable(bgDrawable)
            }
            return relativeLayout
        }
    }

    /**
     * Text is sized at 20 design units in pixels, limited to two lines and at most 608 units wide,
     * so a long description wraps once and anything past the second line is not shown. A null
     * description leaves the view empty. The 10-unit left margin is the gap after the icon.
     */
    private fun createTip(context: Context, permissionTips: String?): TextView {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(
                6,
                this,
                arrayOf<Any?>(context, permissionTips)
            ) as TextView
        } else {
            val textView = TextView(context)
            textView.text = permissionTips

            val color = UIConfigCenter.Colors.TITLE_TEXT
            textView.setTextColor(color)

            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, getPx(
                    20
                ).toFloat()
            )
            textView.maxLines = 2
            textView.maxWidth = getPx(UI_DESIGN_MAX_WIDTH)
            val textlayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textlayoutParams.leftMargin = getPx(UI_DESIGN_ICON_AND_TIP_GAP)
            textlayoutParams.gravity = Gravity.CENTER_VERTICAL
            textView.gravity = Gravity.START
            textView.layoutParams = textlayoutParams
            return textView
        }
    }

    // In portrait on a notched screen, pushes the tip below the status bar.
    private fun dealLiuhaiScrren() {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, emptyArray<Any?>())
        } else {
            // Any rotation other than PORTRAIT_0 resets the overlay to full size with 16 px side
            // padding and no top inset.
            if (LiuHaiScreenUtils.getDisplayRotation(activity) != LiuHaiScreenUtils.DisplayOrientation.PORTRAIT_0) {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setPadding(
                    UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION,
                    0,
                    UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION,
                    0
                )
                // requestLayout and invalidate make the new params and padding take effect on a
                // view that is already attached.
                requestLayout()
                invalidate()
            } else {
                // isLiuHaiScreen comes from the com.landaRen.support.utils class, not the imported
                // one used for rotation. A zero or negative status-bar height gives no inset.
                val marginTop = if (com.landaRen.support.utils.LiuHaiScreenUtils.isLiuHaiScreen(activity)) {
                    ScreenUtils.getStatusBarHeight(activity).takeIf { it > 0 } ?: 0
                } else {
                    0
                }
                // Example: on a notched screen with an 80 px status bar and a paddingTop of 0,
                // marginTop is 80 and the padding becomes 16, 80, 16, 0. A later call with
                // paddingTop already at 80 changes nothing. When marginTop is 0, nothing is
                // touched, so the padding from init or from a previous call stays.
                if (marginTop > 0 && paddingTop != marginTop) {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    setPadding(
                        UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION,
                        marginTop,
                        UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION,
                        0
                    )
                    requestLayout()
                    invalidate()
                }
            }
        }
    }

    /**
     * Scales a design-unit size to pixels for this view's context, under index 9. Every dimension
     * in this layout passes through here except the raw 16 px side paddings.
     */
    private fun getPx(size: Int): Int {
        val director = m__m
        return if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, arrayOf<Any?>(size)) as Int
        } else {
            ScreenUtils.getDesignPx(context, size)
        }
    }

    /**
     * The notch check runs after super on every attachment, so adding the view again works out the
     * top padding again. When index 2 is redirected, neither super nor the check runs locally.
     */
    public override fun onAttachedToWindow() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, emptyArray<Any?>())
        } else {
            super.onAttachedToWindow()
            dealLiuhaiScrren()
        }
    }

    /**
     * Rotations arrive here, so the padding is worked out again for the new orientation. When
     * index 3 is redirected, neither super nor dealLiuhaiScrren runs locally.
     */
    public override fun onConfigurationChanged(newConfig: Configuration?) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>(newConfig))
        } else {
            super.onConfigurationChanged(newConfig)
            dealLiuhaiScrren()
        }
    }
}
