/*
 * Builds a phone-binding form with a notice line, a phone input, a verification-code input with
 * its own timer, and a bind button, stacked vertically. getContentView creates these views and
 * wires their callbacks, storing the two inputs in mLlphone and mLlCode, which stay null until it
 * runs. User actions go to mListener: onCaptcha asks for a code for the typed phone, and
 * onEnterGame submits phone and code. The code button is clickable only while the phone holds 11
 * characters and the code input's isOnTime flag is false.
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
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.TimeEditorActionListener

class BindPhoneLayout(
  context: Context,
  notice: String = "",
  back: Boolean = false,
  bottom: Boolean = true,
  buttonText: String = "",
) : SimpleLayout(context, false, back, false, -2, -2, notice, bottom, buttonText) {
  @JvmField
  var mLlphone: InputLayout? = null
  @JvmField
  var mLlCode: InputLayout? = null
  @JvmField
  var mListener: ActionListener? = null
  fun setListener(listener: ActionListener) {
    mListener = listener
  }

  /**
   * Focus moves to the code field so the user continues there after both values are filled in.
   */
  fun setPhoneAndCode(phone: String, code: String?) {
    mLlphone?.text = phone
    mLlCode?.text = code
    mLlCode?.requestFocus()
  }

  /**
   * Hides the keyboard through an Activity cast, so this layout must be created with an Activity
   * context or the cast throws.
   */
  fun startTiming() {
    mLlCode?.requestFocus()
    mLlCode?.startTiming()
    Tools.hideKeyboard(context as Activity)
  }

  override fun getContentView(vararg exts: Any?): View {
    val contentView = LinearLayout(context)
    contentView.orientation = LinearLayout.VERTICAL
    contentView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
    val noticeTv = TextView(context)
    noticeTv.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
    noticeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
    // If exts[0] renders as an empty string, the BindManager notice is used. A null exts[0]
    // renders as "null", which is not empty.
    noticeTv.text = MDKTools.getString(
      if (TextUtils.isEmpty(
          exts[0].toString()
        )
      ) BindManager.getInstance().notice else exts[0].toString()
    )
    contentView.addView(noticeTv)
    mLlphone = InputLayout(context, InputLayout.TYPE_PHONE, MDKTools.getString("input_phone_number_bind"), EditorInfo.IME_ACTION_DONE)
    mLlphone!!.setFinishInputListener(object : TimeEditorActionListener() {
      override fun onSingleEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?
      ): Boolean {
        // The keyboard's done action requests a code only for exactly 11 characters while no timer
        // runs. Returning false lets the default editor handling still run.
        if (v != null && v.text != null && v.text.length == 11 && mListener != null && !mLlCode!!.isOnTime
        ) {
          mListener?.onCaptcha(mLlphone?.text)
        }
        return false
      }
    })
    val phoneLp = mLlphone!!.layoutParams as LinearLayout.LayoutParams
    phoneLp.topMargin = getPx(24)
    mLlphone!!.setInputListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // While the timer runs, phone edits must not re-enable the code button; the time-finish
        // listener restores it instead.
        if (mLlCode!!.isOnTime) {
          return
        }
        // For example, ten typed digits give the default colour and an unclickable button, and the
        // eleventh digit switches to the pressed colour and makes it clickable.
        if (TextUtils.isEmpty(s) || s.length != 11) {
          if (mLlCode != null && mLlCode!!.tvCode != null) {
            mLlCode!!.tvCode.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_DEFAULT)
          }
          if (mLlCode != null && mLlCode!!.tvCode != null) {
            mLlCode!!.tvCode.isClickable = false
          }
        } else {
          if (mLlCode != null && mLlCode!!.tvCode != null) {
            mLlCode!!.tvCode.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
          }
          if (mLlCode != null && mLlCode!!.tvCode != null) {
            mLlCode!!.tvCode.isClickable = true
          }
        }
      }

      override fun afterTextChanged(s: Editable) {}
    })
    contentView.addView(mLlphone)
    // The phone listeners above dereference mLlCode with !!, so they must not fire before this
    // assignment.
    mLlCode = InputLayout(context, InputLayout.TYPE_CODE, MDKTools.getString("passport_input_code_number"))
    contentView.addView(mLlCode)
    val lp = mLlCode!!.layoutParams
    (lp as LinearLayout.LayoutParams).topMargin = ScreenUtils.getDesignPx(context, 16f)
    mLlCode!!.requestLayout()
    mLlCode!!.setCodeClickListener(object : TimeClickListener() {
      override fun onSingleClick(v: View?) {
        if (mListener != null) {
          mListener?.onCaptcha(mLlphone?.text)
        }
      }
    })
    // Submitting from the keyboard needs exactly 6 code characters, while the bind button below
    // submits with no length check.
    mLlCode!!.setFinishInputListener { v, actionId, event ->
      if (mLlCode?.text?.length == 6) {
        if (mListener != null) {
          mListener?.onEnterGame(mLlphone?.text, mLlCode?.text)
        }
      }
      false
    }
    // When the timer ends, the button is re-enabled only if the phone still has 11 characters;
    // otherwise the phone watcher enables it later.
    mLlCode!!.setTimeFinishListener {
      if (!TextUtils.isEmpty(mLlphone?.text) && mLlphone?.text?.length == 11) {
        mLlCode?.tvCode?.isClickable = true
      }
    }
    // Starts unclickable because the phone field starts empty.
    mLlCode?.tvCode?.isClickable = false
    val loginIb = MainStyleButton(context)
    val loginLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(context, 78f))
    loginLp.topMargin = getPx(24)
    loginIb.layoutParams = loginLp
    loginIb.id = ID_BIND
    loginIb.setOnClickListener {
      mListener?.onEnterGame(mLlphone?.text, mLlCode?.text)
    }
    // exts[2] must be a String or the cast throws. An empty value falls back to the "bind"
    // resource text.
    val btnMsg = exts[2] as String
    val btMsgContent =
      if (btnMsg.isEmpty()) MDKTools.getString("bind") else btnMsg
    loginIb.text = btMsgContent
    contentView.addView(loginIb)
    return contentView
  }

  interface ActionListener {
    fun onCaptcha(mobile: String?)
    fun onEnterGame(mobile: String?, captcha: String?)
  }

  companion object {
    const val ID_BIND = 1
    const val ID_BIND_EMAIL = 2
  }
}
