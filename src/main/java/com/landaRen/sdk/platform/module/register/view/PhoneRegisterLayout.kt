/*
 * Builds the phone-number registration panel: a phone input, a verification-code input with a
 * countdown button, a user-agreement row and a register-and-login button, stacked vertically in
 * getContentView. User actions are not handled locally; each one is turned into a JSONObject
 * payload and passed to getInvocation under a key beginning with Login.PhoneRegister, with the
 * phone and captcha text read from mFirstInput and mSecondInput. The two inputs work together
 * through those fields. The phone input's length enables or disables the code button, a successful
 * code request calls startTiming to start the countdown, and the end of the countdown re-enables
 * the button. Most methods and listeners first check an m__m RuntimeDirector; when it reports
 * isRedirect for their index, the call goes to invocationDispatch instead of running their own
 * body.
 */
package com.landaRen.sdk.platform.module.register.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.common.view.UserAgreementView
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.TimeEditorActionListener
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import org.json.JSONObject

/**
 * All content is built in getContentView, which must run before userAgreement or resource are
 * read, since both are lateinit and assigned there.
 */
class PhoneRegisterLayout(context: Context) :
    SimpleLayout(context, false, true, false, -2, false) {
    /**
     * Phone input, set by createFirstInput and read by the listeners that build a phone payload.
     * It stays null until getContentView has run.
     */
    @JvmField
    var mFirstInput: InputLayout? = null
    /**
     * Code input that owns the countdown button tvCode. It is assigned in createSecondInput, which
     * runs after createFirstInput, so the first input's listeners must handle it being null.
     */
    @JvmField
    var mSecondInput: InputLayout? = null
    /**
     * Assigned in getContentView before its icon listener is registered; that listener reads
     * selected() through this field.
     */
    lateinit var userAgreement: UserAgreementView

    /**
     * Creates the phone input and stores it in mFirstInput before attaching listeners. Finishing
     * input with exactly 11 characters requests a captcha, and each text change decides whether
     * the code button can be pressed. Redirect index 8.
     */
    private fun createFirstInput(): InputLayout {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as InputLayout
        } else {
            val inputLayout = InputLayout(
                context,
                1,
                MDKTools.getString("input_phone_number_bind"),
                6
            )
            mFirstInput = inputLayout
            // Fires the captcha request only when the field holds 11 characters and no countdown
            // is running, so pressing done again during a countdown sends nothing.
            inputLayout.setFinishInputListener(object : TimeEditorActionListener() {
                @JvmField
                var m__m: RuntimeDirector? = null
                override fun onSingleEditorAction(
                    textView: TextView?, actionId: Int,
                    keyEvent: KeyEvent?
                ): Boolean {
                    val runtimeDirector = m__m
                    return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(
                            0,
                            this,
                            arrayOf<Any?>(textView, Integer.valueOf(actionId), keyEvent)
                        ) as Boolean
                    } else if (textView?.text?.length == 11 && (mSecondInput == null || !mSecondInput!!.isOnTime)) {
                        // Request a captcha once a full 11-digit number has been entered
                        val json = JSONObject()
                        // Reads mFirstInput rather than textView; both refer to this input, since
                        // mFirstInput was assigned just above.
                        json.put("phone", mFirstInput?.text)
                        // On success the callback calls startTiming, which starts the countdown on
                        // the code input.
                        getInvocation("Login.PhoneRegister.GetCaptchaButton").invoke(
                            json,
                            object : INormalCallback {
                                @JvmField
                                var m__m: RuntimeDirector? = null
                                // Has no effect of its own; only a redirect for index 1 runs
                                // anything.
                                override fun onFailed(code: Int, e: java.lang.Exception) {
                                    val runtimeDirector = m__m
                                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                        runtimeDirector.invocationDispatch(
                                            1,
                                            this as Any,
                                            arrayOf<Any?>(Integer.valueOf(code), e)
                                        )
                                    }
                                }

                                override fun onSuccess(message: String) {
                                    val runtimeDirector = m__m
                                    // The same redirect check written the other way round: the
                                    // local body runs when m__m is null or does not redirect index
                                    // 0.
                                    if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
                                        startTiming()
                                    } else {
                                        runtimeDirector.invocationDispatch(
                                            0,
                                            this as Any,
                                            arrayOf<Any?>(message)
                                        )
                                    }
                                }
                            })
                        // Returning false leaves the editor action unconsumed, so the default
                        // handling still runs; the other branch returns false as well.
                        false
                    } else {
                        false
                    }
                }
            })
            // While the countdown runs (isOnTime), text changes leave the code button untouched,
            // so it keeps its countdown state.
            setInputFilter(inputLayout, object : SimpleLayout.InputListener {
                @JvmField
                var m__m: RuntimeDirector? = null
                override fun onTextChanged(text: String) {
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(
                            0,
                            this,
                            arrayOf<Any?>(text)
                        )
                    } else if (mSecondInput == null || !mSecondInput!!.isOnTime) {
                        // The code button is only active for an 11-digit number
                        if (TextUtils.isEmpty(text) || text.length != 11) {
                            // Any length other than 11 greys the button and makes it unclickable;
                            // for example, 10 characters gives TEXT_INTERACT_DEFAULT and
                            // isClickable false. Both returns leave the handler the same way,
                            // whether or not mSecondInput exists yet.
                            val secondInput = mSecondInput
                            if (secondInput != null) {
                                secondInput.tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_DEFAULT)
                            }
                            val secondInputAgain = mSecondInput
                            if (secondInputAgain != null) {
                                secondInputAgain.tvCode?.isClickable = false
                                return
                            }
                            return
                        }
                        // Exactly 11 characters switches the button to TEXT_INTERACT_PRESS and
                        // makes it clickable. If createSecondInput has not run yet, mSecondInput
                        // is null and nothing changes.
                        val secondInput = mSecondInput
                        if (secondInput != null) {
                            secondInput.tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
                        }
                        val secondInputAgain = mSecondInput
                        if (secondInputAgain != null) {
                            secondInputAgain.tvCode?.isClickable = true
                        }
                    }
                }
            })
            inputLayout
        }
    }

    /**
     * Creates the code input and stores it in mSecondInput. It wires submission on the editor
     * action, re-enabling of the code button when the countdown ends, and manual code requests.
     * The code button starts unclickable. Redirect index 9.
     */
    private fun createSecondInput(): InputLayout {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY) as InputLayout
        } else {
            val inputLayout = InputLayout(
                context,
                2,
                MDKTools.getString("passport_input_code_number")
            )
            mSecondInput = inputLayout
            // This lambda checks the companion m__m under index 13 and dispatches with a null
            // receiver, passing this layout as the first argument.
            inputLayout.setFinishInputListener(TextView.OnEditorActionListener { view: TextView?, actionId: Int, keyEvent: KeyEvent? ->
                val lambdaDirector = m__m
                if (lambdaDirector != null && lambdaDirector.isRedirect(13)) {
                    return@OnEditorActionListener lambdaDirector.invocationDispatch(
                        13,
                        null as Any?,
                        arrayOf<Any?>(
                            this@PhoneRegisterLayout,
                            view,
                            Integer.valueOf(actionId),
                            keyEvent
                        )
                    ) as Boolean
                }
                // Submits only when the code is exactly 6 characters; for example, 5 characters
                // returns false and sends nothing. The !! depends on mSecondInput having been
                // assigned before this listener was attached.
                if (mSecondInput!!.text.length != 6) {
                    return@OnEditorActionListener false
                }
                val json = JSONObject()
                json.put("phone", mFirstInput?.text)
                json.put("captcha", mSecondInput?.text)
                // Uses the same key and payload shape as the main button's click, so pressing done
                // on a 6-character code does what tapping register-and-login does, with the added
                // length check.
                getInvocation("Login.PhoneRegister.RegisterAndLoginButton").invoke(
                    json,
                    null
                )
                false
            })
            // Runs when the countdown ends and checks the companion m__m under index 14. The code
            // button becomes clickable again only if the phone field still holds 11 characters;
            // otherwise it waits for the phone text listener to enable it.
            inputLayout.setTimeFinishListener {
                val lambdaDirector = m__m
                if (lambdaDirector != null && lambdaDirector.isRedirect(14)) {
                    lambdaDirector.invocationDispatch(
                        14,
                        null as Any?,
                        arrayOf<Any?>(this@PhoneRegisterLayout)
                    )
                } else if (!TextUtils.isEmpty(mFirstInput!!.text) && mFirstInput!!
                        .text.length == 11
                ) {
                    val secondInput = mSecondInput
                    if (secondInput != null) {
                        secondInput.tvCode?.isClickable = true
                    }
                }
            }
            // Click handler for the code button. It sends the phone without checking its length;
            // the only length gate is the isClickable state set by the other listeners.
            inputLayout.setCodeClickListener(object : TimeClickListener() {
                @JvmField
                var m__m: RuntimeDirector? = null
                override fun onSingleClick(view: View?) {
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(
                            0,
                            this,
                            arrayOf<Any?>(view)
                        )
                        return
                    }
                    val json = JSONObject()
                    json.put("phone", mFirstInput?.text)
                    getInvocation("Login.PhoneRegister.GetCaptchaButton").invoke(
                        json,
                        object : INormalCallback {
                            @JvmField
                            var m__m: RuntimeDirector? = null
                            override fun onFailed(code: Int, e: java.lang.Exception) {
                                val runtimeDirector = m__m
                                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                    runtimeDirector.invocationDispatch(
                                        1,
                                        this as Any,
                                        arrayOf<Any?>(Integer.valueOf(code), e)
                                    )
                                }
                            }

                            // A successful request starts the countdown through startTiming, just
                            // as in the phone input's handler.
                            override fun onSuccess(message: String) {
                                val runtimeDirector = m__m
                                if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
                                    startTiming()
                                } else {
                                    runtimeDirector.invocationDispatch(
                                        0,
                                        this as Any,
                                        arrayOf<Any?>(message)
                                    )
                                }
                            }
                        })
                }
            })
            // Stays disabled until the phone input reports 11 characters or a countdown ends with
            // an 11-character phone.
            inputLayout.tvCode?.isClickable = false
            // The cast requires InputLayout to already carry LinearLayout.LayoutParams. The 20
            // design-pixel top margin is then applied, and requestLayout makes it take effect.
            val layoutParams = inputLayout.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = ScreenUtils.getDesignPx(context, 20f)
            inputLayout.requestLayout()
            inputLayout
        }
    }

    /**
     * Callback contract with an abstract login taking two strings and an overridable getCaptcha.
     */
    abstract class Action {
        abstract fun login(first: String?, second: String?)

        /**
         * The default body does nothing unless this class's own companion m__m redirects index 0.
         */
        open fun getCaptcha(phone: String?) {
            val runtimeDirector = m__m
            if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
                return
            }
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(phone))
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Current game resource map for the all key, loaded in getContentView before the inputs are
     * built. Reading it earlier throws, because it is lateinit.
     */
    lateinit var resource: Map<String, String>
    var action: Action? = null
    /**
     * Builds the content in a fixed order: phone input, code input, agreement row, then the main
     * button. It also registers back and close handlers through setBackOnClickListener and
     * setCloseOnClickListener. exts is only forwarded on redirect index 6.
     */
    override fun getContentView(vararg exts: Any): View {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, arrayOf<Any?>(exts)) as View
        } else {
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.VERTICAL
            linearLayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            resource = MDKConfig.getInstance().getCurrentGameResource("all")
            // This order sets the on-screen order. The first input's listeners null-check
            // mSecondInput, which the next line assigns.
            linearLayout.addView(createFirstInput())
            linearLayout.addView(createSecondInput())
            // Agreement row whose two links each send an empty JSONObject to their own invocation
            // key, with no callback.
            userAgreement = UserAgreementView(context).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                action = (object : UserAgreementView.Action {
                    @JvmField
                    var m__m: RuntimeDirector? = null

                    override fun userAgreement() {
                        val runtimeDirector = m__m
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
                            return
                        }
                        val dataInterface = getInvocation("Login.PhoneRegister.UserAgreement")
                        dataInterface.invoke(JSONObject(), null)
                    }

                    override fun privacy() {
                        val runtimeDirector = m__m
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                            return
                        }
                        val dataInterface = getInvocation("Login.PhoneRegister.UserPrivacy")
                        dataInterface.invoke(JSONObject(), null)
                    }

                })
            }.also {
                linearLayout.addView(it)
            }
            // Sends the opposite of the current selected() state: if selected() is true the
            // payload is checked false, otherwise checked true. Unlike the other lambdas here,
            // this one has no redirect check.
            userAgreement.setOnIconSelectListener {
                val json = JSONObject()
                var checked = true
                if (userAgreement.selected()) checked = false
                json.put("checked", checked)
                val dataInterface = getInvocation("Login.PhoneRegister.UserAgreementCheckBox")
                dataInterface.invoke(json, null)
            }
            // Main button, 78 getPx units high with an 8 design-pixel bottom margin. Its label
            // comes from getText under the same key its click invokes.
            linearLayout.addView(MainStyleButton(context).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(78)).apply {
                    bottomMargin = ScreenUtils.getDesignPx(context, 8f)
                }
                setOnClickListener(object : TimeClickListener() {
                    @JvmField
                    var m__m: RuntimeDirector? = null

                    override fun onSingleClick(view: View?) {
                        val runtimeDirector = m__m
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(view))
                            return
                        }
                        // Sends whatever phone and captcha text are present, without the 11- and
                        // 6-character checks that the editor handlers apply.
                        val json = JSONObject()
                        json.put("phone", mFirstInput?.text)
                        json.put("captcha", mSecondInput?.text)
                        val dataInterface = getInvocation("Login.PhoneRegister.RegisterAndLoginButton")
                        dataInterface.invoke(json, null)
                    }

                })
                setText(getText("Login.PhoneRegister.RegisterAndLoginButton"))
            })

            // Back and close each forward an empty payload to their own key; as lambdas they check
            // the companion m__m under indices 11 and 12.
            setBackOnClickListener { view: View? ->
                val lambdaDirector = m__m
                if (lambdaDirector != null && lambdaDirector.isRedirect(11)) {
                    lambdaDirector.invocationDispatch(
                        11,
                        null as Any?,
                        arrayOf<Any?>(this@PhoneRegisterLayout, view)
                    )
                } else {
                    val dataInterface = getInvocation("Login.PhoneRegister.BackButton")
                    dataInterface.invoke(JSONObject(), null)
                }
            }
            setCloseOnClickListener { view: View? ->
                val lambdaDirector = m__m
                if (lambdaDirector != null && lambdaDirector.isRedirect(12)) {
                    lambdaDirector.invocationDispatch(
                        12,
                        null as Any?,
                        arrayOf<Any?>(this@PhoneRegisterLayout, view)
                    )
                } else {
                    val dataInterface = getInvocation("Login.PhoneRegister.CloseButton")
                    dataInterface.invoke(JSONObject(), null)
                }
            }
            linearLayout
        }
    }

    /**
     * Starts the code input's countdown, moves focus to it and hides the keyboard. The context
     * must be an Activity, or the cast throws ClassCastException. Called from both captcha success
     * callbacks; redirect index 7.
     */
    fun startTiming() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY)
            return
        }
        mSecondInput?.startTiming()
        mSecondInput?.requestFocus()
        Tools.hideKeyboard(context as Activity)
    }

    /**
     * Returns the elements manager registered for the Login.PhoneRegister interface event, the
     * same prefix that every invocation key in this class uses. Redirect index 10.
     */
    override fun getElementsManager(): IElementsManager {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY)
                    as IElementsManager
        } else ReplaceableUIManager.getInterfaceEvent("Login.PhoneRegister")
            .elementsManager()
    }

    /**
     * Shared m__m checked by this class's methods and by the back, close, editor and countdown-end
     * lambdas; while it is null, each runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
