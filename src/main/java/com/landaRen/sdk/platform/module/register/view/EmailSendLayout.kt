/*
 * Builds a vertical email form inside SimpleLayout with a grey notice TextView, an InputLayout for
 * an email address with a tappable code text, and a main button labelled from "register_login".
 * Editor actions and code taps are forwarded to the owner's Action, and the main button's click
 * listener comes in through setMainStyleListener. The view fields stay null until getContentView
 * creates them, so every helper guards against null. setNoticeText updates the notice, can enlarge
 * the background, and rewraps the text after the next layout pass. startTiming focuses the input,
 * starts its timer and hides the keyboard.
 */
package com.landaRen.sdk.platform.module.register.view

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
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
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.TimeEditorActionListener

/**
 * smallHeight picks the height passed to SimpleLayout. It uses getSmallHeight by default and
 * getLayoutHeight when false.
 */
class EmailSendLayout(context: Context, smallHeight: Boolean = true) : SimpleLayout(
    context, false, true,
    if (smallHeight)
        ScreenUtils.getSmallHeight(context)
    else ScreenUtils.getLayoutHeight(context)

) {

    var tvNotice: TextView? = null
    var emailInput: InputLayout? = null
    var btMainStyle: MainStyleButton? = null
    /**
     * Set by the owner. While it is null, editor actions and code taps are silently ignored.
     */
    var action: Action? = null

    override fun getContentView(vararg exts: Any?): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        val contentParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        //布局大小
        contentParams.leftMargin = getPx(40)
        contentParams.rightMargin = getPx(40)
        contentParams.topMargin = getPx(10)
        linearLayout.layoutParams = contentParams

        //提示语
        tvNotice = TextView(context)
        val noticeParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        tvNotice!!.setLayoutParams(noticeParams)

        //内容大小
        tvNotice!!.setTextColor(-0x99999A)
        tvNotice!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_22).toFloat())
        linearLayout.addView(tvNotice)

        //输入框
        val empty = MDKTools.getString("captcha_mail_empty")
        emailInput = InputLayout(context, InputLayout.TYPE_CODE, empty)
        emailInput!!.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

        //input回调
        emailInput?.setFinishInputListener(object : TimeEditorActionListener() {
            override fun onSingleEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?,
            ): Boolean {
                if (action != null) {
                    // Passes the input's current text, which may be null, to the owner when the
                    // keyboard action fires.
                    action!!.inputFinish(emailInput?.text)
                }
                return false
            }
        })
        // This cast requires InputLayout to already carry LinearLayout.LayoutParams. A null or
        // different params type would throw here.
        val inputLayoutParams = emailInput?.layoutParams as LinearLayout.LayoutParams
        inputLayoutParams.topMargin = getPx(32)

        //点击发送验证码样式
        emailInput?.tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
        emailInput?.tvCode?.isClickable = true

        //点击回调
        emailInput?.setCodeClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                if (action != null) {
                    action!!.sendCode()
                }
            }
        })
        linearLayout.addView(emailInput)


        //确定按钮
        btMainStyle = MainStyleButton(context)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtils.getDesignPx(context, 78.0f)
        )
        params.topMargin = getPx(40)
        btMainStyle?.layoutParams = params
        linearLayout.addView(btMainStyle)

        //确定按钮内容
        btMainStyle?.text = MDKTools.getString("register_login")

        return linearLayout
    }

    /**
     * Calling this before getContentView has built the button does nothing, and the listener is
     * dropped.
     */
    fun setMainStyleListener(listener: View.OnClickListener) {
        if (btMainStyle != null) btMainStyle!!.setOnClickListener(listener)
    }

    fun setNoticeText(text: String, changeHeight: Boolean = false) {
        // Empty text returns early and leaves the previous notice in place, including its height
        // and wrapping.
        if (TextUtils.isEmpty(text)) return
        if (tvNotice != null) tvNotice!!.text = text
        if (changeHeight) {
            if (tvNotice != null) {
                // Posting waits until the new text is laid out, so lineCount is accurate. At two
                // or more lines the background grows to 9/10 of the layout height, for example
                // 1000 px becomes 900 px.
                tvNotice!!.post(Runnable {
                    if (tvNotice!!.lineCount >= 2) setBgHeight(
                        ScreenUtils.getLayoutHeight(context) * 9 / 10
                    )
                })
            }
        }
        if (tvNotice != null) {
            // Each call adds a new one-shot listener. It removes itself on the first global
            // layout, then replaces the text with autoSplitText's result for the measured view.
            tvNotice!!.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    if (tvNotice != null && tvNotice!!.viewTreeObserver != null)
                        tvNotice!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    tvNotice?.text =
                        StringUtils.autoSplitText(
                            tvNotice
                        )
                }
            })
        }
    }

    fun startTiming() {
        // Focus comes first, then the input's timer, then the keyboard is hidden. The cast
        // requires the context to be an Activity.
        emailInput?.requestFocus()
        emailInput?.startTiming()
        Tools.hideKeyboard(context as Activity)
    }

    /**
     * The owner implements this: sendCode runs on a code tap, and inputFinish receives the email
     * text on an editor action.
     */
    interface Action {
        fun sendCode()
        fun inputFinish(text: String?)
    }

}
