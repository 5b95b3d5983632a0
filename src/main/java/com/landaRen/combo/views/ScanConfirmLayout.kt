/*
 * Builds a centred confirmation card for a scan login: a notice, an optional risk note and a row
 * of two buttons. The texts and click actions are not fixed here. They are looked up by element ID
 * from the elements manager that ReplaceableUIManager returns for "Login.ScanConfirmLogin". The
 * constructor reads the four texts before building, while each button fetches its action only when
 * it is clicked. Each method, and each button's click lambda, checks its own index on the shared
 * m__m director and hands the call to invocationDispatch when redirected.
 */
package com.landaren.combo.views

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import org.json.JSONObject

class ScanConfirmLayout(context: Context) : RelativeLayout(context) {

    init {
        // The four getText lookups run in argument order before init builds anything; null texts
        // are passed on and leave their views empty.
        init(
            getText("Login.ScanConfirmLogin.Notice"),
            getText("Login.ScanConfirmLogin.RiskNote"),
            getText("Login.ScanConfirmLogin.LeftButton"),
            getText("Login.ScanConfirmLogin.RightButton")
        )
    }

    /**
     * The row is full width, 80 design units tall and 40 units below the text above it. The two
     * buttons share it by equal weight, with 16 units of margin on each inner side, which gives a
     * 32-unit gap between them.
     */
    private fun createBottomView(leftText: String?, rightText: String?): LinearLayout {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(
                1,
                this,
                arrayOf<Any?>(leftText, rightText)
            ) as LinearLayout
        }

        val linearLayout = LinearLayout(context)
        val buttonlayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getPx(80)
            )
        buttonlayoutParams.topMargin = getPx(40)
        linearLayout.layoutParams = buttonlayoutParams

        val noBtn = Button(context)
        val noButtonLayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
            )
        noButtonLayoutParams.rightMargin = getPx(16)
        noBtn.layoutParams = noButtonLayoutParams

        val colors = UIConfigCenter.Colors
        noBtn.setTextColor(colors.BTN_TEXT_SECONDARY)
        noBtn.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat()
        )
        noBtn.gravity = Gravity.CENTER

        noBtn.text = leftText

        // When half-circle buttons are in use, both nine-patches are built for the same 80-unit
        // height as the row; otherwise plain nine-patches are used. Either way, a selector swaps
        // the normal and pressed images.
        if (DrawableUtils.isHalfCircleMainButton(context)) {
            val normal = DrawableUtils.createHalfCircleNinePatch(
                context,
                "sdk/img/m_btn_secondary_default.png",
                getPx(80).toFloat()
            )
            val pressed = DrawableUtils.createHalfCircleNinePatch(
                context,
                "sdk/img/m_btn_secondary_pressed.png",
                getPx(80).toFloat()
            )
            noBtn.background = DrawableUtils.newSelector(normal, pressed)
        } else {
            val normal = DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_default.png")
            val pressed = DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_pressed.png")
            noBtn.background = DrawableUtils.newSelector(normal, pressed)
        }
        // Clearing the state list animator drops any press animation the theme gives a Button,
        // leaving the selector as the press feedback. Zero padding lets the text centre in the
        // full 80-unit height.
        noBtn.stateListAnimator = null
        noBtn.setPadding(0, 0, 0, 0)
        linearLayout.addView(noBtn)
        // Under index 6, the call is dispatched with a null target and with this layout and the
        // clicked view as arguments. Locally, the LeftButton invocation is fetched at click time
        // and called with an empty JSONObject and no callback.
        noBtn.setOnClickListener {
            val lambdaDirector = m__m
            if (lambdaDirector != null && lambdaDirector.isRedirect(6)) {
                lambdaDirector.invocationDispatch(6, null, arrayOf<Any?>(this, it))
            } else {
                getInvocation("Login.ScanConfirmLogin.LeftButton").invoke(JSONObject(), null)
            }
        }

        val yesBtn = MainStyleButton(context)
        val yesButtonLayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
            )
        yesBtn.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat()
        )
        yesBtn.setPadding(0, 0, 0, 0)
        yesButtonLayoutParams.leftMargin = getPx(16)
        yesBtn.layoutParams = yesButtonLayoutParams

        yesBtn.text = rightText

        linearLayout.addView(yesBtn)
        // Same pattern as the left button, under index 7, calling the RightButton element.
        yesBtn.setOnClickListener {
            val lambdaDirector = m__m
            if (lambdaDirector != null && lambdaDirector.isRedirect(7)) {
                lambdaDirector.invocationDispatch(
                    7,
                    null,
                    arrayOf<Any?>(this, it)
                )
            } else {
                getInvocation("Login.ScanConfirmLogin.RightButton").invoke(JSONObject(), null)
            }
        }

        yesBtn.setTextColor(colors.BTN_TEXT_PRIMARY)

        return linearLayout
    }


    /**
     * Index 2; the button text sizes call ScreenUtils.getDesignPx directly, so redirecting this
     * index leaves those sizes unchanged.
     */
    private fun getPx(size: Int): Int {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, arrayOf<Any?>(size)) as Int
        }
        return ScreenUtils.getDesignPx(context, size)
    }

    /**
     * Builds the card: a vertical layout 580 design units wide with 48 units of padding on every
     * side, centred in this RelativeLayout on the secondary alert background. When index 0 is
     * redirected, the method returns right after dispatch and adds nothing locally.
     */
    private fun init(
        notice: String?,
        riskNote: String?,
        leftBtnText: String?,
        rightBtnText: String?
    ) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(notice, riskNote, leftBtnText, rightBtnText)
            )
            return
        }

        val rootLayout = LinearLayout(context)
        rootLayout.orientation = LinearLayout.VERTICAL
        rootLayout.setPadding(getPx(48), getPx(48), getPx(48), getPx(48))
        val layoutParams = LayoutParams(getPx(580), ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(CENTER_IN_PARENT)

        rootLayout.background =
            DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png"
            )
        rootLayout.layoutParams = layoutParams


        val noticeText = TextView(context)
        noticeText.gravity = Gravity.CENTER
        noticeText.text = notice
        val colors = UIConfigCenter.Colors
        noticeText.setTextColor(colors.TITLE_TEXT)
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
        rootLayout.addView(noticeText)

        // The risk line appears only for a non-null, non-empty note. With it, the stack is the
        // notice, then the risk note 32 units lower, then the buttons.
        if (!riskNote.isNullOrEmpty()) {
            val riskText = TextView(context)
            riskText.gravity = Gravity.CENTER
            riskText.text = riskNote
            riskText.setTextColor(colors.WARNING_TEXT)
            riskText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            val riskParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            riskParams.topMargin = getPx(32)
            rootLayout.addView(riskText, riskParams)
        }

        rootLayout.addView(createBottomView(leftBtnText, rightBtnText))

        addView(rootLayout)

        // The font step comes last so that it meets the full tree; a null or empty path skips it,
        // and failures are only logged.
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
     * Fetched again on every getText and getInvocation call; nothing is cached.
     */
    fun getElementsManager(): IElementsManager {
        val director = m__m
        return if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, emptyArray<Any?>()) as IElementsManager
        } else ReplaceableUIManager.getInterfaceEvent("Login.ScanConfirmLogin")
            .elementsManager()
    }

    /**
     * Returns the element's action as a function of a payload and an optional callback; the
     * buttons call it with an empty JSONObject and null.
     */
    fun getInvocation(elementID: String): (JSONObject, INormalCallback?) -> Unit {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(
                5,
                this,
                arrayOf<Any?>(elementID)
            ) as ((JSONObject, INormalCallback?) -> Unit)
        } else return getElementsManager().getElement(elementID).invocation
    }

    /**
     * Returns the text of the element with this ID; null is allowed and passed through to init.
     */
    fun getText(elementID: String): String? {
        val director = m__m
        return if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf<Any?>(elementID)) as String?
        } else getElementsManager().getElement(elementID).text
    }

    companion object {

        // Hotfix hook: when a patch is installed, redirected members delegate to it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
