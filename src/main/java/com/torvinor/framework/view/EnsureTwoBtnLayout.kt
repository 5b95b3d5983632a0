/*
 * Builds a confirmation card that sits centred in this RelativeLayout, with a notice text above a
 * row of two equal-width buttons. Construction runs init, which builds the card, gets the button
 * row from createBottomView, and then applies the custom font to the whole view tree. After that,
 * init may italicize the left button. A click on either button calls leftCallback or
 * rightCallback. All sizes are design values that getPx maps through ScreenUtils.getDesignPx.
 */
package com.torvinor.framework.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo

internal class EnsureTwoBtnLayout(context: Context?, private val notice: String, private val leftBtn: String, private val rightBtn: String): RelativeLayout(context) {

    /**
     * The callbacks default to doing nothing. The click listeners read them only when a click
     * happens, so a caller can assign them after construction.
     */
    var leftCallback: () -> Unit = {}
    var rightCallback: () -> Unit = {}

    /**
     * btLeft is kept as a field so that init can restyle it after setFont runs. createBottomView
     * assigns it, so it is null until that call.
     */
    private var btLeft: TextView? = null

    init {
        init(notice, leftBtn, rightBtn)
    }

    private fun init(notice: String, leftBtn: String, rightBtn: String) {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.setPadding(getPx(48), getPx(48), getPx(48), getPx(48))
        // The card is 580 design units wide and as tall as its content needs. CENTER_IN_PARENT
        // centres it both ways inside this view.
        val containerParams = LayoutParams(getPx(580), LayoutParams.WRAP_CONTENT)
        containerParams.addRule(CENTER_IN_PARENT)
        container.setBackgroundDrawable(DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png"))
        container.layoutParams = containerParams

        val tvNotice = TextView(context)
        tvNotice.gravity = Gravity.CENTER
        tvNotice.text = notice
        tvNotice.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        tvNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        container.addView(tvNotice)

        // Added after the notice, so the buttons sit below the text in the vertical container.
        container.addView(createBottomView(leftBtn, rightBtn))
        this.addView(container)

        // Runs after every child is added, because it receives this root view and not the single
        // text views.
        setFont()

        // Runs after setFont so that the italic style builds on the typeface the font step left on
        // the button, and the font step does not override it.
        if (SDKInfo.isNap()) {
            btLeft?.setTypeface(btLeft?.typeface, Typeface.ITALIC)
        }
    }

    private fun getPx(px: Int): Int {
        return ScreenUtils.getDesignPx(this.context, px)
    }

    private fun createBottomView(leftBtn: String, rightBtn: String): LinearLayout {
        val linearLayout = LinearLayout(context)

        // The row fills the card width and is 80 design units high, with a 40 unit gap above it.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80))
        layoutParams.topMargin = getPx(40)

        linearLayout.layoutParams = layoutParams

        btLeft = TextView(context)
        // Both buttons use width MATCH_PARENT with weight 1, so they split the row equally. The 16
        // unit margins on each inner side make a 32 unit gap between them.
        val leftParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        leftParams.rightMargin = getPx(16)
        btLeft?.layoutParams = leftParams
        btLeft?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        btLeft?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        btLeft?.gravity = Gravity.CENTER
        btLeft?.text = leftBtn
        // The half-circle variant is given the row height, getPx(80), as its size. Each branch
        // builds a selector from a default image and a pressed image.
        if (DrawableUtils.isHalfCircleMainButton(context)) {
            btLeft?.setBackgroundDrawable(DrawableUtils.newSelector(
                    DrawableUtils.createHalfCircleNinePatch(context, "sdk/img/m_btn_secondary_default.png", getPx(80).toFloat()),
                    DrawableUtils.createHalfCircleNinePatch(context, "sdk/img/m_btn_secondary_pressed.png", getPx(80).toFloat())))
        } else {
            btLeft?.setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_default.png"), DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_pressed.png")))
        }
        // Setting this to null removes the default press elevation animation, so only the
        // background selector shows the pressed state.
        btLeft?.stateListAnimator = null
        linearLayout.addView(btLeft)
        btLeft?.setOnClickListener {
            leftCallback()
        }

        // The right button's styling comes from MainStyleButton. Its text colour is set after the
        // listener, just before the row is returned.
        val btRight = MainStyleButton(context)
        val rightParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        rightParams.leftMargin = getPx(16)
        btRight.layoutParams = rightParams
        btRight.text = rightBtn
        btRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        linearLayout.addView(btRight)
        btRight.setOnClickListener {
            rightCallback()
        }
        btRight.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        return linearLayout
    }

    /**
     * If loading or applying the font fails, the error is logged and the layout keeps the default
     * typeface.
     */
    private fun setFont() {
        try {
            val filePath = ComboFontManager.getFontEntirePath(context)
            val typeface = ComboFontManager.createTypeface(context)
            ComboFontManager.applyFont(this, filePath, typeface)
        } catch (e: Exception) {
            ComboLog.w("platform set font error", e)
        }
    }
}
