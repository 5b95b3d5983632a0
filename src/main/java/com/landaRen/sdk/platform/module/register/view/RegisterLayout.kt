/*
 * Builds a registration form in one of two modes: a phone number with an SMS code, or an email
 * with a password. getContentView stacks the two inputs, a user-agreement view and a submit button
 * in a vertical LinearLayout. The listeners on the inputs and the button pass the entered values
 * to the Action stored in the action field. In phone mode the code button becomes clickable only
 * for an 11-character number, and only while no countdown is running. startTiming starts that
 * countdown once a code has been requested.
 */
package com.landaRen.sdk.platform.module.register.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.common.view.UserAgreementView
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.TimeEditorActionListener
import com.landaren.combo.support.ToastUtils

/**
 * <pre>
 * "注册"页面
 * </pre>
 */
@Deprecated("请用PhoneRegisterLayout")
class RegisterLayout(context: Context, val isEmail: Boolean = false) : SimpleLayout(context, false, true, false, -2, isEmail) {
    /**
     * Null until createFirstInput runs, so listeners that reach it use null checks or run only
     * after getContentView has built the form.
     */
    private var mFirstInput: InputLayout? = null
    private var mSecondInput: InputLayout? = null
    /**
     * Assigned in getContentView from the current game's resources, keyed by this class's name.
     * Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var resource: Map<String, String>
    /**
     * Assigned in getContentView only after both inputs exist. Their listeners read it only on
     * user events, so it is set by the time they run.
     */
    lateinit var userAgreement: UserAgreementView
    /**
     * While this is null, every login and captcha request from the form is silently dropped by the
     * safe calls.
     */
    var action: Action? = null
    abstract class Action {
        /**
         * first is the phone number or email, and second is the SMS code or password, depending on
         * the mode.
         */
        abstract fun login(first: String?, second: String?)

        /**
         * Has an empty default body, so hosts that never send codes need not override it.
         */
        open fun getCaptcha(phone: String?) {
        }


        abstract fun otherWay()
    }

    private fun createFirstInput(isEmail: Boolean): InputLayout {
        if (!isEmail) {
            mFirstInput = InputLayout(context, InputLayout.TYPE_PHONE, MDKTools.getString("input_phone_number_bind"), EditorInfo.IME_ACTION_DONE)

            mFirstInput?.setFinishInputListener(object : TimeEditorActionListener() {
                override fun onSingleEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Asks for a code from the keyboard's done action only when exactly 11
                    // characters are entered and no countdown is active. Returning false lets the
                    // default IME handling continue.
                    if (v?.text?.length == 11 && (mSecondInput == null || !mSecondInput!!.isOnTime)) {
                        action?.getCaptcha(mFirstInput?.text)
                    }
                    return false
                }
            })
            setInputFilter(mFirstInput, object : SimpleLayout.InputListener {
                override fun onTextChanged(text: String) {
                    // While a countdown runs, the code button's state is left alone, so typing
                    // cannot re-enable it early.
                    if (mSecondInput == null || mSecondInput!!.isOnTime) {
                        return
                    }
                    // For example, 10 characters grey out the code button and disable it, and 11
                    // characters highlight it and enable it.
                    if (TextUtils.isEmpty(text) || text.length != 11) {
                        mSecondInput?.tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_DEFAULT)
                        mSecondInput?.tvCode?.isClickable = false
                    } else {
                        mSecondInput?.tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
                        mSecondInput?.tvCode?.isClickable = true
                    }
                }
            })
        } else {
            // The email address variation is passed as the fourth constructor argument, in the
            // slot that phone mode uses for the IME action.
            mFirstInput = InputLayout(context, InputLayout.TYPE_NONE, MDKTools.getString("input_email"), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            mFirstInput!!.setMaxLength(50)
        }
        return mFirstInput!!
    }

    private fun createSecondInput(isEmail: Boolean): InputLayout {
        if (!isEmail) {
            mSecondInput = InputLayout(context, InputLayout.TYPE_CODE, MDKTools.getString("passport_input_code_number"))
            mSecondInput?.setFinishInputListener { _, _, _ ->
                if (mSecondInput!!.text.length != 6) {
                    return@setFinishInputListener false
                }
                // login is called only while userAgreement.selected() returns false. Otherwise a
                // toast shows the read_user_agreement_first text.
                if (!userAgreement.selected()) {
                    action?.login(if (mFirstInput != null) mFirstInput!!.text else null, if (mSecondInput != null) mSecondInput!!.text else null)
                } else {
                    ToastUtils.show(MDKTools.getString("read_user_agreement_first"))
                }
                false
            }

            // When the countdown ends, the code button becomes clickable again only if the phone
            // field still holds 11 characters.
            mSecondInput?.setTimeFinishListener {
                if (!TextUtils.isEmpty(mFirstInput!!.text) && mFirstInput!!.text.length == 11) {
                    mSecondInput?.tvCode?.isClickable = true
                }
            }

            mSecondInput?.setCodeClickListener(object : TimeClickListener() {
                override fun onSingleClick(v: View?) {
                    action?.getCaptcha(mFirstInput?.text)
                }
            })
            // Starts disabled until the phone text listener sees a valid number.
            mSecondInput?.tvCode?.isClickable = false
        } else {
            mSecondInput = InputLayout(context, InputLayout.TYPE_PASSWORD, MDKTools.getString("input_password"))
            // Email mode has no length check, so any password goes straight to the agreement gate.
            mSecondInput?.setFinishInputListener { _, _, _ ->
                if (!userAgreement.selected()) {
                    action?.login(if (mFirstInput != null) mFirstInput!!.text else null, if (mSecondInput != null) mSecondInput!!.text else null)
                } else {
                    ToastUtils.show(MDKTools.getString("read_user_agreement_first"))
                }
                false
            }
        }
        //间距
        (mSecondInput?.layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.getDesignPx(context, 20f)
        // Applies the 20 design-pixel top margin set just above. The cast there requires
        // InputLayout to carry LinearLayout.LayoutParams.
        mSecondInput?.requestLayout()
        return mSecondInput!!
    }


    @SuppressLint("SetTextI18n")
    override fun getContentView(vararg exts: Any): View {
        // The mode is read from the first extra argument, not from the isEmail property.
        val isEmail = exts[0] as Boolean
        val ll = LinearLayout(context)
        ll.orientation = LinearLayout.VERTICAL
        ll.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        resource = MDKConfig.getInstance().getCurrentGameResource(RegisterLayout::class.java.name)


        // Both create methods must run before userAgreement is assigned below.
        ll.addView(createFirstInput(isEmail))
        ll.addView(createSecondInput(isEmail))

        userAgreement = UserAgreementView(context)
        val userAgreementLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        userAgreement.layoutParams = userAgreementLayoutParams
        userAgreement.action = (object : UserAgreementView.Action {
            override fun userAgreement() {
                // Both links open a page from MdkDomain with a localized title.
                WebManager.getInstance().load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false)
            }

            override fun privacy() {
                WebManager.getInstance().load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false)
            }
        })
        ll.addView(userAgreement)

        val loginButton = MainStyleButton(context)
        val loginButtonLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(80))
        loginButtonLayoutParams.bottomMargin = ScreenUtils.getDesignPx(context, 8f)
        loginButton.layoutParams = loginButtonLayoutParams
        loginButton.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                if (!userAgreement.selected()) {
                    action?.login(if (mFirstInput != null) mFirstInput!!.text else null, if (mSecondInput != null) mSecondInput!!.text else null)
                } else {
                    ToastUtils.show(MDKTools.getString("read_user_agreement_first"))
                }
            }
        })
        // For example, email mode with enableEmailCaptcha true shows next, while email mode with
        // it false, or any phone mode, shows register_login.
        loginButton.text = if (!isEmail || !MDKConfig.getInstance().initConfig.enableEmailCaptcha) MDKTools.getString("register_login")
        else MDKTools.getString("next")
        ll.addView(loginButton)

        return ll
    }


    fun startTiming() {
        mSecondInput?.startTiming()
        mSecondInput?.requestFocus()
        // Casts context to Activity, so this form must be created with an Activity context.
        Tools.hideKeyboard(context as Activity)
    }

}
