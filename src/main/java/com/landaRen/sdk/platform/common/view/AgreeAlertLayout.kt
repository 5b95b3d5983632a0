/*
 * Builds the dialog that asks the user to confirm the agreements again. It is a centered card
 * holding a notice with clickable agreement names, above a refuse button and an accept button.
 * Every text, visibility flag and action comes from the UI elements under Login.ProtocolReConfirm,
 * so this view only arranges them and forwards taps to each element's invocation. Construction
 * reads the notice and button texts. Then init builds the card, the notice through createTips and
 * hyperlink, and the buttons through createBottomView. Each method first offers its call to the
 * static director under its own slot number.
 */
package com.landaRen.sdk.platform.common.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

//用户协议弹框
class AgreeAlertLayout(context: Context?) : RelativeLayout(context) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Holds the time of the last tap on any link span in the notice and is shared by all spans. It
     * starts at 0, so the first tap is never ignored. The buttons do not use it.
     */
    @JvmField
    var lastClickTime:Long = 0L

    /**
     * The three texts are read once, at construction, so later changes to the elements do not
     * reach this view.
     */
    init {
        val noticeFormat = getText("Login.ProtocolReConfirm.Notice")
        val leftText = getText("Login.ProtocolReConfirm.RefuseButton")
        val rightText = getText("Login.ProtocolReConfirm.AcceptButton")
        init(noticeFormat, leftText, rightText)
    }

    /**
     * Builds in this order: the card, its notice, its button row, then attaches the card and
     * finally applies the custom font across the whole hierarchy.
     */
    private fun init(noticeFormat: String?, leftText: String?, rightText: String?) {
        val m__m = m__m
        if (m__m?.isRedirect(0) == true) {
            m__m.invocationDispatch(0, this, arrayOf(noticeFormat, leftText, rightText))
            return
        }
        //内容主体
        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(getPx(48), getPx(48), getPx(48), getPx(48))
            // The card is 580 design units wide, its height follows its content, and it sits in
            // the middle of this layout.
            val param = LayoutParams(getPx(580), ViewGroup.LayoutParams.WRAP_CONTENT)
            param.addRule(CENTER_IN_PARENT)
            setBackground(
                DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png")
            )
            layoutParams = param
        }
        // The vertical card stacks children in the order they are added, so the notice stays above
        // the buttons.
        contentLayout.addView(createTips(noticeFormat))
        contentLayout.addView(createBottomView(leftText, rightText))
        addView(contentLayout)
        //设置弹框字体
        val fontsPath = ComboFontManager.getFontEntirePath(context)
        // The font is applied only when a font path exists. Any failure is logged and the dialog
        // keeps its default font.
        if (!TextUtils.isEmpty(fontsPath)) {
            try {
                ComboFontManager.applyFont(
                    this,
                    fontsPath,
                    ComboFontManager.createTypeface(context)
                )
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    /**
     * Fills the notice format with the agreement link labels, then marks each label inside the
     * result as a clickable span that runs that element's invocation.
     */
    private fun createTips(noticeFormat: String?): TextView {
        val m__m = m__m
        if (m__m?.isRedirect(1) == true) {
            return m__m.invocationDispatch(1, this, arrayOf(noticeFormat)) as TextView
        }
        // A missing label becomes empty, and hyperlink then skips it, so that spot stays plain
        // text.
        val userAgreementStr = elementsManager.getElement("Login.ProtocolReConfirm.UserAgreementHyperLink").text ?: ""
        val userPrivacyStr = elementsManager.getElement("Login.ProtocolReConfirm.UserPrivacyHyperLink").text ?: ""
        var operatorAgreementStr = ""
        // The operator link's visibility decides how many labels go into the format: three when
        // visible, two otherwise.
        val operatorAgreementVisible = elementsManager.getElement("Login.ProtocolReConfirm.OperatorAgreementHyperLink").visible
        var noticeContent = if (operatorAgreementVisible) {
            operatorAgreementStr = elementsManager.getElement("Login.ProtocolReConfirm.OperatorAgreementHyperLink").text ?: ""
            StringUtils.safeFormat(noticeFormat.toString(), userAgreementStr, userPrivacyStr, operatorAgreementStr)
        } else {
            StringUtils.safeFormat(noticeFormat.toString(), userAgreementStr, userPrivacyStr)
        }
        val spanContent = SpannableStringBuilder(noticeContent)
        hyperlink(
            noticeContent,
            spanContent,
            userAgreementStr
        ) {
            elementsManager.getElement("Login.ProtocolReConfirm.UserAgreementHyperLink").invocation.invoke(JSONObject(), null)
        }
        hyperlink(
            noticeContent,
            spanContent,
            userPrivacyStr
        ) {
            elementsManager.getElement("Login.ProtocolReConfirm.UserPrivacyHyperLink").invocation.invoke(JSONObject(), null)
        }
        // The third span is added only when the operator label was put into the text.
        if (operatorAgreementVisible) {
            hyperlink(
                noticeContent,
                spanContent,
                operatorAgreementStr
            ) {
                elementsManager.getElement("Login.ProtocolReConfirm.OperatorAgreementHyperLink").invocation.invoke(JSONObject(), null)
            }
        }

        return TextView(context).apply {
            gravity = Gravity.CENTER
            text = spanContent
            // Without this movement method the ClickableSpans would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight keeps the tapped link from being shaded.
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        }
    }

    /**
     * Builds a row 80 design units high and 40 below the notice, with refuse on the left and
     * accept on the right. Each button has weight 1, so they split the width equally, and their
     * 16-unit inner margins leave a 32-unit gap.
     */
    private fun createBottomView(leftText: String?, rightText: String?): LinearLayout {
        val m__m = m__m
        if (m__m?.isRedirect(3) == true) {
            return m__m.invocationDispatch(
                3,
                this,
                arrayOf(leftText, rightText)
            ) as LinearLayout
        }
        val bottomView = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getPx(80)
            ).also {
                it.topMargin = getPx(40)
            }
        }
        Button(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
            ).also {
                it.rightMargin = getPx(16)
            }
            setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat())
            gravity = Gravity.CENTER
            text = leftText
            // The secondary button follows the main button style: half-circle nine-patches sized
            // with the 80-unit row height, or plain nine-patches otherwise. Either way it is a
            // selector of the default and pressed images.
            if (DrawableUtils.isHalfCircleMainButton(context)) {
                background = DrawableUtils.newSelector(
                    DrawableUtils.createHalfCircleNinePatch(
                        context,
                        "sdk/img/m_btn_secondary_default.png",
                        getPx(80).toFloat()
                    ),
                    DrawableUtils.createHalfCircleNinePatch(
                        context,
                        "sdk/img/m_btn_secondary_pressed.png",
                        getPx(80).toFloat()
                    )
                )
            } else {
                background = DrawableUtils.newSelector(
                    DrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_secondary_default.png"
                    ),
                    DrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_secondary_pressed.png"
                    )
                )
            }
            // Clearing the state list animator drops the platform's press elevation animation.
            // Zero padding keeps the text centered in the fixed-height row.
            stateListAnimator = null
            setPadding(0, 0, 0, 0)
            setOnClickListener { view ->
                val m__m = AgreeAlertLayout.m__m
                // Click slots 8 and 9 are dispatched with no receiver, passing the layout and the
                // clicked view as arguments.
                if (m__m?.isRedirect(8) == true) {
                    m__m.invocationDispatch(8, null, arrayOf(this@AgreeAlertLayout, view))
                    return@setOnClickListener
                }
                // Refusing runs the refuse element's invocation with an empty JSON object and no
                // callback. What follows is up to that invocation.
                getInvocation("Login.ProtocolReConfirm.RefuseButton").invoke(JSONObject(), null)
            }
            bottomView.addView(this)
        }
        MainStyleButton(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1.0f
            ).also {
                it.leftMargin = getPx(16)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat())
            setPadding(0, 0, 0, 0)
            text = rightText
            setOnClickListener { view ->
                val m__m = AgreeAlertLayout.m__m
                if (m__m?.isRedirect(9) == true) {
                    m__m.invocationDispatch(9, null, arrayOf(this@AgreeAlertLayout, view))
                    return@setOnClickListener
                }
                // Accepting works the same way, using the accept element's invocation.
                getInvocation("Login.ProtocolReConfirm.AcceptButton").invoke(JSONObject(), null)
            }
            setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
            bottomView.addView(this)
        }
        return bottomView
    }

    /**
     * Converts a design-unit size to pixels for the current screen through ScreenUtils.
     */
    private fun getPx(i: Int): Int {
        val m__m = m__m
        return if (m__m?.isRedirect(4) == true) {
            m__m.invocationDispatch(4, this, arrayOf(i)) as Int
        } else ScreenUtils.getDesignPx(
            context,
            i
        )
    }

    /**
     * Makes the first occurrence of hyperLinkString clickable in spanContent and sets its text
     * size. Indices come from noticeContent, so both must hold the same text.
     */
    private fun hyperlink(
        noticeContent: String,
        spanContent: SpannableStringBuilder,
        hyperLinkString: String,
        block: () -> Unit
    ) {
        val m__m = m__m
        if (m__m?.isRedirect(2) == true) {
            m__m.invocationDispatch(
                2,
                this,
                arrayOf(noticeContent, spanContent, hyperLinkString, block)
            )
            return
        }
        if (TextUtils.isEmpty(noticeContent)) {
            return
        }
        // An empty label would match at index 0 with zero length, so it is skipped.
        if (TextUtils.isEmpty(hyperLinkString)) {
            return
        }
        // Only the first match is linked. If the label is absent, index is -1 and no span is set.
        val index = noticeContent.indexOf(hyperLinkString)
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // A tap within 500 ms of the previous tap on any link is ignored, and the time is
                // updated even then. For taps at 1000 and 1300 ms, the second gives a diff of 300
                // and is dropped. A clock that moves backwards gives a negative diff, and that tap
                // goes through.
                val current = System.currentTimeMillis()
                val diff = current - lastClickTime
                lastClickTime = current
                if (diff in 0..500) {
                    return
                }
                block.invoke()
            }

            // Links are drawn in the interactive text color with no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = UIConfigCenter.Colors.TEXT_INTERACT
                ds.isUnderlineText = false
            }
        }
        try {
            if (index >= 0) {
                spanContent.setSpan(span, index, index + hyperLinkString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The size span gives the link the same 28-unit size as the body text.
                spanContent.setSpan(
                    AbsoluteSizeSpan(ScreenUtils.getDesignPx(context, Text.SIZE_28)),
                    index,
                    index + hyperLinkString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (tr: Throwable) {
        }
    }

    /**
     * This is looked up again on each access from the Login.ProtocolReConfirm event, with director
     * slot 5.
     */
    val elementsManager: IElementsManager
        get() {
            val m__m = m__m
            return if (m__m?.isRedirect(5) == true) {
                m__m.invocationDispatch(5, this, arrayOf()) as IElementsManager
            } else ReplaceableUIManager.getInterfaceEvent("Login.ProtocolReConfirm").elementsManager()
        }

    /**
     * Returns an element's action, which is run with a JSON argument and an optional callback.
     */
    fun getInvocation(elementID: String): (JSONObject, INormalCallback?) -> Unit {
        val m__m = m__m
        return if (m__m?.isRedirect(7) == true) {
            m__m.invocationDispatch(7, this, arrayOf(elementID)) as (JSONObject, INormalCallback?) -> Unit
        } else elementsManager.getElement(elementID).invocation
    }

    /**
     * Returns an element's text, which may be null.
     */
    fun getText(elementID: String): String? {
        val m__m = m__m
        return if (m__m?.isRedirect(6) == true) {
            m__m.invocationDispatch(6, this, arrayOf(elementID)) as String?
        } else elementsManager.getElement(elementID).text
    }
}
