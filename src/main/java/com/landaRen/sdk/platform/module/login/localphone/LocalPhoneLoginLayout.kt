/*
 * Builds the one-tap phone login screen as a vertical column: a slogan and a phone-number line,
 * the main login button, an agreement row with a checkbox and linked policy titles, and a link to
 * other login methods. Every label, the checkbox's starting state and every click action are
 * looked up by key in the "Login.FlashLogin" elements manager. Clicks are forwarded to each
 * element's invocation with a JSON payload. getContentView must run before the agreement
 * accessors, because it is the only path that creates the checkbox.
 */
package com.landaRen.sdk.platform.module.login.localphone

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.common.view.UserAgreementView
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.TimeClickListener
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONException
import org.json.JSONObject

/**
 * 本机登录layout
 */
@SuppressLint("ViewConstructor")
class LocalPhoneLoginLayout(context: Context, back: Boolean) :
    SimpleLayout(context, back, LinearLayout.LayoutParams.WRAP_CONTENT) {
    var listener: OnActionListener? = null
    /**
     * Null until getContentView has run createLoginButton.
     */
    var loginButton: MainStyleButton? = null
    /**
     * Assigned only in initUserAgreementLayout, so setAgreementCheck and isUserAgreementChecked
     * throw if called before getContentView.
     */
    private lateinit var userAgreementCheck: ImageView
    /**
     * All "Login.FlashLogin.*" lookups in this class go through this manager, so swapping it
     * changes every text and action on the screen.
     */
    override fun getElementsManager(): IElementsManager
        = ReplaceableUIManager.getInterfaceEvent("Login.FlashLogin")
            .elementsManager()

    //按钮
    private fun createLoginButton(context: Context, container: LinearLayout) {

        loginButton = MainStyleButton(context)
        // Full width, 88 units tall via getPx, with 16 units of margin above and below to separate
        // it from the tips and the agreement row.
        val loginButtonLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, getPx(88)
        )
        loginButtonLayoutParams.setMargins(
            0, getPx(16), 0, getPx(16)
        )
        loginButton?.layoutParams = loginButtonLayoutParams
        loginButton?.text = elementsManager.getElement("Login.FlashLogin.FlashLoginButton")
            .text
        // Unlike the other texts here, this uses the one-argument setTextSize with a design-px
        // value, not an explicit COMPLEX_UNIT_PX.
        loginButton?.setTextSize(
            ScreenUtils.getDesignPx(this.context, Text.SIZE_28).toFloat()
        )
        loginButton?.gravity = Gravity.CENTER
        loginButton?.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View) {
                // Back and close are frozen for 500 ms before the login action is invoked.
                freezeBackView(500L)
                freezeCloseView(500L)
                // The payload is an empty object, so the checkbox state is not sent with the login
                // click; it is reported separately by the checkbox element and read through
                // isUserAgreementChecked.
                elementsManager.getElement("Login.FlashLogin.FlashLoginButton")
                    .invocation
                    .invoke(JSONObject(), null)
            }
        })
        container.addView(loginButton)
    }

    //tips
    private fun createTips(context: Context, container: LinearLayout) {
        //slogan
        val sloganText = TextView(context)
        // Sizes are given in raw pixels from getPx, so they follow the same scale as the layout
        // margins.
        sloganText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24).toFloat())
        sloganText.setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        sloganText.text = elementsManager.getElement("Login.FlashLogin.SloganText")
            .text
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.setMargins(0, getPx(16), 0, 0)
        sloganText.layoutParams = layoutParams
        sloganText.gravity = Gravity.CENTER
        container.addView(sloganText)

        //phone
        val phoneText = TextView(context)
        // The phone line is larger (40 vs 24) and bold, sitting 4 units under the slogan.
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(40).toFloat())
        phoneText.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        phoneText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        val layoutParams2 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams2.setMargins(0, getPx(4), 0, 0)
        phoneText.layoutParams = layoutParams2
        phoneText.gravity = Gravity.CENTER
        phoneText.text = elementsManager.getElement("Login.FlashLogin.PhoneText")
            .text
        container.addView(phoneText)
    }

    fun setActionListener(listener: OnActionListener?) {
        this.listener = listener
    }

    /**
     * 协议CHeck
     */
    fun setAgreementCheck(checkStatus: Boolean) {
        // Sets state only; unlike a tap, it does not invoke the checkbox element.
        userAgreementCheck.isSelected = checkStatus
    }

    override fun getContentView(): View {
        // Close and back are wired here rather than in a constructor, so they take effect only
        // once the content view is built.
        setCloseOnClickListener {
            elementsManager.getElement("Login.FlashLogin.CloseButton")
                .invocation
                .invoke(JSONObject(), null)
        }
        setBackOnClickListener {
            elementsManager.getElement("Login.FlashLogin.BackButton")
                .invocation
                .invoke(JSONObject(), null)
        }
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        val contentLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        contentLayout.gravity = Gravity.CENTER_HORIZONTAL
        contentLayout.layoutParams = contentLayoutParams
        // Call order fixes the vertical order: tips, login button, agreement row, then the
        // other-login link.
        createTips(context, contentLayout)
        createLoginButton(context, contentLayout)
        initUserAgreementLayout(context, contentLayout)
        createOtherLoginView(context, contentLayout)
        return contentLayout
    }

    /**
     * 创建其他登录入口
     */
    private fun createOtherLoginView(context: Context, layout: LinearLayout) {
        val otherLoginView = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The 40-unit top margin spaces the link away from the agreement row above it.
        layoutParams.setMargins(0, getPx(40), 0, 0)
        otherLoginView.layoutParams = layoutParams
        otherLoginView.text = elementsManager.getElement("Login.FlashLogin.LoginOtherAccountButton")
            .text
        otherLoginView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        otherLoginView.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
        otherLoginView.setOnClickListener {
            elementsManager.getElement("Login.FlashLogin.LoginOtherAccountButton")
                .invocation
                .invoke(JSONObject(), null)
        }
        layout.addView(otherLoginView)
    }

    /**
     * 初始化 协议Layout
     * 最大难点 对齐CHeckBox
     */
    private fun initUserAgreementLayout(context: Context, container: LinearLayout) {
        val conentLayout = LinearLayout(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        conentLayout.layoutParams = layoutParams
        conentLayout.orientation = LinearLayout.HORIZONTAL
        userAgreementCheck = ImageView(context)
        val layoutParams2 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        userAgreementCheck.layoutParams = layoutParams2
        layoutParams2.gravity = Gravity.TOP
        // A 1-unit top pad nudges the icon onto the first text line, the right pad spaces it from
        // the text, and the 16-unit bottom pad leaves room under the row.
        userAgreementCheck.setPadding(0, getPx(1), getPx(4), getPx(16))
        userAgreementCheck.setOnClickListener {
            // The state is flipped before the payload is built, so "checked" carries the new
            // value.
            userAgreementCheck.isSelected = !userAgreementCheck.isSelected
            try {
                val jsonObject = JSONObject()
                jsonObject.put("checked", userAgreementCheck.isSelected)
                elementsManager.getElement("Login.FlashLogin.UserAgreementCheckBox")
                    .invocation
                    .invoke(jsonObject, null)
            } catch (ignored: JSONException) {
            }
        }
        // The starting state comes from the element, not from a stored preference in this class.
        userAgreementCheck.isSelected = elementsManager.getElement("Login.FlashLogin.UserAgreementCheckBox")
            .isChecked
        conentLayout.addView(userAgreementCheck)
        // A missing title falls back to an empty string so formatting and indexOf still get a
        // non-null value.
        val userTitle =
            elementsManager.getElement("Login.FlashLogin.UserAgreement")
                .text ?: ""
        val privacy =
            elementsManager.getElement("Login.FlashLogin.UserPrivacy")
                .text ?: ""
        val opertor = elementsManager.getElement("Login.FlashLogin.TelecomProtocol")
                .text ?: ""
        // The tip text is formatted with the three titles; the spans below find the titles inside
        // this result.
        val contentString = StringUtils.safeFormat(
            elementsManager
                .getElement("Login.FlashLogin.UserAgreementTip")
                .text, userTitle, privacy, opertor
        )

        val contentStringBuilder = SpannableString(contentString)

        // Each span covers the first place its title appears in the formatted text. If a title is
        // absent, indexOf gives -1 and setSpan throws; the catch stops any later spans from being
        // set while keeping earlier ones, and the text still shows unlinked.
        try {
            contentStringBuilder.setSpan(
                //用户协议带超链接
                object : UserAgreementView.TextClick() {
                    override fun onClick(widget: View) {
                        elementsManager.getElement("Login.FlashLogin.UserAgreement")
                            .invocation
                            .invoke(JSONObject(), null)
                    }
                },
                contentString.indexOf(userTitle),
                contentString.indexOf(userTitle) + userTitle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 设置用户个人隐私超链接
            contentStringBuilder.setSpan(
                object : UserAgreementView.TextClick() {
                    override fun onClick(widget: View) {
                        elementsManager.getElement("Login.FlashLogin.UserPrivacy")
                            .invocation
                            .invoke(JSONObject(), null)
                    }
                },
                contentString.indexOf(privacy),
                contentString.indexOf(privacy) + privacy.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 设置运营商协议
            contentStringBuilder.setSpan(
                object : UserAgreementView.TextClick() {
                    override fun onClick(widget: View) {
                        elementsManager.getElement("Login.FlashLogin.TelecomProtocol")
                            .invocation
                            .invoke(JSONObject(), null)
                    }
                },
                contentString.indexOf(opertor),
                contentString.indexOf(opertor) + opertor.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (ignored: Throwable) {
        }

        val contentTextView = TextView(context)

        val layoutParams3 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        layoutParams3.gravity = Gravity.TOP
        contentTextView.setPadding(0, 0, 0, 0)
        // Dropping font padding keeps measuredHeight close to the lines themselves, which the
        // per-line icon size below depends on.
        contentTextView.setIncludeFontPadding(false)
        contentTextView.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
        contentTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getPx(Text.SIZE_24).toFloat()
        )
        contentTextView.layoutParams = layoutParams3
        contentTextView.text = contentStringBuilder
        // A transparent highlight stops the tapped link from showing a colored block.
        contentTextView.highlightColor =
            ContextCompat.getColor(context, android.R.color.transparent)
        // Without a movement method, taps on the spans would not reach their onClick handlers.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()
        contentTextView.gravity = Gravity.TOP
        conentLayout.addView(contentTextView)
        container.addView(conentLayout)

        // Posted so it runs after layout, when lineCount and measuredHeight are known.
        userAgreementCheck.post {

            //获取文字所占行数
            val lineCount = contentTextView.lineCount

            //获取高度 高度除以行数等于字体高度
            val h = contentTextView.measuredHeight / Math.max(lineCount, 1)
            // The icon is square with side h. With a text height of 60 and 2 lines, h = 30, so it
            // matches one line and lines up with the first line. max(lineCount, 1) avoids dividing
            // by zero before any text is laid out.
            userAgreementCheck.setImageDrawable(
                DrawableUtils.newSelectedDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/img/radiobtn_default.png"),
                        h.toFloat(), h.toFloat()
                    ),
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/img/radiobtn_pressed.png"),
                        h.toFloat(), h.toFloat()
                    )
                )
            )
        }
    }

    /**
     * Read at login time to decide whether the user has agreed; it reflects both taps and
     * setAgreementCheck.
     */
    val isUserAgreementChecked: Boolean
        get() = userAgreementCheck.isSelected

    /**
     * 阻止多指触发
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Any event with more than one pointer is reported as handled and not passed to children,
        // so a second finger cannot press buttons or links; single-finger events go through
        // normally.
        return if (ev.pointerCount > 1) {
            true
        } else super.dispatchTouchEvent(ev)
    }

    interface OnActionListener {
        fun onClose()
        fun onBack()
        fun loginClick(isAgreeChecked: Boolean)
        fun otherLoginClick()
        fun onUserAgreementClick()
        fun onUserPrivacyClick()
        fun onOperatorAgreementClick()

    }
}
