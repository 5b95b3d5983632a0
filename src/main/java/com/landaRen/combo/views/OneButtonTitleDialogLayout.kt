/*
 * Builds a dialog card centered in this RelativeLayout: a vertical LinearLayout holding a title
 * row, scrollable content text and one full-width button over a nine-patch background. Every size
 * goes through getPx, which turns design pixels into screen pixels with ScreenUtils.getDesignPx.
 * After the tree is attached, init applies a typeface when ComboFontManager reports a font path,
 * and otherwise makes button text italic when SDKInfo.isNap() is true. The button forwards clicks
 * to the caller's OnClickListener. Each private method and the click and touch lambdas first check
 * the companion m__m with their own index and hand their arguments to invocationDispatch when
 * isRedirect is true.
 */
package com.landaren.combo.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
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
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class OneButtonTitleDialogLayout constructor(
    context: Context,
    title: String,
    content: String,
    buttonText: String,
    clickListener: OnClickListener
) : RelativeLayout(context) {

    init {
        //create layout detail
        val mainLayout = LinearLayout(this.context).apply {
            id = R.id.layout_oversea_one_bt_title_dialog
            orientation = LinearLayout.VERTICAL
            // The card has a fixed size of 560 by 420 design pixels, so everything inside must
            // share that height.
            layoutParams = LayoutParams(getPx(560), getPx(420)).apply {
                addRule(CENTER_IN_PARENT)
            }
            background = DrawableUtils.createNinePatch(
                this@OneButtonTitleDialogLayout.context,
                Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png")
            )
            // The 40 design-pixel top and bottom padding comes out of the fixed 420 height.
            setPadding(0, getPx(40), 0, getPx(40))

            addView(createTitle(context, title).apply {
                id = R.id.text_oversea_one_bt_title
            })

            addView(ScrollView(context).apply {
                isVerticalScrollBarEnabled = false
                // A weight of 1 lets the scroll area take whatever height the title and button
                // leave, so long content scrolls instead of pushing the button off the card.
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    1f
                )
                addView(createTips(context, content).apply {
                    id = R.id.text_oversea_one_bt_content
                })
            })

            addView(createBottomButton(context, clickListener, buttonText).apply {
                id = R.id.button_oversea_one_bt_confirm
            })
        }
        addView(mainLayout)
        // This runs after addView(mainLayout), so the whole tree exists when the root is passed to
        // applyFont.
        val fontPath = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                ComboFontManager.applyFont(
                    this, fontPath,
                    ComboFontManager.createTypeface(this.context)
                )
            } catch (e: Exception) {
                // A font failure is only logged at debug level, and construction goes on.
                LogUtils.d(e.message)
            }
        } else {
            // The italic change happens only when there is no font path.
            if (SDKInfo.isNap()) {
                Tools.changeButtonTextItalic(this)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createBottomButton(
        context: Context,
        listener: OnClickListener?,
        buttonText: String
    ): Button {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(
                2, this,
                arrayOf(context, listener, buttonText)
            ) as Button
        }
        val button = MainStyleButton(context)
        button.layoutParams =
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(80)).apply {
                topMargin = getPx(60)
                leftMargin = getPx(30)
                rightMargin = getPx(30)
            }
        button.text = buttonText
        button.setOnClickListener {
            val clickDirector = m__m
            if (clickDirector != null && clickDirector.isRedirect(4)) {
                // Unlike the methods, the click and touch hooks pass null as the target and carry
                // the captured values in the argument array.
                clickDirector.invocationDispatch(
                    4, null,
                    arrayOf(listener, it)
                )
                return@setOnClickListener
            }
            // With a null listener, a click does nothing.
            listener?.onClick()
        }

        if (SDKInfo.isNap()) {
            button.setOnTouchListener { view, event ->
                val touchDirector = m__m
                if (touchDirector != null && touchDirector.isRedirect(5)) {
                    // When redirected, the Boolean from invocationDispatch becomes the touch
                    // listener's result.
                    return@setOnTouchListener touchDirector.invocationDispatch(
                        5, null,
                        arrayOf(button, view, event)
                    ) as Boolean
                }
                // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change the text color; other
                // actions leave it as it is.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    button.setTextColor(-0xcccccd)
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    button.setTextColor(Color.WHITE)
                }
                // Returning false leaves the event unconsumed, so the button still processes it
                // and the click listener still fires.
                false
            }

        }
        return button
    }

    private fun createTips(context: Context, tips: String): TextView {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(
                1, this,
                arrayOf(context, tips)
            ) as TextView

        }
        return WordWrapTextView(context).apply {
            text = tips
            setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
            gravity = Gravity.START
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
            // Full width minus 30 design pixels on each side; START gravity aligns the wrapped
            // lines to the leading edge.
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                leftMargin = getPx(30)
                rightMargin = getPx(30)
            }
        }
    }

    private fun createTitle(context: Context, title: String): ViewGroup {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf(context, title)) as ViewGroup
        }
        // The title sits in its own RelativeLayout with a 10 design-pixel gap below and a left
        // margin only.
        val titleLayout = RelativeLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = getPx(10)
                leftMargin = getPx(30)
            }
        }

        titleLayout.addView(WordWrapTextView(context).apply {
            text = title
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            gravity = Gravity.START
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
        })
        return titleLayout
    }

    private fun getPx(designPx: Int): Int {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, arrayOf(designPx)) as Int
        }
        // Every dimension in this class passes through here, including the font sizes Text.SIZE_24
        // and Text.SIZE_32.
        return ScreenUtils.getDesignPx(context, designPx)
    }

    /**
     * A listener without a View argument, called once for each button click unless the click is
     * redirected.
     */
    interface OnClickListener {
        fun onClick()
    }

    companion object{
        /**
         * Shared across instances; the indexes used are 0 for the title, 1 for the content, 2 for
         * the button, 3 for getPx, 4 for clicks and 5 for touches.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
