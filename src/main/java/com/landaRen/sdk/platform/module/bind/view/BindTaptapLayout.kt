/*
 * Builds a centered vertical panel with a tip text, a main-style bind button and a clickable
 * registration text, then applies the configured font to it. The two clicks go to one listener
 * through onBind and onRegister. The listener is read only when a click happens, so it can be set
 * before or after the view is built. While it is null, both clicks do nothing.
 */
package com.landaRen.sdk.platform.module.bind.view

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager

class BindTaptapLayout(context: Context) : SimpleLayout(context) {

    /**
     * Nullable; set through setOnBindClickListener, where passing null detaches the current
     * listener.
     */
    private var listener: OnClickListener? = null

    private var resource: Map<String, String>? = null

    override fun getContentView(): View {
        resource = MDKConfig.getInstance().getCurrentGameResource(BindTaptapLayout::class.java.name)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Width is 620 design units converted by getPx. CENTER_IN_PARENT takes effect only
            // when the parent is a RelativeLayout.
            val params = RelativeLayout.LayoutParams(getPx(620), ViewGroup.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            background = DrawableUtils.getDrawable(
                context,
                Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"),
                ScreenUtils.getLayoutWidth(context),
                ScreenUtils.getLayoutHeight(context)
            )
            layoutParams = params
            addView(createTipsTextView())
            addView(createBindButton())
            addView(createRegisterTextButton())
            // This runs after all three children are added, so they are already under the root
            // when the font is applied. Any exception is only printed, and the panel is still
            // returned.
            if (!TextUtils.isEmpty(MDKConfig.getInstance().fontsPath)) {
                try {
                    val fontsPath = MDKConfig.getInstance().fontsPath!!
                    ComboFontManager.applyFont(this, fontsPath, ComboFontManager.createTypeface(context))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun createTipsTextView(): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Size is set in raw pixels from the same design conversion as the layout, not in sp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24).toFloat())
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            text = MDKTools.getString("taptap_bind_tips")
            includeFontPadding = false
        }
    }

    private fun createBindButton(): MainStyleButton {
        return MainStyleButton(context).apply {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getDesignPx(context, 78f)
            )
            params.topMargin = ScreenUtils.getDesignPx(context, 44f)
            layoutParams = params
            setText(MDKTools.getString("taptap_bind"))
            setOnClickListener {
                listener?.onBind()
            }
        }
    }

    private fun createRegisterTextButton(): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // LayoutParams has no setPadding, so this call pads the TextView itself and
                // enlarges its touch area. The top margin and gravity here belong to the layout
                // params, and that gravity centers the text horizontally inside the vertical
                // panel.
                val padding = getPx(15)
                setPadding(padding, padding, padding, padding)
                topMargin = getPx(24)
                gravity = Gravity.CENTER
            }
            gravity = Gravity.CENTER
            text = MDKTools.getString("registe_by_taptap")
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24).toFloat())
            setOnClickListener {
                listener?.onRegister()
            }
            // The literal is a Long because it exceeds Int's range, so toInt() is needed to get an
            // opaque ARGB color int.
            setTextColor(0xFF00B2FF.toInt())
        }
    }

    fun setOnBindClickListener(listener: OnClickListener?) {
        this.listener = listener
    }

    /**
     * onBind is fired by the bind button and onRegister by the registration text.
     */
    interface OnClickListener {
        fun onBind()
        fun onRegister()
    }
}
