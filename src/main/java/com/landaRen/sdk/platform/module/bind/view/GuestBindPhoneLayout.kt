/*
 * Builds a guest phone-binding form with a notice, a phone input, a captcha input with a countdown
 * button, and a bind button. Every request goes through getInvocation under "Login.PhoneBind.*"
 * names, with a JSONObject carrying the field texts. A captcha request sends the phone number. On
 * success, it starts the countdown with a length parsed from the callback message. Binding sends
 * the phone and the captcha. Clickability of the captcha button depends on the countdown state of
 * mLlCode, a phone length of exactly 11 characters, and the end of the timer.
 */
package com.landaRen.sdk.platform.module.bind.view

import android.annotation.SuppressLint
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

/**
 * The constructor forwards notice, bottom and buttonText, in that order, as SimpleLayout's
 * trailing varargs. getContentView here never reads its exts.
 */
@SuppressLint("ViewConstructor")
class GuestBindPhoneLayout(
    context: Context,
    notice: String = "",
    back: Boolean = false,
    bottom: Boolean = true,
    buttonText: String = ""
) : SimpleLayout(
    context,
    false,
    back,
    true,
    -2,
    *arrayOf(notice, bottom, buttonText)
) {

    /**
     * The captcha input. Its isOnTime state, meaning a countdown is running, blocks new captcha
     * requests and freezes the button's clickability.
     */
    @JvmField
    var mLlCode: InputLayout? = null
    /**
     * The phone input. Every captcha and bind request reads its text.
     */
    @JvmField
    var mLlphone: InputLayout? = null

    @SuppressLint("SetTextI18n")
    override fun getContentView(vararg exts: Any?): View {

        val rootView = LinearLayout(context)
        rootView.orientation = LinearLayout.VERTICAL
        rootView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
        )
        val tvTips = TextView(context)
        tvTips.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        tvTips.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat()
        )
        tvTips.text = MDKTools.getString("guest_bind_phone_notice")
        rootView.addView(tvTips)

        mLlphone = InputLayout(context, InputLayout.TYPE_PHONE,
            MDKTools.getString("input_phone_number_bind"), EditorInfo.IME_ACTION_DONE
        )

        mLlphone!!.setFinishInputListener(object : TimeEditorActionListener() {
            override fun onSingleEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // This needs exactly 11 characters and no running countdown. The check `!= true`
                // also lets the request through when mLlCode is still null.
                if (v != null && v.text?.length == 11 && mLlCode?.isOnTime() != true) {
                    val data = JSONObject()
                    data.put("phone", mLlphone?.text)
                    getInvocation("Login.PhoneBind.GetCaptchaButton")
                        .invoke(data, object : INormalCallback {
                            override fun onSuccess(message: String) {
                                // Countdown length from the callback, 60 seconds if it isn't a number
                                var countDown = 60
                                try {
                                    // A non-numeric message throws here and is swallowed, so the
                                    // countdown stays at 60. For example, "45" gives 45 and "abc"
                                    // gives 60.
                                    countDown = message.toInt()
                                } catch (ignore: Exception) {

                                }
                                startTiming(countDown)
                            }

                            override fun onFailed(code: Int, e: Exception) {}
                        })
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false
            }

        })
        (mLlphone?.layoutParams as LinearLayout.LayoutParams).topMargin = getPx(24)
        mLlphone?.setInputListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // While the countdown runs, typing must not re-enable the button. The timer-finish
                // listener decides clickability at that point instead.
                if (mLlCode?.isOnTime()!!) {
                    return
                }
                // For example, 10 digits make the button default-coloured and unclickable. Typing
                // the 11th digit switches it to the press colour and makes it clickable.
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
        rootView.addView(mLlphone)
        mLlCode = InputLayout(context, InputLayout.TYPE_CODE, MDKTools.getString("passport_input_code_number"))
        rootView.addView(mLlCode)
        (mLlCode?.layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.getDesignPx(context, 16f)
        mLlCode?.requestLayout()

        mLlCode?.setCodeClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                val data = JSONObject()
                data.put("phone", mLlphone?.text)
                // Unlike the editor action, this request checks no length or timer state. It
                // relies on the button having been made clickable only at 11 characters.
                getInvocation("Login.PhoneBind.GetCaptchaButton")
                    .invoke(data, object : INormalCallback {
                        override fun onSuccess(message: String) {
                            var countDown = 60
                            try {
                                countDown = message.toInt()
                            }catch (ignore: Exception) {

                            }
                            startTiming(countDown)
                        }

                        override fun onFailed(code: Int, e: Exception) {}
                    })
            }

        })
        // Pressing done on the captcha field binds only when the captcha has exactly 6 characters.
        // The null callback means the result is not handled here.
        mLlCode?.setFinishInputListener { _, _, _ ->
            if (mLlCode?.text?.length == 6) {
                val data = JSONObject()
                data.put("phone", mLlphone?.text)
                data.put("captcha", mLlCode?.text)
                getInvocation("Login.PhoneBind.BindButton").invoke(data, null)
            }
            false
        }
        // When the countdown ends, the button becomes clickable again only if the phone still has
        // exactly 11 characters. Otherwise it waits for the text watcher.
        mLlCode?.setTimeFinishListener {
            if (TextUtils.isEmpty(mLlphone?.text) || mLlphone?.text?.length != 11) {
                return@setTimeFinishListener
            }
            mLlCode?.tvCode?.isClickable = true
        }
        // The button starts unclickable, so a captcha request can only begin once the watcher has
        // seen 11 characters or the editor action fires.
        mLlCode?.tvCode?.isClickable = false


        val mainStyleButton = MainStyleButton(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ScreenUtils.getDesignPx(context, 78f)
        )
        layoutParams.topMargin = getPx(24)
        mainStyleButton.layoutParams = layoutParams
        // Unlike the captcha field's done action, this button sends both texts with no length
        // check.
        mainStyleButton.setOnClickListener { _ ->
            val data = JSONObject()
            data.put("phone", mLlphone?.text)
            data.put("captcha", mLlCode?.text)
            getInvocation("Login.PhoneBind.BindButton").invoke(data, null)
        }
        mainStyleButton.setText(MDKTools.getString("bind"))
        rootView.addView(mainStyleButton)

        // Closing reports to "Login.PhoneBind.CloseButton" with an empty JSON object.
        setCloseOnClickListener {
            getInvocation("Login.PhoneBind.CloseButton").
            invoke(JSONObject(), null)
        }
        return rootView
    }

    override fun getElementsManager(): IElementsManager {
        // The element manager comes from the same "Login.PhoneBind" interface event whose
        // sub-names the invocations above use.
        return ReplaceableUIManager.getInterfaceEvent("Login.PhoneBind").elementsManager()
    }


    /**
     * The default of 60 matches the fallback used by the callbacks. The context must be an
     * Activity, or the cast fails with ClassCastException.
     */
    fun startTiming(count: Int = 60) {
        mLlCode?.requestFocus()
        mLlCode?.startTiming(count)
        Tools.hideKeyboard(context as Activity)
    }

    /**
     * This clears only the captcha text and leaves any running countdown untouched.
     */
    fun resetCaptcha() {
        mLlCode?.setText("")
    }

    /**
     * This fills both fields and moves focus to the captcha input. A null code is passed straight
     * to setText.
     */
    fun setPhoneAndCode(phone: String, code: String?) {
        mLlphone?.setText(phone)
        mLlCode?.setText(code)
        mLlCode?.requestFocus()
    }


    interface ActionListener {
        fun onCaptcha(mobile: String?)
        fun onEnterGame(mobile: String?, captcha: String?)
    }
}
