/*
 * Builds the content of an email binding screen: a notice line, an optional email-captcha field,
 * one input that takes either an email address or a password, a main button and, in some cases, a
 * "forget_pwd" link. getContentView reads the email-confirmed flag and the screen type from its
 * arguments and decides which of these widgets exist and what they say. User events leave through
 * the Action callback (editor finish, captcha tap) and through the listeners given to
 * setMainStyleListener and setFindPwdListener. Those setters, setNoticeText and startTiming act on
 * views created by getContentView, so they only have an effect after it has run.
 */
package com.landaRen.sdk.platform.module.bind.view

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.TimeEditorActionListener
import com.landaren.combo.font.ComboFontManager

class BindEmailLayout(context: Context, typeParams: Int, isLogin: Boolean = true, smallHeight: Boolean = true) : SimpleLayout(context, false, true, false, -2, isLogin, typeParams) {
    /**
     * Screen kinds compared with exts[1]; the input shows an email address only when the type is
     * not TYPE_EMAIL_SINGLE_PASSWORD.
     */
    companion object {
        const val TYPE_EMAIL = 1
        const val TYPE_EMAIL_SINGLE_PASSWORD = 2
        const val TYPE_EMAIL_DOUBLE_PASSWORD = 3
    }

    /**
     * While null, editor-finish and captcha-code taps do nothing.
     */
    var action: Action? = null
    var tvBind: TextView? = null
    var tvNotice: TextView? = null
    /**
     * Stays -1 until getContentView copies exts[1], and -1 matches none of the TYPE constants.
     */
    var type = -1
    var btMainStyle: MainStyleButton? = null
    var emailInput: InputLayout? = null
    /**
     * Non-null only when getContentView built the captcha branch; otherwise startTiming only hides
     * the keyboard.
     */
    var sendCaptchaInput: InputLayout? = null

    override fun getContentView(vararg exts: Any?): View {
        // exts must hold a Boolean at index 0 and an Int at index 1, or the index access or cast
        // throws.
        type = exts[1] as Int
        val layoutContainer = LinearLayout(context)
        layoutContainer.orientation = LinearLayout.VERTICAL
        layoutContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvNotice = TextView(context)
        val tvNoticeParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvNotice!!.layoutParams = tvNoticeParam
        val colorStyle = UIConfigCenter.Colors
        tvNotice!!.setTextColor(colorStyle.TITLE_TEXT)
        tvNotice!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
        layoutContainer.addView(tvNotice)
        val emailConfirmed = exts[0] as Boolean
        // Example: a single-password screen with enableEmailCaptcha on and an unconfirmed email
        // gets the captcha field above the password; the same screen with a confirmed email gets
        // none.
        if (type == TYPE_EMAIL_SINGLE_PASSWORD && MDKConfig.getInstance().initConfig.enableEmailCaptcha && !emailConfirmed) {
            // 1. 验证码输入框
            sendCaptchaInput = InputLayout(
                context,
                2,
                MDKTools.getString("captcha_mail_empty")
            )
            // The cast assumes InputLayout already carries LinearLayout.LayoutParams, and the same
            // holds for emailInput below.
            val param2 = sendCaptchaInput!!.layoutParams
            (param2 as LinearLayout.LayoutParams).topMargin = getPx(20)
            layoutContainer.addView(sendCaptchaInput)
            sendCaptchaInput?.tvCode?.setTextColor(colorStyle.TEXT_INTERACT_PRESS)
            sendCaptchaInput?.tvCode?.isClickable = true
            sendCaptchaInput?.setCodeClickListener {
                action?.sendCode()
            }
        }
        // 2. InputLayout
        var hint = MDKTools.getString("input_mi_email")
        if (type == TYPE_EMAIL_SINGLE_PASSWORD) {
            hint = MDKTools.getString("input_password")
        }
        if (type == TYPE_EMAIL_SINGLE_PASSWORD) {
            // An unconfirmed email gets an InputLayout of TYPE_PASSWORD, while a confirmed one
            // gets TYPE_NONE.
            emailInput =  if (!emailConfirmed) {
                InputLayout(context, InputLayout.TYPE_PASSWORD, hint)
            } else {
                InputLayout(context, InputLayout.TYPE_NONE, hint)
            }
            emailInput!!.setInputType(InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD)
            // This second setInputType replaces the first, so an unconfirmed field shows its
            // characters while a confirmed one stays masked.
            if (!emailConfirmed) {
                emailInput!!.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            }
            // A failure to create the font is only logged, and the input keeps its default
            // typeface.
            try {
                emailInput!!.input.typeface = ComboFontManager.createTypeface(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            emailInput!!.setMaxLength(50)
        } else {
            emailInput = InputLayout(context, InputLayout.TYPE_NONE, hint)
            emailInput!!.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            emailInput!!.setMaxLength(50)
        }
        // Hands the field's current text, whether an address or a password, to action.inputFinish.
        emailInput?.setFinishInputListener(object : TimeEditorActionListener() {
            override fun onSingleEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (action != null) {
                    action!!.inputFinish(emailInput!!.text)
                }
                return false
            }

        })
        val inputParam = emailInput!!.layoutParams
        (inputParam as LinearLayout.LayoutParams).topMargin = getPx(32)
        layoutContainer.addView(emailInput)

        // 3. 确认按钮
        btMainStyle = MainStyleButton(context)
        val mainStyleParam =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(context, 78f))
        mainStyleParam.topMargin = getPx(24)
        btMainStyle!!.layoutParams = mainStyleParam
        layoutContainer.addView(btMainStyle)
        // TYPE_EMAIL_DOUBLE_PASSWORD and TYPE_EMAIL return here, so they never get the link.
        // TYPE_EMAIL_SINGLE_PASSWORD and any unmatched type, which keeps the button's default
        // text, go on to the check below.
        when (type) {
            TYPE_EMAIL_SINGLE_PASSWORD -> {
                if (emailConfirmed) {
                    btMainStyle!!.text = MDKTools.getString("bind")
                } else {
                    btMainStyle!!.text = MDKTools.getString("register_bind")
                }
            }
            TYPE_EMAIL_DOUBLE_PASSWORD -> {
                btMainStyle!!.text = MDKTools.getString("bind")
                return layoutContainer
            }
            TYPE_EMAIL -> {
                // The string key comes from BindManager and is resolved through MDKTools, so only
                // TYPE_EMAIL sets a notice at build time.
                tvNotice!!.text = MDKTools.getString(BindManager.instance.getNotice())
                btMainStyle!!.text = MDKTools.getString("next")
                return layoutContainer
            }
        }
        // Example: a confirmed single-password screen shows "bind" plus this link, while an
        // unconfirmed one shows "register_bind" and no link.
        if (emailConfirmed) {
            tvBind = TextView(context);
            val param1 = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val px = getPx(20)
            tvBind!!.setPadding(px, px, px, px)
            param1.topMargin = getPx(15);
            param1.gravity = Gravity.CENTER
            tvBind!!.layoutParams = param1
            tvBind!!.gravity = Gravity.CENTER
            tvBind!!.text = MDKTools.getString("forget_pwd")
            tvBind!!.setTextColor(0xff00c3ff.toInt())
            tvBind!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_22).toFloat());
            layoutContainer.addView(tvBind);
        }
        return layoutContainer
    }

    /**
     * Does nothing when tvBind was not built, which is the case for an unconfirmed email or a type
     * that returned early.
     */
    fun setFindPwdListener(listener: View.OnClickListener) {
        tvBind?.setOnClickListener(listener)
    }

    fun setMainStyleListener(listener: View.OnClickListener) {
        // The given listener runs from TimeClickListener's onSingleClick, not directly. The call
        // does nothing if the button does not exist yet.
        btMainStyle?.setOnClickListener(object : TimeClickListener(){
            override fun onSingleClick(v: View?) {
                listener.onClick(v)
            }
        })
    }

    fun setNoticeText(text: String, changeHeight: Boolean = false) {
        // Null or empty text leaves the current notice unchanged.
        if (TextUtils.isEmpty(text)) {
            return
        }
        tvNotice?.text = text
        // The listener removes itself on its first call, so autoSplitText runs once, after the
        // TextView has been laid out with the new text.
        tvNotice?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                tvNotice?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                tvNotice?.text = StringUtils.autoSplitText(tvNotice)
            }
        })
    }

    /**
     * The context must be an Activity, or the cast throws; focus and the timer go to the captcha
     * field before the keyboard is hidden.
     */
    fun startTiming() {
        sendCaptchaInput?.requestFocus()
        sendCaptchaInput?.startTiming()
        Tools.hideKeyboard(context as Activity)
    }

    /**
     * sendCode is called when the captcha field's code view is tapped; inputFinish is called from
     * the input's editor action with its current text.
     */
    interface Action {
        fun inputFinish(text: String?)
        fun sendCode()
    }
}
