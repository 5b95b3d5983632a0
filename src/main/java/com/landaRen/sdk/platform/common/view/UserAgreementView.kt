/*
 * Builds a horizontal row with a toggleable radio icon next to a notice text, whose two embedded
 * link phrases call back through Action. The icon starts selected, each tap flips its selected
 * state, and selected() reports that state. The icon is first drawn at a fixed size and then, once
 * the text view has been laid out, redrawn to the height of one text line. Every accessor and
 * method first checks the companion m__m: when it is set and isRedirect with that member's index
 * returns true, invocationDispatch handles the call and the normal body is skipped.
 */
package com.landaRen.sdk.platform.common.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class UserAgreementView(context: Context) : LinearLayout(context) {

    /**
     * Redirect index 0 is used for the getter and 1 for the setter.
     */
    var icon: ImageView? = ImageView(context)
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, arrayOf()) as ImageView?
            }
            return field
        }

    /**
     * The link spans read this when they are tapped, so it can be assigned after construction;
     * while it is null, link taps do nothing. Redirect indices 2 and 3.
     */
    var action: Action? = null
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, arrayOf(value))
                return
            }
            field = value
        }
        get() {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, arrayOf()) as Action?
            }
            return field
        }

    init {
        icon!!.let { icon ->
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // The 24-unit top and bottom padding matches the text view's padding, which the later
            // resize subtracts as getPx(48).
            icon.setPadding(0, getPx(24), getPx(4), getPx(24))
            icon.layoutParams = lp
            lp.gravity = Gravity.CENTER_VERTICAL
            // Both images start 28 design units square until the posted block below redraws them.
            icon.setImageDrawable(
                DrawableUtils.newSelectedDrawable(
                    DrawableUtils.getDrawable(
                        context, Icon.getIconPath("sdk/img/radiobtn_pressed.png"), getPx(28), getPx(28)
                    ),
                    DrawableUtils.getDrawable(
                        context, Icon.getIconPath("sdk/img/radiobtn_default.png"), getPx(28), getPx(28)
                    )
                )
            )
            icon.setOnClickListener {
                // Reads the property through its getter rather than using the view captured by the
                // lambda.
                this@UserAgreementView.icon?.apply {
                    isSelected = !isSelected
                }
            }
            // The row starts checked.
            icon.isSelected = true
            addView(icon)
        }

        // Formats the notice string with the agreement and privacy phrases as arguments; the spans
        // below then search the result for those phrases.
        val text =
            StringUtils.safeFormat(
                MDKTools.getString("user_agreement_notice"),
                MDKTools.getString("user_agreement_notice_ua"),
                MDKTools.getString("user_agreement_notice_privacy")
            )
        val spanned = SpannableString(text)
        // If a phrase is not found, indexOf returns -1 and setSpan throws; the catch leaves the
        // text unlinked from that point on, so a failure on the first span also skips the second.
        try {
            spanned.setSpan(object : TextClick() {
                override fun onClick(widget: View) {
                    action?.userAgreement()
                }
            }, text.indexOf(MDKTools.getString("user_agreement_notice_ua")),
                text.indexOf(MDKTools.getString("user_agreement_notice_ua")) + MDKTools.getString("user_agreement_notice_ua").length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanned.setSpan(object : TextClick() {
                override fun onClick(widget: View) {
                    action?.privacy()
                }
            }, text.indexOf(MDKTools.getString("user_agreement_notice_privacy")),
                text.indexOf(MDKTools.getString("user_agreement_notice_privacy")) + MDKTools.getString("user_agreement_notice_privacy").length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (ignore: Throwable) {
        }

        val textView = TextView(context)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        textView.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        textView.setPadding(0, getPx(24), 0, getPx(24))
        textView.layoutParams = lp
        textView.text = spanned
        // A transparent highlight hides the background that would otherwise appear while a link is
        // pressed.
        textView.setHighlightColor(resources.getColor(android.R.color.transparent))
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        addView(textView)

        // Once the text is laid out, size the radio icon to the height of one text line.
        icon?.post {
            // Removes the 24+24 padding and divides by the line count; for example, a measured
            // height of 120 px with getPx(48)=48 and 2 lines gives 36 px. coerceAtLeast(1) avoids
            // dividing by zero when lineCount is 0.
            val size = (textView.measuredHeight - getPx(48)) / textView.lineCount.coerceAtLeast(1)
            icon?.setImageDrawable(
                DrawableUtils.newSelectedDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/img/radiobtn_pressed.png"),
                        size.toFloat(),
                        size.toFloat()
                    ),
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/img/radiobtn_default.png"),
                        size.toFloat(),
                        size.toFloat()
                    )
                )
            )
        }
    }

    /**
     * Converts a design-unit value to pixels through ScreenUtils.getDesignPx; redirect index 6.
     */
    private fun getPx(px: Int): Int {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(6, this, arrayOf(px)) as Int
        }
        return ScreenUtils.getDesignPx(context, px)
    }

    /**
     * Returns false when icon is null; redirect index 5.
     */
    fun selected(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, arrayOf()) as Boolean
        }
        return icon?.isSelected == true
    }

    /**
     * Replaces the click listener set in init, keeping the toggle and calling invoke afterwards,
     * so the callback sees the new state; redirect index 4.
     */
    fun setOnIconSelectListener(invoke: () -> Unit) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf(invoke))
            return
        }
        icon?.setOnClickListener {
            this@UserAgreementView.icon?.apply {
                isSelected = !isSelected
            }
            invoke()
        }
    }

    /**
     * Styles both link phrases with the interact color and no underline. It has its own m__m,
     * separate from the outer class's, with index 0 for updateDrawState.
     */
    abstract class TextClick : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, arrayOf(ds))
                return
            }
            ds.color = UIConfigCenter.Colors.TEXT_INTERACT
            ds.isUnderlineText = false
        }

        companion object {
            // Hotfix hook: when set and redirecting, calls are dispatched to a patch.
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * userAgreement is called on taps on the agreement phrase, and privacy is called on taps on
     * the privacy phrase.
     */
    interface Action {
        fun userAgreement()
        fun privacy()
    }

    companion object {
        // Hotfix hook: when set and redirecting, calls are dispatched to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
