/*
 * Builds the confirm dialog's content from the elements registered under the "Common.Confirm"
 * interface: a centered vertical panel holding an optional notice text and an optional row of two
 * buttons. The init block creates the panel and adds each part only when its elements are visible.
 * It then attaches the panel and applies the language font. Each button click calls the matching
 * element's invocation with an empty JSON object. Each builder method and each click handler can
 * be taken over by the shared m__m director under its own index, from 0 to 5.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.support.base.UIConfigCenter.Colors
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 提示弹窗布局
 *
 */
class ConfirmLayout(context: Context) : RelativeLayout(context) {

    /**
     * setFont runs last, after the panel and its children are attached, so it is given the
     * finished view tree.
     */
    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val panelFrame = createParent()
        val elementsManager = ReplaceableUIManager.getInterfaceEvent("Common.Confirm").elementsManager()

        // The notice is added only when its element reports visible.
        if(UPTools.checkElementVisibility(elementsManager, "Common.Confirm.Notice")) {
            panelFrame.addView(createTitle(elementsManager))
        }
        // The button row needs both buttons visible; if either one is hidden, neither button is
        // shown.
        if(UPTools.checkElementVisibility(elementsManager, "Common.Confirm.LeftButton", "Common.Confirm.RightButton")) {
            panelFrame.addView(createTwoButton(elementsManager))
        }
        addView(panelFrame)
        setFont()
    }

    /**
     * Returns the panel: 560 real px wide and centered in this layout, with 30 px side padding, 70
     * px top padding and none at the bottom, since the button row supplies its own bottom margin.
     */
    private fun createParent(): ViewGroup {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as ViewGroup
        }
        val panelFrame = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(ScreenUtils.getRealPx(context, 560), ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    addRule(CENTER_IN_PARENT)
                }
            // createNinePatch may return null, in which case the background is left unset.
            DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_default.png")?.run {
                background = this
            }
        }

        val horizontalPadding = ScreenUtils.getRealPx(context, 30)
        panelFrame.setPadding(
            horizontalPadding,
            ScreenUtils.getRealPx(context, 70),
            horizontalPadding,
            0
        )
        return panelFrame
    }


    /**
     * Builds the notice text at a 28 px converted size. It is centered both as a child of the
     * vertical panel (layout gravity) and within its own lines (text gravity).
     */
    private fun createTitle(elementsManager: IElementsManager): TextView {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, arrayOf(elementsManager)) as TextView
        }
        return WordWrapTextView(context).apply {
            text = elementsManager.getElement("Common.Confirm.Notice").text
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getRealPx(context, 28).toFloat()
            )
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            gravity = Gravity.CENTER_HORIZONTAL
            setTextColor(Colors.TITLE_TEXT)
        }
    }

    /**
     * Builds a row 80 px high with 60 px above it and 44 px below it, split equally between the
     * two buttons by a weight of 1 each. The 9 px inner margin on each button leaves an 18 px gap
     * between them.
     */
    private fun createTwoButton(elementsManager: IElementsManager): LinearLayout {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, arrayOf(elementsManager)) as LinearLayout
        }
        val footFrame = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getRealPx(context, 80)
            ).apply {
                topMargin = ScreenUtils.getRealPx(context, 60)
                bottomMargin = ScreenUtils.getRealPx(context, 44)
            }
        }

        Button(context).apply {
            // Clearing the state list animator removes the default elevation animation on press.
            stateListAnimator = null
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
            ).apply {
                rightMargin = ScreenUtils.getRealPx(context, 9)
            }
            // Under index 4, the redirect receives null instead of this layout, with the manager
            // and the clicked view as arguments. Otherwise, the left element is looked up again at
            // click time and its invocation runs with an empty JSON object.
            setOnClickListener { view ->
                val clickDirector = m__m
                if (clickDirector != null && clickDirector.isRedirect(4)) {
                    clickDirector.invocationDispatch(4, null, arrayOf(elementsManager, view))
                    return@setOnClickListener
                }
                val leftButton = elementsManager.getElement("Common.Confirm.LeftButton")
                leftButton.invocation.invoke(JSONObject(), null)
            }
            // The left button uses the secondary text color and a selector built from the default
            // and pressed secondary nine-patches.
            text = elementsManager.getElement("Common.Confirm.LeftButton").text
            setTextColor(Colors.BTN_TEXT_SECONDARY)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getRealPx(context, 28).toFloat()
            )
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0)
            background =
                    DrawableUtils.newSelector(
                        DrawableUtils.createNinePatch(
                            context,
                            "sdk/img/m_btn_secondary_default.png"
                        ),
                        DrawableUtils.createNinePatch(
                            context,
                            "sdk/img/m_btn_secondary_pressed.png"
                        )
                    )
        }.run {
            footFrame.addView(this)
        }

        Button(context).apply {
            stateListAnimator = null
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
            ).apply {
                leftMargin = ScreenUtils.getRealPx(context, 9)
            }
            // Same flow as the left button, but under redirect index 5 and with the right element.
            setOnClickListener { view ->
                val clickDirector = m__m
                if (clickDirector != null && clickDirector.isRedirect(5)) {
                    clickDirector.invocationDispatch(5, null, arrayOf(elementsManager, view))
                    return@setOnClickListener
                }
                val rightBtn = elementsManager.getElement("Common.Confirm.RightButton")
                rightBtn.invocation.invoke(JSONObject(), null)
            }
            // The right button mirrors the left one, using the primary text color and the primary
            // nine-patches.
            setTextColor(Colors.BTN_TEXT_PRIMARY)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getRealPx(context, 28).toFloat()
            )
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0)
            background =
                    DrawableUtils.newSelector(
                        DrawableUtils.createNinePatch(
                            context,
                            "sdk/img/m_btn_primary_default.png"
                        ),
                        DrawableUtils.createNinePatch(
                            context,
                            "sdk/img/m_btn_primary_pressed.png"
                        )
                    )
            text = elementsManager.getElement("Common.Confirm.RightButton").text
        }.run {
            footFrame.addView(this)
        }
        return footFrame
    }

    /**
     * Resolves the font path for the current UAContext language and applies it, with a created
     * typeface, to this layout. Any exception is only logged with its message, and the views keep
     * whatever typeface they had.
     */
    private fun setFont() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        try {
            val lanPath =
                ComboFontManager.getFontEntirePath(context, UAContext.language)
            ComboFontManager.applyFont(
                this, lanPath,
                ComboFontManager.createTypeface(context)
            )
        } catch (err: Exception) {
            LogUtils.d(err.message)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
