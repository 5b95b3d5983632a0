/*
 * Builds the age appeal dialog's view tree in code. The result is a padded vertical card inside
 * this RelativeLayout: an optional title, two tip texts in a height-capped scroll area, and a
 * block with a confirm button above a cancel button. The init block assembles everything once,
 * sizes each dimension through getPx, and then tries to apply a custom font to the finished tree.
 * Button clicks go to whatever OnClickListener was last set through setOnClickListener. Each
 * method below init first checks the shared companion RuntimeDirector; if its index is redirected,
 * the method returns the dispatched result instead of running its own body.
 */
package com.landaren.combo.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class AgeAppealTipsDialogLayout(
    context: Context,
    titleText: String,
    tipText1: String,
    tipText2: String,
    underBtnText: String,
    upBtnText: String
) :
    RelativeLayout(context) {
    /**
     * This is read when a button is clicked rather than captured, so a listener set after
     * construction still receives clicks, as the dialog's init does. While it is null, clicks do
     * nothing past their redirect check.
     */
    @JvmField
    var listener: OnClickListener? = null

    init {
        // Tips sit inside a view capped at 246 design px of height, so long tip text scrolls
        // instead of growing the card without limit.
        val scrollView = MaxHeightScrollView(context, getPx(246))
        scrollView.isVerticalScrollBarEnabled = false
        val maxHeightParams = LayoutParams(getPx(490), LayoutParams.WRAP_CONTENT)
        maxHeightParams.addRule(13)
        scrollView.layoutParams = maxHeightParams
        val contentLayout = LinearLayout(context)
        contentLayout.id = R.id.layout_oversea_two_bt_title_dialog
        contentLayout.orientation = LinearLayout.VERTICAL
        val padding = getPx(40)
        contentLayout.setPadding(padding, padding, padding, padding)
        val contentLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        contentLp.addRule(13)
        contentLayout.layoutParams = contentLp
        contentLayout.background = DrawableUtils.createNinePatch(
            context,
            Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png")
        )
        // An empty title adds no view at all, so the first tip sits right under the top padding.
        // Both tips are added even when their text is empty.
        if (titleText.isNotEmpty()) {
            val title = createTitle(context, titleText)
            title.id = R.id.text_oversea_two_bt_title
            contentLayout.addView(title)
        }

        val ageLimitLayout = LinearLayout(context)
        ageLimitLayout.orientation = LinearLayout.VERTICAL
        ageLimitLayout.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        // Only the first tip gets a 20 design px top margin, which separates the tip block from
        // the title or padding above it.
        val tip1 = createTip(context, tipText1, getPx(20))
        ageLimitLayout.addView(tip1)

        val tip2 = createTip(context, tipText2)
        ageLimitLayout.addView(tip2)

        scrollView.addView(ageLimitLayout)
        contentLayout.addView(scrollView)
        // The button block is added after the scroll view, so it always stays below the tips in
        // the vertical card.
        val buttot = createBottomView(context, underBtnText, upBtnText)
        contentLayout.addView(buttot)

        addView(contentLayout)

        // Font handling runs last, once the whole tree is attached to this layout. An empty path
        // skips it. Any exception from applyFont or createTypeface is logged at debug level, so
        // construction still completes.
        val decorateFontPath = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(decorateFontPath)) {
            try {
                ComboFontManager.applyFont(
                    this,
                    decorateFontPath, ComboFontManager.createTypeface(
                        context
                    )
                )
            } catch (tr: Exception) {
                LogUtils.d(tr.message)
            }
        }
    }

    private fun createTip(context: Context, text: CharSequence, topMargin: Int? = null): TextView {
        // When the shared director is set and reports index 1 as redirected, it builds the
        // TextView instead, and the cast requires it to return one. The indexes 0 to 8 used in
        // this class each give one method or listener its own slot.
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf(context, text, topMargin)
            ) as TextView
        }
        val textView = TextView(context)
        textView.text = text
        // The line spacing multiplier is 1.3 when needMoreSpace holds and 1.2 otherwise. The added
        // fixed spacing stays 0.
        val spaceRatio = if (needMoreSpace()) 1.3f else 1.2f
        textView.setLineSpacing(0f, spaceRatio)
        textView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        // The size is set in raw pixels after getPx conversion, so it follows the design px
        // mapping rather than the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        textView.gravity = Gravity.START
        textView.isSingleLine = false
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // A null margin leaves the LinearLayout default of zero in place.
        if (topMargin != null) layoutParams.topMargin = topMargin
        textView.layoutParams = layoutParams
        return textView
    }

    private fun createTitle(context: Context, text: String): TextView {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf(context, text)
            ) as TextView
        }
        val textView = TextView(context)
        textView.text = text
        // Long titles wrap to at most two lines within 520 design px, and anything beyond ends in
        // an ellipsis.
        textView.maxWidth = getPx(520)
        textView.maxLines = 2
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.START
        textView.layoutParams = layoutParams
        return textView
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createBottomView(
        context: Context,
        cancelButtonText: String,
        confirmButtonText: String
    ): RelativeLayout {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(
                3,
                this,
                arrayOf(context, cancelButtonText, confirmButtonText)
            ) as RelativeLayout
        }
        val relativeLayout = RelativeLayout(context)
        // The 172 design px block holds two 76 design px buttons pinned to its top and bottom.
        // That leaves 172 - 76 - 76 = 20 design px between them before conversion.
        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(172))
        layoutParams.topMargin = getPx(40)
        relativeLayout.layoutParams = layoutParams

        val cancelButton = Button(context)
        cancelButton.id = R.id.button_oversea_two_bt_cancel
        val cancelButtonLayoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, getPx(76))
        cancelButtonLayoutParams.addRule(ALIGN_PARENT_BOTTOM)
        cancelButton.layoutParams = cancelButtonLayoutParams
        cancelButton.text = cancelButtonText
        cancelButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getPx(Text.SIZE_28).toFloat()
        )
        cancelButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        cancelButton.setPadding(0, 0, 0, 0)
        // Inside this lambda, this is the layout. So a redirect receives the layout and the
        // clicked view with a null target, and otherwise the current listener gets the cancel
        // callback.
        cancelButton.setOnClickListener { view ->
            val clickDirector: RuntimeDirector? = m__m
            if (clickDirector != null && clickDirector.isRedirect(6)) {
                clickDirector.invocationDispatch(6, null, arrayOf(this, view))
                return@setOnClickListener
            }
            listener?.onCancelButtonClick()
        }
        relativeLayout.addView(cancelButton)

        cancelButton.setBackgroundDrawable(
            DrawableUtils.newSelector(
                DrawableUtils.createNinePatch(
                    context,
                    Icon.getIcon("sdk/img/m_btn_secondary_default.png")
                ),
                DrawableUtils.createNinePatch(
                    context,
                    Icon.getIcon("sdk/img/m_btn_secondary_pressed.png")
                )
            )
        )
        // Clearing the state list animator removes the platform's default press elevation
        // animation from this plain Button.
        cancelButton.stateListAnimator = null

        val confirmButton = MainStyleButton(context)
        confirmButton.id = R.id.button_oversea_two_bt_confirm
        val confirmButtonLayoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, getPx(76))
        confirmButtonLayoutParams.addRule(ALIGN_PARENT_TOP)
        confirmButton.layoutParams = confirmButtonLayoutParams
        confirmButton.text = confirmButtonText
        confirmButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getPx(Text.SIZE_28).toFloat()
        )
        confirmButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        confirmButton.setOnClickListener { view ->
            val clickDirector: RuntimeDirector? = m__m
            if (clickDirector != null && clickDirector.isRedirect(7)) {
                clickDirector.invocationDispatch(7, null, arrayOf(this, view))
                return@setOnClickListener
            }
            listener?.onConfirmButtonClick()
        }
        // The touch colour change is installed only when SDKInfo.isNap() is true at build time.
        // Otherwise the button keeps the text colour set above.
        if (SDKInfo.isNap()) {
            // Darken the confirm text while pressed, restore white on release
            confirmButton.setOnTouchListener { view, event ->
                val touchDirector: RuntimeDirector? = m__m
                if (touchDirector != null && touchDirector.isRedirect(8)) {
                    return@setOnTouchListener touchDirector.invocationDispatch(
                        8,
                        null,
                        arrayOf(confirmButton, view, event)
                    ) as Boolean
                }
                // Actions other than down, up and cancel, such as ACTION_MOVE, leave the current
                // text colour unchanged.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    confirmButton.setTextColor(0xFF333333.toInt())
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    confirmButton.setTextColor(Color.WHITE)
                }
                // Returning false leaves the event unconsumed, so the button still handles the
                // touch and the click listener above still fires.
                false
            }
        }
        relativeLayout.addView(confirmButton)
        return relativeLayout
    }

    private fun getPx(designPx: Int): Int {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(
                4,
                this,
                arrayOf(designPx)
            ) as Int
        }
        // Every pixel size in this class passes through here, so layout dimensions depend on
        // ScreenUtils.getDesignPx for the current context.
        return ScreenUtils.getDesignPx(context, designPx)
    }

    private fun needMoreSpace(): Boolean {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Boolean
        }
        // For example, language "KO-KR" lowercases to "ko-kr" and matches, so with isNap() true
        // the result is true. "ko_KR" or "kor" match neither string. Any throwable while reading
        // the caller info or its language yields false.
        return try {
            val isKoLang = TextUtils.equals(SDKInfo.callerInfo.language.lowercase(), "ko") ||
                    TextUtils.equals(SDKInfo.callerInfo.language.lowercase(), "ko-kr")
            SDKInfo.isNap() && isKoLang
        } catch (tr: Throwable) {
            false
        }
    }

    fun setOnClickListener(listener: OnClickListener?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(listener))
            return
        }
        // This replaces any earlier listener, and passing null detaches it.
        this.listener = listener
    }

    /**
     * Cancel belongs to the lower button and confirm to the upper one built in createBottomView.
     */
    interface OnClickListener {
        fun onCancelButtonClick()
        fun onConfirmButtonClick()
    }

    companion object {
        /**
         * This one field is shared by every instance. Setting it affects all layouts, including
         * clicks and touches on views already shown, since the lambdas read it at event time.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
