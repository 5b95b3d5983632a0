/*
 * Shows a single tip message in a card centred horizontally at the top of this RelativeLayout. The
 * constructor builds the card, adds the text from createTip, then applies the ComboFontManager
 * font to the finished tree. Only createTip and getPx check the shared m__m director for a
 * redirect; the constructor always runs locally.
 */
package com.landaren.combo.views

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector


class TipsLayout(activity: Activity, tips: String) : RelativeLayout(activity) {

    init {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        // The padding is 8 design units on the left and right and 16 on the top and bottom.
        val padding = 8
        linearLayout.setPadding(
            getPx(padding), getPx(16),
            getPx(padding), getPx(16)
        )
        // The width is 580 design units only when the Activity requested exactly
        // SCREEN_ORIENTATION_PORTRAIT. Any other value, including unspecified or sensor portrait,
        // gives 960; the current physical rotation is never consulted.
        val width = if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            getPx(580) else getPx(960)
        val layoutParams = LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(CENTER_HORIZONTAL)
        linearLayout.layoutParams = layoutParams
        val bgDrawable =
            DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png"
            )
        // A null nine-patch falls back to a RoundCorner drawable with a 16-unit radius.
        if (bgDrawable == null) {
            linearLayout.setBackgroundDrawable(RoundCorner(-0x1, getPx(16)))
        } else {
            linearLayout.setBackgroundDrawable(bgDrawable)
        }
        linearLayout.addView(createTip(context, tips))
        addView(linearLayout)

        // A null or empty font path skips the font; any exception is logged and the default font
        // stays.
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

    private fun createTip(context: Context, tipText: String): TextView {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(context, tipText)
            ) as TextView
        }

        val textView = WordWrapTextView(context)
        textView.text = tipText
        // The manufacturer match ignores case; only on those devices does the text get a minimum
        // height of 88 design units.
        if ("samsung".equals(Build.MANUFACTURER, true)) {
            textView.minHeight = getPx(88)
        }
        val color = UIConfigCenter.Colors.TITLE_TEXT
        textView.setTextColor(color)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        // Zero width with weight 1 gives the text all the row width left after its 16-unit left
        // margin, so long text wraps inside the fixed-width card instead of widening it.
        val textLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        textLayoutParams.weight = 1f
        textLayoutParams.leftMargin = getPx(16)
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL

        textView.gravity = Gravity.CENTER
        textView.layoutParams = textLayoutParams
        return textView
    }

    /**
     * Index 1; every size in this file goes through here.
     */
    private fun getPx(size: Int): Int {
        val director = m__m
        return if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(size)) as Int
        } else {
            ScreenUtils.getDesignPx(context, size)
        }
    }

    companion object {

        // Hotfix hook: when a patch is installed, redirected members delegate to it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
