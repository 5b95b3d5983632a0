/*
 * Builds a login panel with a main auth button, an agreement checkbox next to a sentence whose
 * agreement and privacy names can be tapped, and a link to another login method. Every tap is
 * routed to an element from getElementsManager, looked up by a "Login.MiYouSheLogin.*" key, whose
 * invocation gets a JSON payload. The shared isClickEnable flag, flipped by disableAllClicks and
 * enableAllClicks, is checked by every tap handler except the checkbox's own toggle. showLoading
 * animates the button text by showing one, two or three dots in turn, and runs until stopLoading
 * cancels the animator.
 */
package com.landaRen.sdk.platform.module.login.auth

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.LeftImageButton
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

class AuthLoginLayout(context: Context) : SimpleLayout(context, false, WRAP_CONTENT) {

    interface OnActionListener {
        fun onClose()

        fun authLoginClick(isAgreeChecked: Boolean)

        fun otherLoginClick()

        fun onUserAgreementClick()

        fun onUserPrivacyClick()
    }

    /**
     * Assigned only inside getContentView, so isUserAgreementChecked and setAgreementCheck throw
     * UninitializedPropertyAccessException if called before the content view is built.
     */
    private lateinit var userAgreementCheck: ImageView
    /**
     * Null until the content view is built; until then, showLoading and stopLoading leave the
     * button text alone.
     */
    private var authButton: LeftImageButton? = null
    private var listener: OnActionListener? = null
    /**
     * Keeps the running text animator so that stopLoading can reach and cancel it.
     */
    private var loadingAnim: ValueAnimator? = null
    private var isClickEnable = true

    override fun getContentView(): View {
        // The close tap is ignored while clicks are disabled; otherwise the close element's
        // invocation receives an empty JSON object.
        setCloseOnClickListener {
            if (!isClickEnable) {
                return@setCloseOnClickListener
            }
            elementsManager.getElement("Login.MiYouSheLogin.CloseButton").invocation.invoke(
                JSONObject(), null
            )
        }

        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        // The call order fixes the vertical stacking: button, then the agreement row, then the
        // other-login link.
        createAuthLoginButton(context, layout)
        initUserAgreementLayout(context, layout)
        createOtherLoginView(context, layout)
        return layout
    }

    private fun createAuthLoginButton(context: Context, parent: LinearLayout) {
        authButton = LeftImageButton(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, getPx(88)).apply {
                setMargins(0, getPx(16), 0, 0)
            }
            // The same element key supplies both the label and the click invocation.
            text = elementsManager.getElement("Login.MiYouSheLogin.MiYouSheLoginButton").text
            setTextSize(
                ScreenUtils.getDesignPx(this@AuthLoginLayout.context, Text.SIZE_28).toFloat()
            )
            val icon = DrawableUtils.getDrawable(
                context,
                Icon.getIconPath("sdk/img/login_method_mibbs_default.png"),
                getPx(44),
                getPx(44)
            )
            // setCompoundDrawables draws a drawable only if its bounds are set, so the bounds are
            // taken from the icon's minimum size.
            icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
            setCompoundDrawables(icon, null, null, null)
            compoundDrawablePadding = getPx(8)
            gravity = Gravity.CENTER
            setOnClickListener(object : TimeClickListener() {
                override fun onSingleClick(v: View) {
                    if (!isClickEnable) {
                        return
                    }
                    elementsManager.getElement("Login.MiYouSheLogin.MiYouSheLoginButton")
                        .invocation.invoke(JSONObject(), null)
                }
            })
        }
        parent.addView(authButton)
    }

    private fun createOtherLoginView(context: Context, parent: LinearLayout) {
        val otherLoginText = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                setMargins(0, getPx(24), 0, 0)
            }
            text =
                elementsManager.getElement("Login.MiYouSheLogin.LoginOtherAccountButton").text
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getPx(Text.SIZE_28).toFloat()
            )
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            setOnClickListener {
                if (!isClickEnable) {
                    return@setOnClickListener
                }
                elementsManager.getElement("Login.MiYouSheLogin.LoginOtherAccountButton")
                    .invocation.invoke(
                        JSONObject(), null
                    )
            }
        }
        parent.addView(otherLoginText)
    }

    private fun initUserAgreementLayout(context: Context, parent: LinearLayout) {
        val layout = LinearLayout(context).apply {
            layoutParams =
                LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    setMargins(
                        0,
                        getPx(8),
                        0,
                        0
                    )
                }
            orientation = LinearLayout.HORIZONTAL
        }

        userAgreementCheck = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                WRAP_CONTENT, WRAP_CONTENT
            )
            setPadding(0, getPx(16), getPx(6), getPx(16))
            (layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_VERTICAL
            // The selected state is flipped first, so the "checked" value sent to the element is
            // the new state. If building the JSON fails, the flip stays but nothing is invoked.
            setOnClickListener {
                this@AuthLoginLayout.userAgreementCheck.isSelected =
                    !this@AuthLoginLayout.userAgreementCheck.isSelected
                try {
                    val extraJson = JSONObject().apply {
                        put("checked", this@AuthLoginLayout.userAgreementCheck.isSelected)
                    }
                    elementsManager.getElement("Login.MiYouSheLogin.UserAgreementCheckBox")
                        .invocation.invoke(extraJson, null)
                } catch (ignore: JSONException) {
                }
            }
            // The starting checked state comes from the element, not from any earlier state of
            // this view.
            isSelected =
                elementsManager.getElement("Login.MiYouSheLogin.UserAgreementCheckBox").isChecked
        }
        layout.addView(userAgreementCheck)

        // A null name becomes an empty string, so the format call and the indexOf span lookups
        // below still get a String.
        val argument = elementsManager.getElement("Login.MiYouSheLogin.UserAgreement").text
            ?: ""
        val privacy = elementsManager.getElement("Login.MiYouSheLogin.UserPrivacy").text ?: ""
        val textContent = StringUtils.safeFormat(
            elementsManager.getElement("Login.MiYouSheLogin.UserAgreementTip").text,
            argument,
            privacy
        )

        val span = SpannableString(textContent)
        // Each span covers the first match of its name in the formatted text, e.g. "Terms" found
        // at 9 gives the range 9..14. If a name is not found, indexOf gives -1 and setSpan throws.
        // runCatching swallows that, and because both spans share one block, a failure on the
        // first also skips the second.
        kotlin.runCatching {
            span.setSpan(
                object : UserAgreementView.TextClick() {
                    override fun onClick(widget: View) {
                        // A tap on either link is ignored while clicks are disabled.
                        if (!isClickEnable) return
                        elementsManager.getElement("Login.MiYouSheLogin.UserAgreement").invocation.invoke(
                            JSONObject(), null
                        )
                    }
                }, textContent.indexOf(argument),
                textContent.indexOf(argument) + argument.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            span.setSpan(
                object : UserAgreementView.TextClick() {
                    override fun onClick(widget: View) {
                        if (!isClickEnable) return
                        elementsManager.getElement("Login.MiYouSheLogin.UserPrivacy").invocation.invoke(
                            JSONObject(), null
                        )
                    }
                }, textContent.indexOf(privacy),
                textContent.indexOf(privacy) + privacy.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val content = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                WRAP_CONTENT, WRAP_CONTENT
            )
            (layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_VERTICAL
            setPadding(0, getPx(16), 0, getPx(16))
            setTextColor(UIConfigCenter.Colors.BODY_TEXT)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getPx(Text.SIZE_28).toFloat()
            )
            this.text = span
            // 透明点击高亮色
            setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent))
            // Without a link movement method, taps on the spans would not reach their onClick
            // handlers.
            movementMethod = LinkMovementMethod.getInstance()
        }
        layout.addView(content)
        parent.addView(layout)

        // Posted so that it runs after layout, when measuredHeight and lineCount hold real values.
        // The 32 subtracted below is the 16 top and 16 bottom padding of the text view. For
        // example, a height of 112 over 2 lines gives (112 − 32) / 2 = 40. A count of 0 or 1
        // divides by 1.
        userAgreementCheck.post {
            //计算每行文字的高度
            val textHeight = (content.measuredHeight - getPx(32)) / if (content.lineCount > 1) {
                content.lineCount
            } else {
                1
            }
            // Both radio images are scaled to the height of one line, so the checkbox matches a
            // single line of text at any line count.
            userAgreementCheck.setImageDrawable(
                DrawableUtils.newSelectedDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/img/radiobtn_default.png"),
                        textHeight.toFloat(),
                        textHeight.toFloat()
                    ),
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/img/radiobtn_pressed.png"),
                        textHeight.toFloat(),
                        textHeight.toFloat()
                    )
                )
            )
        }
    }

    /**
     * Sets only the flag; the views stay enabled, and every tap handler except the checkbox toggle
     * checks the flag itself.
     */
    fun disableAllClicks() {
        isClickEnable = false
    }

    fun enableAllClicks() {
        isClickEnable = true
    }

    /**
     * Reads the ImageView's selected state, which tracks taps and setAgreementCheck, not the
     * element's isChecked.
     */
    fun isUserAgreementChecked(): Boolean {
        return userAgreementCheck.isSelected
    }

    fun setActionListener(listener: OnActionListener?) {
        this.listener = listener
    }

    /**
     * Changes only the visual state; unlike a tap, no element invocation is made.
     */
    fun setAgreementCheck(checkStatus: Boolean) {
        userAgreementCheck.isSelected = checkStatus
    }

    @SuppressLint("SetTextI18n")
    fun showLoading(loadingText: String) {
        // Text without a trailing "..." is shown as is, and no animator is created.
        if (loadingText.endsWith("...").not()) {
            authButton?.setText(loadingText)
            return
        }

        val text0 = SpannableString(loadingText)
        val text1 = SpannableString(loadingText)
        val text2 = SpannableString(loadingText)
        val text3 = SpannableString(loadingText)

        // 完全透明的白色，用于隐藏部分省略号
        val foregroundColorSpan = ForegroundColorSpan(0x00FFFFFF)
        // 找到...在loadingText的位置。
        val index = loadingText.lastIndexOf("...")

        // Because the text ends with "...", index is length minus 3. For "Loading..." (length 10,
        // index 7), text0 hides 7..10 (all dots), text1 hides 8..10, text2 hides 9..10, and text3
        // shows all three. If setSpan throws, the remaining copies are left unhidden.
        kotlin.runCatching {
            text0.setSpan(
                foregroundColorSpan,
                index,
                loadingText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text1.setSpan(
                foregroundColorSpan,
                index + 1,
                loadingText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text2.setSpan(
                foregroundColorSpan,
                index + 2,
                loadingText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val array = listOf(
            text0, text1, text2, text3
        )

        // The value runs 0 to 4 over 1600 ms and repeats forever (-1). Each frame lasts about 400
        // ms, and the closing value 4 maps back to text0 through pos % 4.
        loadingAnim = ValueAnimator.ofInt(0, 4).setDuration(1600).apply {
            repeatCount = -1
            addUpdateListener({
                val pos = it.animatedValue as Int
                authButton?.setText(array[pos % array.size])
            })
            start()
        }
    }

    /**
     * The listeners are removed before cancelling, so no further frame can set the button text.
     * Null or empty content leaves the last shown frame on the button.
     */
    fun stopLoading(content: String? = "") {
        loadingAnim?.removeAllUpdateListeners()
        loadingAnim?.cancel()
        if (!content.isNullOrEmpty()) authButton?.text = content
    }

    /**
     * Looked up on every call; each element key used in this class begins with this interface
     * name.
     */
    override fun getElementsManager(): IElementsManager {
        return ReplaceableUIManager.getInterfaceEvent("Login.MiYouSheLogin").elementsManager()
    }
}
