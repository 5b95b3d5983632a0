/*
 * Builds an account-binding form inside a SimpleLayout: an account field, a masked password field,
 * a right-aligned forgot-password link and a confirm button, stacked top to bottom in one vertical
 * column. The confirm button and the password field's finish-input action both read the two field
 * texts and pass them to the listener's onBind. The link calls onForgetPwd instead. Every method
 * and click callback first asks the shared runtimeDirector whether its index is redirected; if so,
 * it returns what invocationDispatch gives and skips its own body.
 */
package com.landaRen.sdk.platform.module.bind.view

import com.landaren.hotfix.runtime.patch.EmptyArgs

import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class TaptapBindAccountLayout(context: Context) :
    SimpleLayout(context, false, true, false, -2) {


    /**
     * Callers can set this directly or through setBindListener; only setBindListener passes
     * through the redirect check. While it is null, submitting and tapping the link do nothing.
     */
    @JvmField
    var listener: OnClickListener? = null

    /**
     * Both fields are assigned only in getContentView, so the onBind callbacks that read them can
     * work only after the content has been built.
     */
    lateinit var mIlAccount: InputLayout
    lateinit var mIlPassword: InputLayout

    /**
     * The director is shared by all instances and maps indices to code paths: 0 getContentView, 1
     * createConfirmButton, 2 createCenterView, 3 createForgetPwd, 4 setBindListener, 5 password
     * finish action, 6 confirm click, 7 link click.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    private fun createConfirmButton(): MainStyleButton {
        // The dispatch result is cast to a non-null MainStyleButton, so a null or a different type
        // throws here.
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector?.invocationDispatch(
                1,
                this,
                EmptyArgs.EMPTY
            ) as MainStyleButton
        }

        val confirmButton = MainStyleButton(context)
        // The height comes from getPx(80), while the top margin is computed from 36 design units
        // through ScreenUtils.
        val layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(80))
        layoutParams.topMargin = ScreenUtils.getDesignPx(context, 36f)
        confirmButton.layoutParams = layoutParams
        confirmButton.text = MDKTools.getString("taptap_bind_confirm")
        confirmButton.setOnClickListener {
            // Inside this lambda, this is the layout, so the dispatch gets a null receiver and the
            // layout plus the clicked view as arguments.
            if (runtimeDirector?.isRedirect(6) == true) {
                runtimeDirector?.invocationDispatch(
                    6,
                    null,
                    arrayOf(this, it)
                )
                return@setOnClickListener
            }
            // The texts are read at click time, so whatever is typed when the button is pressed is
            // what gets submitted.
            listener?.onBind(mIlAccount.text, mIlPassword.text)
        }
        return confirmButton
    }

    private fun createForgetPwd(): TextView {
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector?.invocationDispatch(
                3,
                this,
                EmptyArgs.EMPTY
            ) as TextView
        }
        return TextView(context).apply {
            text = MDKTools.getString("forget_pwd")
            // Padding of getPx(15) above and below enlarges the tap area without moving the text
            // horizontally.
            setPadding(0, getPx(15), 0, getPx(15))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getDesignPx(context, 24f).toFloat()
            )
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            setOnClickListener {
                if (runtimeDirector?.isRedirect(7) == true) {
                    runtimeDirector?.invocationDispatch(
                        7,
                        null,
                        arrayOf(this@TaptapBindAccountLayout, it)
                    )
                    return@setOnClickListener
                }
                listener?.onForgetPwd()
            }
        }
    }

    private fun createCenterView(): View {
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector?.invocationDispatch(
                2,
                this,
                EmptyArgs.EMPTY
            ) as View
        }
        val tvForget = createForgetPwd()
        // With a wrapped width, the right gravity moves the link to the right edge of the
        // vertical column.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.RIGHT
        tvForget.layoutParams = layoutParams
        return tvForget
    }

    /**
     * The views are added in the order account, password, link, button, and that order is their
     * top-to-bottom order on screen.
     */
    override fun getContentView(): View {
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector?.invocationDispatch(
                0,
                this,
                EmptyArgs.EMPTY
            ) as View
        }
        // The nine-patch background is applied to parent, not to the column that this method
        // returns.
        parent.background = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )

        val mLlContent = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }

        // Here 0 is the InputLayout type argument. Combining the email variation with the text
        // class keeps the field a text input while asking for an email-style keyboard.
        mIlAccount = InputLayout(
            context,
            0,
            MDKTools.getString("input_account")
        ).apply {
            setMaxLength(50)
            setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT)
            mLlContent.addView(this)
        }


        mIlPassword = InputLayout(
            context,
            0,
            MDKTools.getString("input_password")
        ).apply {
            setMaxLength(50)
            try {
                // If the custom typeface cannot be created, the error is logged and the password
                // field keeps its default font.
                input.typeface = ComboFontManager.createTypeface(context)
            }catch (e: Exception){
                LogUtils.d("getContentView", e)
            }

            // The keyboard finish action submits the same two texts as the confirm button, then
            // returns false.
            setFinishInputListener { view, i, event ->
                if (runtimeDirector?.isRedirect(5) == true) {
                    return@setFinishInputListener runtimeDirector?.invocationDispatch(
                        5,
                        null,
                        arrayOf(this@TaptapBindAccountLayout, view, i, event)
                    ) as Boolean
                }
                listener?.onBind(mIlAccount.text, mIlPassword.text);
                false
            }

        }

        // The field has not been added to the column yet, so its existing layoutParams must
        // already be LinearLayout.LayoutParams; null or any other type throws at the cast.
        val params = mIlPassword.layoutParams as LinearLayout.LayoutParams
        params.topMargin = ScreenUtils.getDesignPx(context, 20f)
        mIlPassword.requestLayout()

        // Masking is set on the inner input view, so the typed password shows as dots.
        mIlPassword.input.transformationMethod = PasswordTransformationMethod.getInstance()
        mLlContent.addView(mIlPassword)

        mLlContent.addView(createCenterView())
        mLlContent.addView(createConfirmButton())
        return mLlContent
    }


    fun setBindListener(listener: OnClickListener?) {
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(
                4,
                this,
                arrayOf(listener)
            )
            return
        }
        this.listener = listener
    }

    interface OnClickListener {
        fun onBind(username: String, password: String)

        fun onForgetPwd()
    }
}
