/*
 * Builds a centred two-button dialog view in code. It holds an optional title, a scrollable
 * message and a bottom row with a left button in the secondary style and a right button in the
 * main style. All sizes go through design-pixel conversion. The constructor does all the work in
 * init and then applies the combo font to the finished tree. Taps go to a replaceable
 * OnClickListener that is read at click time. Each method first checks the shared m__m director
 * and, if it reports a redirect for that method's fixed index, returns the dispatched result
 * instead of running its own body.
 */
package com.landaren.combo.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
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

/**
 * All texts are fixed at construction, because the view tree is built once in init and keeps no
 * reference to them afterwards.
 */
public class TwoButtonCustomDialogLayout public constructor(
    context: Context,
    titleText: String,
    tipText: CharSequence,
    leftText: String,
    rightText: String,
) : RelativeLayout(context) {

    /**
     * This is read inside the button click lambdas on each tap, so it can be set or replaced after
     * construction, and null makes both buttons do nothing.
     */
    @JvmField
    public var listener: OnClickListener? = null

    init {
        // scroll
        ScrollView(context).also {
            // The width is 490 design px and the height wraps, so a long message grows the scroll
            // view.
            it.isVerticalScrollBarEnabled = false
            it.layoutParams = LayoutParams(getPx(490), ViewGroup.LayoutParams.WRAP_CONTENT).also { params ->
                params.addRule(CENTER_IN_PARENT)
            }

            // linear
            LinearLayout(context).also { layout ->
                layout.id = R.id.layout_oversea_two_bt_title_dialog
                layout.orientation = LinearLayout.VERTICAL
                // The 40 design px padding on every side also frames the bottom row, whose top
                // margin adds another 40 px above the buttons.
                layout.setPadding(getPx(40), getPx(40), getPx(40), getPx(40))
                layout.layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).also {
                    it.addRule(CENTER_IN_PARENT)
                }
                layout.background = DrawableUtils.createNinePatch(
                    context,
                    Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png"),
                )
                // With an empty title, no title view is added, and the message becomes the first
                // child of the column.
                if (titleText.isNotEmpty()) {
                    layout.addView(createTitle(context, titleText).also { title ->
                        title.id = R.id.text_oversea_two_bt_title
                    })
                }
                // Here it is the ScrollView, so only the message scrolls, while the title and the
                // buttons stay fixed.
                it.addView(createTip(context, tipText).also { tipView ->
                    tipView.id = R.id.text_oversea_two_bt_content
                })
                // The order of addView calls sets the vertical order: title, then the scrolled
                // message, then the buttons.
                layout.addView(it)
                layout.addView(createBottomView(context, leftText, rightText))
                // The column is added to this RelativeLayout and centred by its CENTER_IN_PARENT
                // rule.
                addView(layout)
            }
        }

        // set ComboFont
        ComboFontManager.getFontEntirePath(context).let { fontPath ->
            if (!TextUtils.isEmpty(fontPath)) {
                // The font is applied after the whole tree exists, so every child text view is
                // reached from this root. A failure is only logged, and the dialog keeps the
                // default font.
                try {
                    ComboFontManager.applyFont(
                        this,
                        fontPath,
                        ComboFontManager.createTypeface(context),
                    )
                } catch (exception: Exception) {
                    LogUtils.d(exception.message)
                }
            }
        }
    }

    public fun setOnClickListener(listener: OnClickListener?) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, arrayOf<Any?>(listener))
            return
        }
        this.listener = listener
    }

    private fun createTitle(context: Context, title: String): TextView {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>(context, title)) as TextView
        }
        return TextView(context).also {
            it.text = title
            // The title is capped at 520 design px and two lines, and any longer text ends in an
            // ellipsis.
            it.maxWidth = getPx(520)
            it.maxLines = 2
            it.ellipsize = TextUtils.TruncateAt.END
            it.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            // Sizes are set in raw pixels after design conversion, so the system font-scale
            // setting does not enlarge them.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
            it.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).also { params ->
                params.gravity = Gravity.START
            }
        }
    }

    private fun createTip(context: Context, tip: CharSequence): TextView {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, arrayOf<Any?>(context, tip)) as TextView
        }
        return TextView(context).also {
            it.text = tip
            // No extra line gap is added; only the line-height multiplier changes, 1.3 for the
            // case in needMoreSpace and 1.2 otherwise.
            it.setLineSpacing(
                0f,
                if (needMoreSpace()) 1.3F else 1.2F
            )
            it.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
            it.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).also { params ->
                params.topMargin = getPx(20)
                params.gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }

    /**
     * This is true only when SDKInfo.isNap() holds and the caller language, lowercased, is "ko" or
     * "ko-kr". For example, "KO-KR" becomes "ko-kr" and matches. Any Throwable while reading the
     * info yields false.
     */
    private fun needMoreSpace(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, EmptyArgs.EMPTY) as Boolean
        }
        try {
            val isKo = SDKInfo.callerInfo.language.lowercase() == "ko" ||
                            SDKInfo.callerInfo.language.lowercase() == "ko-kr"
            return SDKInfo.isNap() && isKo
        } catch (exception: Throwable) {}

        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createBottomView(context: Context, lButtonText: String, rButtonText: String): RelativeLayout {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, arrayOf<Any?>(context, lButtonText, rButtonText)) as RelativeLayout
        }
        return RelativeLayout(context).also {
            // The row fills the width at a fixed 76 design px height. Each 230 px button is pinned
            // to one side, so the gap between them depends on the dialog width.
            it.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getPx(76),
            ).also { params ->
                params.topMargin = getPx(40)
            }
            Button(context).also { cancelButton ->
                cancelButton.id = R.id.button_oversea_two_bt_cancel
                cancelButton.layoutParams = LayoutParams(
                    getPx(230),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                ).also { params ->
                    params.addRule(ALIGN_PARENT_LEFT)
                }
                cancelButton.text = lButtonText
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
                cancelButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
                cancelButton.setPadding(0, 0, 0, 0)
                // Inside this lambda, this is the dialog layout, which the dispatch at index 6
                // receives as its first argument, followed by the clicked view.
                cancelButton.setOnClickListener { view ->
                    val clickDirector = m__m
                    if (clickDirector != null && clickDirector.isRedirect(6)) {
                        clickDirector.invocationDispatch(6, null, arrayOf<Any?>(this, view))
                    } else {
                        listener?.onLeftButtonClick()
                    }
                }
                // The background is set after adding the button, using a selector that switches
                // between the default and pressed nine-patches.
                it.addView(cancelButton)

                cancelButton.background = DrawableUtils.newSelector(
                    DrawableUtils.createNinePatch(context, Icon.getIcon("sdk/img/m_btn_secondary_default.png")),
                    DrawableUtils.createNinePatch(context, Icon.getIcon("sdk/img/m_btn_secondary_pressed.png"))
                )
                // Clearing the state list animator removes the platform Button's default press
                // elevation animation.
                cancelButton.stateListAnimator = null
            }

            // The variable is typed as Button so that the same setup calls apply to this subclass.
            val btn: Button = MainStyleButton(context)
            btn.also { confirmButton ->
                confirmButton.id = R.id.button_oversea_two_bt_confirm
                confirmButton.layoutParams = LayoutParams(
                    getPx(230),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                ).also { params ->
                    params.addRule(ALIGN_PARENT_RIGHT)
                }
                confirmButton.text = rButtonText
                confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
                confirmButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
                confirmButton.setOnClickListener { view ->
                    val clickDirector = m__m
                    if (clickDirector != null && clickDirector.isRedirect(7)) {
                        clickDirector.invocationDispatch(7, null, arrayOf<Any?>(this, view))
                    } else {
                        listener?.onRightButtonClick()
                    }
                }
                // In that case, the text colour follows the touch: dark grey on ACTION_DOWN and
                // white on ACTION_UP or ACTION_CANCEL, while ACTION_MOVE leaves it unchanged.
                if (SDKInfo.isNap()) {
                    confirmButton.setOnTouchListener { view, event ->
                        val touchDirector = m__m
                        if (touchDirector != null && touchDirector.isRedirect(8)) {
                            touchDirector.invocationDispatch(8, null, arrayOf<Any?>(confirmButton, view, event)) as Boolean
                        } else {
                            if (event.action == MotionEvent.ACTION_DOWN) {
                                confirmButton.setTextColor(0xff333333.toInt()) // #333333
                            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                                confirmButton.setTextColor(0xffffffff.toInt())
                            }
                            // Returning false lets the event continue to normal click handling, so
                            // onRightButtonClick still fires.
                            false
                        }
                    }
                }

                it.addView(confirmButton)
            }
        }
    }

    /**
     * Every size in this class passes through here, converting a design-pixel value for the
     * current screen via ScreenUtils.
     */
    private fun getPx(designPx: Int): Int {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, arrayOf<Any?>(designPx)) as Int
        }
        return ScreenUtils.getDesignPx(context, designPx)
    }

    /**
     * The left callback comes from the cancel button, and the right callback comes from the
     * confirm button.
     */
    public interface OnClickListener {
        public fun onLeftButtonClick()

        public fun onRightButtonClick()
    }

    /**
     * Because m__m is shared, setting it affects every instance, including click and touch lambdas
     * created earlier, since they read it on each event.
     */
    public companion object {
        // Hotfix dispatcher; when set, redirected methods delegate to the patch.
        @JvmField
        public var m__m: RuntimeDirector? = null
    }
}
