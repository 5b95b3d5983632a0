/*
 * Builds the content view of a dialog that asks the user to reactivate an account: a centered
 * message above a full-width confirm button, with a nine-patch image set as the background of
 * parent. Each method first asks the companion's RuntimeDirector about its own index; when that
 * index is redirected, the method returns or does whatever the dispatch does instead of running
 * its body. Confirm and close clicks are forwarded to named invocations, and the texts and
 * elements manager are looked up by keys under "Login.Reactivation".
 */
package com.landaRen.sdk.platform.module.login.reactive

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class ReactivateAccountLayout(context: Context) : SimpleLayout(context) {
    companion object {
        // Hotfix redirect; when set, methods of this class may dispatch to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Stays null until getContentView assigns it, so the getter and setMainStyleListener see null
     * before the view is built.
     */
    @JvmField
    var btMainStyle: MainStyleButton? = null

    fun getBtMainStyle(): MainStyleButton? {
        val arg = arrayOf<Any?>()
        val runtimeDirector = ReactivateAccountLayout.m__m
        // Each method uses its own index, from 0 for this getter to 6 for getElementsManager, so a
        // patch picks the method by that number.
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector.invocationDispatch(0, this, arg) as MainStyleButton?
        }
        return btMainStyle
    }

    fun setBtMainStyle(btMainStyle: MainStyleButton?) {
        val arg = arrayOf<Any?>(btMainStyle)
        val runtimeDirector = ReactivateAccountLayout.m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, arg)
        } else {
            // This only replaces the field; it does not add the button to a layout or give it a
            // listener.
            this.btMainStyle = btMainStyle
        }
    }

    override fun getContentView(): View {
        val arg = arrayOf<Any?>()
        val runtimeDirector = ReactivateAccountLayout.m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector.invocationDispatch(2, this, arg) as View
        }
        val re = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )
        // The background goes on parent, not on llContent, which is what gets returned.
        parent.background = re
        val llContent = LinearLayout(context)
        llContent.orientation = LinearLayout.VERTICAL
        llContent.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        llContent.addView(createReactivateTips())
        // Keeping the button in the field lets setMainStyleListener later swap out the confirm
        // listener set just below.
        btMainStyle = createReactivateButton()
        btMainStyle?.setOnClickListener {
            // The invocation gets an empty JSONObject and null as its arguments; the close
            // listener below does the same for the cancel key.
            getInvocation("Login.Reactivation.ConfirmButton").invoke(JSONObject(), null)
        }
        setCloseOnClickListener {
            getInvocation("Login.Reactivation.CancelButton").invoke(JSONObject(), null)
        }
        llContent.addView(btMainStyle)
        return llContent
    }

    private fun createReactivateTips(): TextView {
        val arg = arrayOf<Any?>()
        val runtimeDirector = ReactivateAccountLayout.m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector.invocationDispatch(3, this, arg) as TextView
        }
        val textView = TextView(context)
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textView.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        // getPx converts Text.SIZE_28, and the unit is pixels, so the system does not scale the
        // size again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        // Adds no extra spacing and sets a line-height multiplier of 1.5.
        textView.setLineSpacing(0f, 1.5f)
        textView.text = getText("Login.Reactivation.Message")
        textView.gravity = Gravity.CENTER_HORIZONTAL
        return textView
    }

    private fun createReactivateButton(): MainStyleButton {
        val arg = arrayOf<Any?>()
        val runtimeDirector = ReactivateAccountLayout.m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector.invocationDispatch(4, this, arg) as MainStyleButton
        }
        val btMainStyle = MainStyleButton(context)
        // The button is getPx(80) tall, and its top margin of getPx(40) separates it from the
        // message above.
        val pxa = getPx(80)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pxa)
        params.topMargin = getPx(40)
        btMainStyle.layoutParams = params
        btMainStyle.text = getText("Login.Reactivation.ConfirmButton")
        return btMainStyle
    }

    fun setMainStyleListener(listener: View.OnClickListener) {
        val arg = arrayOf<Any?>(listener)
        val runtimeDirector = ReactivateAccountLayout.m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, arg)
        } else {
            // Replaces the listener that getContentView attached; before getContentView runs, the
            // field is null and the call does nothing.
            btMainStyle?.setOnClickListener(listener)
        }
    }

    override fun getElementsManager(): IElementsManager
        {
            val arg = arrayOf<Any?>()
            val runtimeDirector = ReactivateAccountLayout.m__m
            return if (runtimeDirector?.isRedirect(6) == true) {
                runtimeDirector.invocationDispatch(6, this, arg) as IElementsManager
            } else {
                // The elements manager comes from the same "Login.Reactivation" prefix as the text
                // and invocation keys.
                ReplaceableUIManager.getInterfaceEvent("Login.Reactivation").elementsManager()
            }
        }
}
