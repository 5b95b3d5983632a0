/*
 * Builds an email verification screen: a title, a hint formatted with exts[0], a code field with a
 * send-code link and countdown, and a finish button. Requesting a code, verifying, going back and
 * closing each call getInvocation with a key under "Login.SafePhoneEmailVerify". A verify call
 * carries a JSON body with a "captcha" entry. getElementsManager supplies the element manager for
 * that same "Login.SafePhoneEmailVerify" event. Each method and callback first checks the shared
 * runtimeDirector for its index and, if redirected, hands the call to invocationDispatch instead
 * of running its own body.
 */
package com.landaRen.sdk.platform.module.bind.view

import com.landaren.hotfix.runtime.patch.EmptyArgs

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * 邮箱登录的验证信息
 */
class VerifyEmailLayout(
    context: Context,
    email: String,
    back: Boolean = false
) :
    SimpleLayout(context, false, back, false, -2, email) {
    /**
     * The director maps indices to code paths: 0 startTiming, 1 getContentView, 2 setListener, 3
     * getElementsManager, 4 code click, 5 finish action, 6 countdown end, 7 finish button, 8 back,
     * 9 close. The code-request callback also checks indices 0 and 1, so redirecting index 0
     * diverts both startTiming and onSuccess.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    @JvmField
    var mListener: ActionListener? = null

    /**
     * This is set in getContentView; until then it is null, and startTiming then only hides the
     * keyboard.
     */
    @JvmField
    var mLlCode: InputLayout? = null

    override fun getContentView(vararg exts: Any): View {
        if (runtimeDirector?.isRedirect(1) == true) {
            // The whole exts array is wrapped as a single argument element, not spread into
            // separate arguments.
            return runtimeDirector?.invocationDispatch(
                1,
                this,
                arrayOf<Any>(exts)
            ) as View
        }
        val mContent = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        TextView(context).apply {
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
            setText(MDKTools.getString("login_bind_mobile_verify_mail"))
        }.also { tvTitle ->
            mContent.addView(tvTitle)
        }

        TextView(context).apply {
            setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            // exts[0] must be a String; an empty exts array or a non-String value throws before
            // any view is added.
            text = StringUtils.safeFormat(MDKTools.getString("tips_mail_capture"), exts[0] as String)
        }.also { tvHint ->
            tvHint.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, getPx(16), 0, 0)
            }
            mContent.addView(tvHint)
        }

        InputLayout(context, InputLayout.TYPE_CODE, MDKTools.getString("captcha_mail_empty")).apply {
            mLlCode = this
            // The field is added before its margin is changed, so LinearLayout has already given
            // it LinearLayout.LayoutParams and the cast is valid. requestLayout then applies the
            // 32-unit top margin.
            mContent.addView(this)

            (this.layoutParams as LinearLayout.LayoutParams).topMargin =
                ScreenUtils.getDesignPx(context, 32f)
            this.requestLayout()
            setCodeClickListener {
                if (runtimeDirector?.isRedirect(4) == true) {
                    runtimeDirector?.invocationDispatch(
                        4,
                        null,
                        arrayOf(this@VerifyEmailLayout, it)
                    )
                    return@setCodeClickListener
                }
                // The code request sends an empty JSON object. Only onSuccess acts; onFailed does
                // nothing beyond its redirect check, so the link stays as it was.
                getInvocation("Login.SafePhoneEmailVerify.GetCaptchaButton").invoke(
                    JSONObject(),
                    object : INormalCallback {
                        override fun onSuccess(message: String) {
                            if (runtimeDirector?.isRedirect(0) == true) {
                                runtimeDirector?.invocationDispatch(
                                    0,
                                    this,
                                    arrayOf(message)
                                )
                                return
                            }
                            // Inside this callback, the InputLayout receiver from apply is closer
                            // than the outer class, so this call resolves to the field's own
                            // startTiming.
                            startTiming()
                        }

                        override fun onFailed(code: Int, e: Exception) {
                            if (runtimeDirector?.isRedirect(1) == true) {
                                runtimeDirector?.invocationDispatch(
                                    1,
                                    this,
                                    arrayOf(code, e)
                                )
                                return
                            }
                        }

                    })
            }

            setFinishInputListener { view, i, event ->
                if (runtimeDirector?.isRedirect(5) == true) {
                    return@setFinishInputListener runtimeDirector?.invocationDispatch(
                        5,
                        null,
                        arrayOf(this@VerifyEmailLayout, view, i, event)
                    ) as Boolean
                }
                // The keyboard finish action submits only when the code is exactly 6 characters
                // long. For example, typing 5 digits and pressing done sends nothing, while the
                // finish button below submits without any length check.
                if (null != mLlCode && mLlCode!!.text?.length == 6) {
                    val `object` = JSONObject()
                    // With Android's org.json, putting a null value removes the key, so a null
                    // text yields an object without "captcha".
                    `object`.put("captcha", mLlCode?.text)
                    getInvocation("Login.SafePhoneEmailVerify.VerifyButton").invoke(
                        `object`, null)
                }
                false
            }

            // When the countdown ends, the send-code link becomes tappable again.
            setTimeFinishListener {
                if (runtimeDirector?.isRedirect(6) == true) {
                    runtimeDirector?.invocationDispatch(
                        6,
                        null,
                        arrayOf(this@VerifyEmailLayout)
                    )
                    return@setTimeFinishListener
                }
                tvCode?.isClickable = true
            }

            // The link starts in the interactive colour and tappable, so a code can be requested
            // right away.
            tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            tvCode?.isClickable = true
        }

        MainStyleButton(context).apply {
            layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(
                        context, 78f
                    )
                ).apply {
                    // The button height is 78 design units, and its top margin is getPx(32).
                    topMargin = getPx(32)
                }
            setOnClickListener {
                if (runtimeDirector?.isRedirect(7) == true) {
                    runtimeDirector?.invocationDispatch(
                        7,
                        null,
                        arrayOf(this@VerifyEmailLayout, it)
                    )
                    return@setOnClickListener
                }
                val obj = JSONObject()
                // The finish button sends whatever is in the field, including an empty string.
                obj.put("captcha", mLlCode?.text)
                getInvocation("Login.SafePhoneEmailVerify.VerifyButton").invoke(obj, null)
            }
            text = MDKTools.getString("verify_finish")
        }.also {
            mContent.addView(it)
        }

        // These two handlers sit outside the apply blocks, so this is the layout itself. Both post
        // an empty JSON object and pass no callback.
        setBackOnClickListener {
            if (runtimeDirector?.isRedirect(8) == true) {
                runtimeDirector?.invocationDispatch(
                    8,
                    null,
                    arrayOf(this, it)
                )
                return@setBackOnClickListener
            }
            getInvocation("Login.SafePhoneEmailVerify.BackButton").invoke(
                JSONObject(),
                null
            )
        }

        setCloseOnClickListener {
            if (runtimeDirector?.isRedirect(9) == true) {
                runtimeDirector?.invocationDispatch(
                    9,
                    null,
                    arrayOf(this, it)
                )
                return@setCloseOnClickListener
            }
            getInvocation("Login.SafePhoneEmailVerify.CloseButton").invoke(
                JSONObject(),
                null
            )
        }
        return mContent;
    }



    override fun getElementsManager(): IElementsManager {
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector?.invocationDispatch(
                3,
                this,
                EmptyArgs.EMPTY
            ) as IElementsManager
        }
        // The elements manager comes from the same "Login.SafePhoneEmailVerify" event that the
        // invocation keys use.
        return ReplaceableUIManager.getInterfaceEvent("Login.SafePhoneEmailVerify").elementsManager()
    }

    fun setListener(listener: ActionListener) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(
                2,
                this,
                arrayOf(listener)
            )
            return
        }
        mListener = listener
    }

    /**
     * It requests focus on the code field, starts its countdown, then hides the keyboard. The
     * context must be an Activity, or the cast throws ClassCastException.
     */
    fun startTiming() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(
                0,
                this,
                EmptyArgs.EMPTY
            )
            return
        }
        if (null != mLlCode) {
            mLlCode?.requestFocus()
            mLlCode?.startTiming()
        }
        Tools.hideKeyboard(context as Activity)
    }

    interface ActionListener {
        fun onCaptcha()
        fun onEnterGame(captcha: String?)
    }

}
