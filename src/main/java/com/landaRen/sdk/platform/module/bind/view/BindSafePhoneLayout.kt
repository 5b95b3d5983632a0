/*
 * Builds a bind-mobile screen inside the SimpleLayout frame, stacking a title, a phone
 * InputLayout, a captcha InputLayout with its send-code button, and an enter button. User actions
 * are not handled here: each one packs the phone and captcha text into a JSONObject and passes it
 * to a named invocation from getInvocation. When a captcha request succeeds, startTiming runs the
 * captcha field's countdown. While isOnTime is true, the phone listeners leave the send-code
 * button alone, and the time-finish listener re-enables it afterwards. Both input fields are
 * created in getContentView, so the other methods do nothing before it runs.
 */
package com.landaRen.sdk.platform.module.bind.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.TimeEditorActionListener
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class BindSafePhoneLayout(
    context: Context,
    notice : String= "",
    back : Boolean=false,
    bottom : Boolean=true,
    buttonText : String = ""
    ) : SimpleLayout(context,false,back,false,LinearLayout.LayoutParams.WRAP_CONTENT,notice, bottom,buttonText) {

    /**
     * Phone field, null until getContentView builds it; every listener and setPhoneAndCode read
     * its text from here.
     */
    @JvmField
    var mLlphone : InputLayout? =null
    /**
     * Captcha field holding the send-code view tvCode and the countdown state isOnTime that gates
     * the phone listeners.
     */
    @JvmField
    var mLlCode : InputLayout?=null
    override fun getContentView(vararg exts : Any): View {
        val lytContent = LinearLayout(context)
        lytContent.orientation = LinearLayout.VERTICAL
        lytContent.layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val tvCenterTitle = TextView(context)
        tvCenterTitle.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        tvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
        tvCenterTitle.text = MDKTools.getString("login_bind_mobile")
        lytContent.addView(tvCenterTitle)

        mLlphone = InputLayout(context, InputLayout.TYPE_PHONE, MDKTools.getString("input_phone_number_bind"), EditorInfo.IME_ACTION_DONE)
        mLlphone?.setFinishInputListener(object : TimeEditorActionListener() {
            override fun onSingleEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only an 11-character number requests a code from the IME action; for example, 10
                // digits fall straight through to return false.
                if (v?.text?.length == 11) {
                    // A countdown is still running, no new captcha yet
                    if (mLlCode?.isOnTime!!) {
                        return false
                    }

                    val ret = JSONObject().apply {
                        put("phone",mLlphone?.text)
                    }
                    getInvocation("Login.SafePhone.GetCaptchaButton").invoke(ret, object :
                        INormalCallback {
                        override fun onSuccess(message: String) {
                            startTiming()
                        }

                        override fun onFailed(code: Int, e: Exception) {

                        }
                    })

                }
                return false
            }
        })

        (mLlphone?.layoutParams as LinearLayout.LayoutParams).topMargin =  getPx(24)
        mLlphone?.setInputListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // While the countdown runs, typing must not re-enable the send-code button, so the
                // timer alone controls it.
                if (mLlCode?.isOnTime!!) {
                    return
                }

                // For example, at 11 characters tvCode takes the press colour and becomes
                // clickable; deleting one character restores the default colour and makes it
                // unclickable.
                if (!TextUtils.isEmpty(s) && s.length == 11) {
                    mLlCode?.tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
                    mLlCode?.tvCode?.isClickable = true
                } else {
                    mLlCode?.tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_DEFAULT)
                    mLlCode?.tvCode?.isClickable = false
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        lytContent.addView(mLlphone)

        mLlCode = InputLayout(context, InputLayout.TYPE_CODE, MDKTools.getString("passport_input_code_number"))
        lytContent.addView(mLlCode)
        (mLlCode?.layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.getDesignPx(context,20f)
        mLlCode?.requestLayout()

        // No length check is needed here, because tvCode is only made clickable once the phone
        // text has 11 characters.
        mLlCode?.setCodeClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                val ret = JSONObject().apply {
                    put("phone",mLlphone?.text)
                }

                getInvocation("Login.SafePhone.GetCaptchaButton").invoke(ret, object :
                    INormalCallback {
                    override fun onSuccess(message: String) {
                        startTiming()
                    }

                    override fun onFailed(code: Int, e: Exception) {}
                })
            }
        })

        // The IME action submits only when the captcha has exactly 6 characters; the enter button
        // below sends whatever is typed, without that check.
        mLlCode?.setFinishInputListener{ v, actionId, event ->
            if(mLlCode?.text?.length == 6) {
                val ret = JSONObject().apply {
                    put("phone",mLlphone?.text)
                    put("captcha",mLlCode?.text)
                }

                getInvocation("Login.SafePhone.VerifyButton").invoke(ret,null)
            }

            false
        }

        // When the countdown ends, the button becomes clickable again only if the phone still
        // holds 11 characters; its colour is not updated here.
        mLlCode?.setTimeFinishListener {
            if (!TextUtils.isEmpty(mLlphone?.text) && mLlphone?.text?.length == 11) {
                mLlCode?.tvCode?.isClickable = true
            }
        }
        // Starts disabled, because the phone field is empty until the user types or
        // setPhoneAndCode fills it.
        mLlCode?.tvCode?.isClickable = false

        val btnEnter = MainStyleButton(context)
        // Full width, with a height of 78 in design pixels scaled by ScreenUtils.
        val btnLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(context,78f))
        btnLp.topMargin = getPx(24)
        btnEnter.layoutParams = btnLp
        btnEnter.setOnClickListener {
            val ret = JSONObject().apply {
                put("phone",mLlphone?.text)
                put("captcha",mLlCode?.text)
            }

            getInvocation("Login.SafePhone.VerifyButton").invoke(ret,null)
        }
        btnEnter.text = MDKTools.getString("enter_game")
        lytContent.addView(btnEnter)

        // Close and back send an empty JSONObject with no callback, leaving the handling to the
        // invocation.
        setCloseOnClickListener(View.OnClickListener {
            getInvocation("Login.SafePhone.CloseButton").invoke(JSONObject(),null)
        })

        setBackOnClickListener(View.OnClickListener {
            getInvocation("Login.SafePhone.BackButton").invoke(JSONObject(),null)
        })


        return lytContent
    }

    /**
     * Uses the same "Login.SafePhone" key that prefixes every invocation name in getContentView.
     */
    override fun getElementsManager(): IElementsManager {
        return ReplaceableUIManager.getInterfaceEvent("Login.SafePhone").elementsManager()
    }

    /**
     * Fills both fields and moves focus to the captcha; code may be null and is passed straight to
     * setText.
     */
    fun setPhoneAndCode(phone: String, code : String?)
    {
        mLlphone?.setText(phone)
        mLlCode?.setText(code)
        mLlCode?.requestFocus()
    }

    /**
     * Runs after a successful captcha request: focuses the captcha field, starts its countdown
     * (which sets isOnTime), and hides the keyboard. The cast requires the layout to be built with
     * an Activity context.
     */
    fun startTiming() {
        mLlCode?.requestFocus()
        mLlCode?.startTiming()
        Tools.hideKeyboard(context as Activity)
    }



    /**
     * Callback shape for captcha and enter-game actions that carries the mobile number and captcha
     * as nullable strings.
     */
    interface ActionListener {
        fun onCaptcha(mobile: String?)
        fun onEnterGame(mobile: String?, captcha: String?)
    }
}
