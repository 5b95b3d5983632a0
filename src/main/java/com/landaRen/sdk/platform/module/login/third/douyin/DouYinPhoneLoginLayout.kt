/*
 * Builds the DouYin phone login panel as one vertical column: a bold tip, a main login button, an
 * agreement row with a check box and linked text, and an other-account link. The texts, the
 * initial check state and every click action come from elements looked up by "Login.DouYinLogin.*"
 * ids. Clicks do nothing directly; each one invokes its element with a JSON payload, which is
 * empty except for the check box, which sends its new state. Each method and handler first asks
 * the static m__m hook whether its index is redirected, and if so it hands the call to
 * invocationDispatch and skips its own body.
 */
package com.landaRen.sdk.platform.module.login.third.douyin

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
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
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class DouYinPhoneLoginLayout constructor(context: Context, isShowBack: Boolean) :
    SimpleLayout(context, isShowBack, ViewGroup.LayoutParams.WRAP_CONTENT) {

    /**
     * Callbacks a host can register through setActionListener; loginClick carries whether the
     * agreement box was ticked.
     */
    interface OnActionListener {
        fun loginClick(isAgreeChecked: Boolean)

        fun otherLoginClick()

        fun onBack()

        fun onClose()

        fun onUserAgreementClick()

        fun onUserPrivacyClick()
    }

    @JvmField
    var listener: OnActionListener? = null

    /**
     * Null until createLoginButton runs inside getContentView.
     */
    @JvmField
    var loginButton: MainStyleButton? = null

    /**
     * Its isSelected flag is the agreement's checked state. It is set only in
     * initUserAgreementLayout, so isUserAgreementChecked and setAgreementCheck throw
     * UninitializedPropertyAccessException if they are called before getContentView.
     */
    lateinit var userAgreementCheck: ImageView

    /**
     * First it wires the close and back buttons, which invoke the CloseButton and BackButton
     * elements with an empty JSON object. Then it returns a full-width vertical LinearLayout whose
     * children are added in a fixed order.
     */
    override fun getContentView(): View {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, arrayOf<Any?>()) as View
        }
        setCloseOnClickListener {
            val closeDirector = m__m
            if (closeDirector != null && closeDirector.isRedirect(10)) {
                // Handler redirects pass a null receiver and give the layout and the clicked view
                // as arguments instead.
                closeDirector.invocationDispatch(10, null, arrayOf(this, it))
                return@setCloseOnClickListener
            }
            elementsManager.getElement("Login.DouYinLogin.CloseButton").invocation.invoke(JSONObject(), null)
        }
        setBackOnClickListener {
            val backDirector = m__m
            if (backDirector != null && backDirector.isRedirect(11)) {
                backDirector.invocationDispatch(11, null, arrayOf(this, it))
                return@setBackOnClickListener
            }
            elementsManager.getElement("Login.DouYinLogin.BackButton").invocation.invoke(JSONObject(), null)
        }

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val contentLayoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = contentLayoutParams
            // The call order here is the on-screen order from top to bottom: tip, login button,
            // agreement row, other-login link.
            createTips(
                context,
                this
            )
            createLoginButton(
                context,
                this
            )
            initUserAgreementLayout(
                context,
                this
            )
            createOtherLoginView(
                context,
                this
            )
        }
    }

    /**
     * Any event with more than one pointer is consumed by returning true, so a second finger never
     * reaches the child views. For example, with pointerCount 2 nothing is dispatched, while with
     * pointerCount 1 super handles the event as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val director = m__m
        return if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf(ev)) as Boolean
        } else if (ev.pointerCount > 1) {
            // Ignore multi-touch gestures
            true
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    /**
     * The manager is looked up again from the shared interface event on every call, and no copy is
     * kept in this layout.
     */
    override fun getElementsManager(): IElementsManager {
        val director = m__m
        return if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, arrayOf<Any?>()) as IElementsManager
        } else {
            ReplaceableUIManager.getInterfaceEvent("Login.DouYinLogin").elementsManager()
        }
    }

    /**
     * Adds a bold, centred title with a 16 top margin and a text size of getPx(40), using the
     * PhoneText element's text.
     */
    private fun createTips(context: Context, contentLayout: LinearLayout) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, arrayOf(context, contentLayout))
            return
        }
        val tipView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(40).toFloat())
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }

            layoutParams.setMargins(0, getPx(16), 0, 0)

            setLayoutParams(layoutParams)
            gravity = Gravity.CENTER
            val buttonData = elementsManager.getElement("Login.DouYinLogin.PhoneText")
            text = buttonData.text
        }
        contentLayout.addView(tipView)
    }

    private fun createLoginButton(context: Context, contentLayout: LinearLayout) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf(context, contentLayout))
            return
        }
        // The button fills the width at a height of getPx(88) with 16 margins above and below. It
        // takes its label from the DouYinLoginButton element and its text size from the design
        // size Text.SIZE_28.
        loginButton = MainStyleButton(context).apply {
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getPx(88)
            ).also { lp ->
                lp.setMargins(0, getPx(16), 0, getPx(16))
            }
            setLayoutParams(layoutParams)

            val buttonData = elementsManager.getElement("Login.DouYinLogin.DouYinLoginButton")
            text = buttonData.text
            setTextSize(
                ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat()
            )
            gravity = Gravity.CENTER
            setOnClickListener(object : TimeClickListener() {
                override fun onSingleClick(v: View) {
                    // Before the login element is invoked, freezeBackView and freezeCloseView are
                    // both called with 500L.
                    this@DouYinPhoneLoginLayout.freezeBackView(500L)
                    this@DouYinPhoneLoginLayout.freezeCloseView(500L)
                    elementsManager.getElement("Login.DouYinLogin.DouYinLoginButton").invocation
                        .invoke(
                            JSONObject(),
                            null
                        )
                }
            })
        }
        contentLayout.addView(loginButton)
    }

    /**
     * Builds a horizontal row holding the check image on the left and the agreement text, with its
     * two links, on the right. The check image is sized later, after layout, to match one line of
     * that text.
     */
    private fun initUserAgreementLayout(context: Context, contentLayout: LinearLayout) {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, arrayOf(context, contentLayout))
            return
        }
        val mUserAgreement = LinearLayout(context).apply {
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.START
            }

            layoutParams = lp
            orientation = LinearLayout.HORIZONTAL
        }
        userAgreementCheck = ImageView(context)
        val checkLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        userAgreementCheck.layoutParams = checkLayoutParams
        // checkLayoutParams is the object already assigned to the view, so setting its gravity
        // afterwards still takes effect.
        checkLayoutParams.gravity = Gravity.TOP
        userAgreementCheck.setPadding(0, getPx(1), getPx(4), getPx(16))
        userAgreementCheck.setOnClickListener {
            val clickDirector = m__m
            if (clickDirector != null && clickDirector.isRedirect(12)) {
                clickDirector.invocationDispatch(12, null, arrayOf(this, it))
                return@setOnClickListener
            }
            // The view is toggled first, and then the new state is sent as {"checked": state}. If
            // building the JSON throws, the view stays toggled and nothing is sent.
            userAgreementCheck.isSelected = !userAgreementCheck.isSelected
            try {
                val json = JSONObject().also {
                    it.put("checked", userAgreementCheck.isSelected)
                }

                elementsManager.getElement("Login.DouYinLogin.UserAgreementCheckBox").invocation.invoke(json, null)
            } catch (e: JSONException) {
                // do nothing
            }
        }
        val checkBoxData = elementsManager.getElement("Login.DouYinLogin.UserAgreementCheckBox")
        // The initial state comes from the element's isChecked; later outside changes arrive
        // through setAgreementCheck.
        userAgreementCheck.isSelected = checkBoxData.isChecked
        mUserAgreement.addView(userAgreementCheck)
        // A missing element text becomes an empty string here, so the format call and the span
        // offsets below never get null.
        var URL_USER_AGREEMENT =
            elementsManager.getElement("Login.DouYinLogin.UserAgreement").text ?: ""
        var URL_USER_PRIVACY =
            elementsManager.getElement("Login.DouYinLogin.UserPrivacy").text ?: ""

        val formatUserAgreement =
            elementsManager.getElement("Login.DouYinLogin.UserAgreementTip").text.run {
                // Passes the tip text as the format and the two link texts as its arguments, in
                // agreement-then-privacy order.
                val displayedTextHtmlText = StringUtils.safeFormat(
                    this,
                    URL_USER_AGREEMENT,
                    URL_USER_PRIVACY
                )
                SpannableString(displayedTextHtmlText).apply {
                    try {
                        // Each span covers the first occurrence of its link text. For example, in
                        // "Agree to Terms and Privacy" with the agreement text "Terms", indexOf
                        // gives 9 and the span runs from 9 to 14. If a link text is not found,
                        // indexOf returns -1 and setSpan throws. The catch then drops that span
                        // and every span after it, and the text is still shown.
                        this.setSpan(
                            object : UserAgreementView.TextClick() {
                                override fun onClick(widget: View) {
                                    elementsManager.getElement("Login.DouYinLogin.UserAgreement").invocation.invoke(
                                        JSONObject(),
                                        null
                                    )
                                }
                            },
                            displayedTextHtmlText.indexOf(URL_USER_AGREEMENT),
                            displayedTextHtmlText.indexOf(URL_USER_AGREEMENT) + URL_USER_AGREEMENT.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        this.setSpan(object : UserAgreementView.TextClick() {
                            override fun onClick(widget: View) {
                                elementsManager.getElement("Login.DouYinLogin.UserPrivacy").invocation.invoke(
                                    JSONObject(),
                                    null
                                )
                            }
                        },
                            displayedTextHtmlText.indexOf(URL_USER_PRIVACY),
                            displayedTextHtmlText.indexOf(URL_USER_PRIVACY) + URL_USER_PRIVACY.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } catch (throwable: Throwable) {
                        // do nothing
                    }
                }
            }

        val mUserAgreementTextContent = TextView(context).apply {
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .also {
                    it.gravity = Gravity.TOP
                }
            setPadding(0, 0, 0, 0)
            setIncludeFontPadding(false)

            setTextColor(UIConfigCenter.Colors.BODY_TEXT)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getPx(Text.SIZE_24).toFloat()
            )
            layoutParams = lp
            text = formatUserAgreement
            // The transparent highlight hides the tap highlight on the links, and
            // LinkMovementMethod lets the clickable spans in the text receive taps.
            setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent))
            movementMethod = LinkMovementMethod.getInstance()
            gravity = Gravity.TOP
        }

        mUserAgreement.addView(mUserAgreementTextContent)
        contentLayout.addView(mUserAgreement)
        // Size the check box icons to one line of the agreement text once it is measured
        userAgreementCheck.post {
            val postDirector = m__m
            if (postDirector != null && postDirector.isRedirect(13)) {
                postDirector.invocationDispatch(13, null, arrayOf(mUserAgreementTextContent, this, context))
                return@post
            }
            // This runs after layout has measured the text. With a measuredHeight of 96 and 2
            // lines, each icon is drawn at 48×48; coerceAtLeast(1) keeps a lineCount of 0 from
            // dividing by zero.
            val lineHeight =
                mUserAgreementTextContent.measuredHeight / mUserAgreementTextContent.lineCount.coerceAtLeast(1)
            val checkDrawable = DrawableUtils.getDrawable(
                context,
                Icon.getIconPath("sdk/img/radiobtn_default.png"),
                lineHeight.toFloat(),
                lineHeight.toFloat()
            )
            val checkedDrawable = DrawableUtils.getDrawable(
                context,
                Icon.getIconPath("sdk/img/radiobtn_pressed.png"),
                lineHeight.toFloat(),
                lineHeight.toFloat()
            )
            // Puts the default and pressed icons into one drawable, built by newSelectedDrawable,
            // on the check view.
            userAgreementCheck.setImageDrawable(DrawableUtils.newSelectedDrawable(checkDrawable, checkedDrawable))
        }
    }

    /**
     * Adds a text link with a 40 top margin, using the LoginOtherAccountButton element's text,
     * size Text.SIZE_28 and the TEXT_INTERACT_PRESS colour. Tapping it invokes that element with
     * an empty JSON object.
     */
    private fun createOtherLoginView(context: Context, contentLayout: LinearLayout) {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, arrayOf(context, contentLayout))
            return
        }
        val view = TextView(context).apply {
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, getPx(40), 0, 0)
            setLayoutParams(layoutParams)

            val buttonData = elementsManager.getElement("Login.DouYinLogin.LoginOtherAccountButton")
            text = buttonData.text
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getPx(Text.SIZE_28).toFloat()
            )
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            setOnClickListener {
                val clickDirector = m__m
                if (clickDirector != null && clickDirector.isRedirect(14)) {
                    // Inside apply, this is the TextView, so the layout is passed explicitly as
                    // this@DouYinPhoneLoginLayout.
                    clickDirector.invocationDispatch(14, null, arrayOf(this@DouYinPhoneLoginLayout, it))
                    return@setOnClickListener
                }
                elementsManager.getElement("Login.DouYinLogin.LoginOtherAccountButton").invocation.invoke(
                    JSONObject(),
                    null
                )
            }
        }
        contentLayout.addView(view)
    }

    /**
     * Reads the selection flag of the check view, which both taps and setAgreementCheck change.
     */
    fun isUserAgreementChecked(): Boolean {
        val director = m__m
        return if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>()) as Boolean
        } else {
            userAgreementCheck.isSelected
        }
    }

    /**
     * This changes only the view; unlike a tap, it sends nothing to the UserAgreementCheckBox
     * element. The activity calls it when that element reports an update.
     */
    fun setAgreementCheck(checkStatus: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(checkStatus))
            return
        }
        userAgreementCheck.isSelected = checkStatus
    }

    /**
     * Only stores the listener, which may be null.
     */
    fun setActionListener(listener: OnActionListener?) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf(listener))
            return
        }
        this.listener = listener
    }

    /**
     * Shared by every instance; while it is null, every method runs its own body.
     */
    companion object {
        // Hotfix patch hook; when set, redirected calls are dispatched to it
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
