/*
 * Shows a full-screen dimmed overlay with a centred card where the user confirms a real-name
 * change by entering an SMS captcha sent to the account's mobile number. The init block builds the
 * back row, then the content (title, hint, captcha input, confirm button, optional verify-way
 * buttons), and only then calls configViews, which needs mCaptchaInput and switchButton to exist
 * already. Every click goes through getInvocation with an element ID under
 * "Login.ModifyRealNamePhoneVerify" and a JSONObject of arguments. A successful captcha request
 * starts the input's countdown through startTime.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.UIConfigCenter.Colors
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.ViewUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject
import kotlin.math.roundToInt

class PhoneVerifyLayout(context: Activity, val config: VerifyConfig) : FrameLayout(context) {

    /**
     * Stays null until contentView runs; the later calls use safe calls, so wiring it before then
     * does nothing.
     */
    var mCaptchaInput: InputLayout? = null
    /**
     * Assigned only when hasSwitchVerify is true; otherwise the text and listener set in
     * configViews have no effect.
     */
    var switchButton: TextView? = null

    /**
     * Created lazily on first access, which happens in contentView.
     */
    private val mEnterGameButton: MainStyleButton by lazy {
        MainStyleButton(
            context
        )
    }
    /**
     * Starts with empty text; configViews fills in the mobile-number hint.
     */
    private val mVerifyModeHintView: TextView by lazy {
        ViewUtils.createTextViewPX(
            context, getPx(Text.SIZE_28),
            Colors.SUBTITLE_TEXT, ""
        )
    }

    init {
        this.layoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        // An ARGB colour with partial alpha, so the screen behind shows through dimmed.
        setBackgroundColor(Color.parseColor("#55000000"))

        val mainView: LinearLayout = LinearLayout(context)
        // The card width comes from ScreenUtils.getLayoutWidth, and the card is centred in the
        // overlay.
        val mainParams = LayoutParams(
            ScreenUtils.getLayoutWidth(this.context),
            LayoutParams.WRAP_CONTENT
        )
        mainParams.gravity = Gravity.CENTER
        mainView.layoutParams = mainParams
        mainView.orientation = LinearLayout.VERTICAL
        mainView.setBackgroundDrawable(
            DrawableUtils.createNinePatch(
                context, Icon.getIconPath(
                    "sdk/img/m_alert_bg_primary_default.png"
                )
            )
        )

        this.addView(mainView)
        // 添加返回按钮
        mainView.addView(backView())
        mainView.addView(contentView())

        // Must come after contentView, because it reads mCaptchaInput and switchButton, which only
        // contentView assigns.
        configViews()

        // apply font
        val fontPath = ComboFontManager.getFontEntirePath(context)
        // A font is applied only when a path exists; if applying fails, the error is logged and
        // the layout keeps the default font.
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                ComboFontManager.applyFont(this, fontPath, ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    private fun backView(): View {
        val backTitleLayout = FrameLayout(context)
        backTitleLayout.layoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Padding goes on the top and left only; at density 2.0, dp2Px(10) gives 20 px.
        backTitleLayout.setPadding(dp2Px(10), dp2Px(10), 0, 0)
        val backView = ImageView(context)
        backView.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context, Icon.getIconPath(
                        "sdk/img/nav_back_default.png",
                    ), ScreenUtils.getDesignPx(context, 48f), ScreenUtils.getDesignPx(context, 48f)
                ),
                DrawableUtils.getDrawable(
                    context, Icon.getIconPath("sdk/img/nav_back_pressed.png"),
                    ScreenUtils.getDesignPx(context, 48f), ScreenUtils.getDesignPx(context, 48f)
                )
            )
        )
        backView.scaleType = ImageView.ScaleType.CENTER
        val params = LayoutParams(
            ScreenUtils.getDesignPx(context, 48f),
            ScreenUtils.getDesignPx(context, 48f)
        )
        params.gravity = Gravity.CENTER
        backView.layoutParams = params
        backTitleLayout.addView(backView)
        // The listener is on the padded frame rather than the icon, so the padding area also
        // triggers it. It passes empty arguments and no callback.
        backTitleLayout.setOnClickListener {
            getInvocation("Login.ModifyRealNamePhoneVerify.BackButton").invoke(
                JSONObject(), null
            )
        }
        return backTitleLayout
    }

    private fun configViews() {
        mEnterGameButton.setOnClickListener {
            val args = JSONObject()
            // Sends the current captcha text under the key "captcha"; there is no local check on
            // the text before the invocation.
            args.put("captcha", mCaptchaInput?.text!!)
            getInvocation("Login.ModifyRealNamePhoneVerify.VerifyButton").invoke(args, null)
        }

        mCaptchaInput?.setInputHint(MDKTools.getString("passport_input_code_number"))

        // Reads the code view's clickable state before setOnClickListener, which in Android sets a
        // view clickable. It defaults to true when the view is absent.
        val clickable = mCaptchaInput?.getTvCode()?.isClickable ?: true
        mCaptchaInput?.getTvCode()?.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                // Only onSuccess has an effect: it starts the countdown. A failed request leaves
                // the input unchanged.
                getInvocation("Login.ModifyRealNamePhoneVerify.GetCaptchaButton").invoke(
                    JSONObject(), object : INormalCallback {
                        override fun onSuccess(message: String) {
                            startTime()
                        }

                        override fun onFailed(code: Int, e: java.lang.Exception) {
                        }
                    }
                )
            }
        })

        // Applies the saved flag to the input layout itself, not to the code view.
        mCaptchaInput?.isClickable = clickable

        val account = config.entity.account
        // The hint shows the prefix string followed by the mobile number from
        // config.entity.account.
        mVerifyModeHintView.text =
            MDKTools.getString("tips_prefix_verify_mobile") + account.mobile
        switchButton?.text = MDKTools.getString("verify_email")
        switchButton?.setOnClickListener {
            getInvocation("Login.ModifyRealNamePhoneVerify.EmailVerifyButton").invoke(
                JSONObject(), null
            )
        }
    }

    private fun contentView(): View {
        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL

        val mainParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        mainParams.gravity = Gravity.CENTER_HORIZONTAL
        mainParams.leftMargin = dp2Px(32)
        mainParams.rightMargin = dp2Px(32)
        mainParams.bottomMargin = dp2Px(24)
        contentView.layoutParams = mainParams

        val titleTextView = TextView(context)
        // Text sizes are converted through getPx, so they follow the design scale rather than sp.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
        titleTextView.setTextColor(Colors.TITLE_TEXT)
        titleTextView.text =
            MDKTools.getString("second_real_name_verify_hint")
        titleTextView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        contentView.addView(titleTextView)

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, dp2Px(8), 0, dp2Px(16))
        mVerifyModeHintView.layoutParams = params
        mVerifyModeHintView.gravity = Gravity.LEFT

        contentView.addView(mVerifyModeHintView)

        val captchaInput = InputLayout(context, InputLayout.TYPE_CODE)
        mCaptchaInput = captchaInput
        // Colours only the code view inside the input; it may be null, so the call is skipped
        // then.
        captchaInput.getTvCode()?.setTextColor(Colors.TEXT_INTERACT_PRESS)
        contentView.addView(captchaInput)

        mEnterGameButton.text = MDKTools.getString("ensure")

        val bParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ScreenUtils.getDesignPx(context, 80F)
        )
        mEnterGameButton.layoutParams = bParams
        // Margins set after the params are assigned still apply, because the button holds the same
        // params object.
        bParams.setMargins(0, dp2Px(16), 0, dp2Px(12))

        contentView.addView(mEnterGameButton)

        // Must run last so the verify-way buttons sit below the confirm button.
        createVerifyWays(contentView)
        return contentView
    }

    private fun createCenterBtn(): TextView {
        val btn = TextView(context)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_HORIZONTAL
        btn.layoutParams = params
        btn.setIncludeFontPadding(true)
        btn.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        btn.setClickable(true)
        return btn
    }

    /**
     * sideType is a RelativeLayout rule, such as ALIGN_PARENT_LEFT, so this button only lays out
     * correctly inside a RelativeLayout.
     */
    private fun createSideBtn(sideType: Int): TextView {
        val btn = TextView(context)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(sideType)
        btn.layoutParams = params
        btn.setIncludeFontPadding(true)
        btn.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        btn.setClickable(true)
        return btn
    }

    /**
     * Switching is offered only when both config.mobile and config.email are non-empty.
     */
    private fun hasSwitchVerify(): Boolean {
        return !TextUtils.isEmpty(config.mobile) && !TextUtils.isEmpty(config.email)
    }

    /**
     * The two flags choose a layout: neither adds nothing; switch only adds a centred
     * switchButton; other-verify only adds a centred btn. With both, a RelativeLayout row puts
     * switchButton on the left and btn on the right.
     */
    private fun createVerifyWays(parent: LinearLayout) {
        val hasSwitch: Boolean = hasSwitchVerify()
        val hasVerify = MDKTools.hasModifyRealNameOtherVerify()
        var btn: TextView? = null
        if (!hasSwitch && !hasVerify) {
            return
        } else if (hasSwitch && !hasVerify) {
            val centerBtn = createCenterBtn()
            switchButton = centerBtn
            parent.addView(centerBtn)
        } else if (!hasSwitch && hasVerify) {
            btn = createCenterBtn()
            parent.addView(btn)
        } else if (hasSwitch && hasVerify) {
            val lParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            val container = RelativeLayout(context)
            container.layoutParams = lParams
            val sideBtn = createSideBtn(RelativeLayout.ALIGN_PARENT_LEFT)
            switchButton = sideBtn
            container.addView(sideBtn)
            btn = createSideBtn(RelativeLayout.ALIGN_PARENT_RIGHT)
            container.addView(btn)
            parent.addView(container)
        }
        // btn stays null in the switch-only case, so these safe calls do nothing there.
        btn?.text = MDKTools.getString("verify_other")
        btn?.setOnClickListener {
            getInvocation("Login.ModifyRealNamePhoneVerify.OtherVerifyButton").invoke(
                JSONObject(),
                null
            )
        }
    }

    /**
     * Rounds density times dp; for example, 32 dp at density 2.75 gives 88 px.
     */
    private fun dp2Px(dps: Int): Int {
        val scale = resources.displayMetrics.density
        return (scale * dps).roundToInt()
    }

    /**
     * The parameter is passed straight to ScreenUtils.getDesignPx; no sp scaling happens here.
     */
    internal fun getPx(sp: Int): Int {
        return ScreenUtils.getDesignPx(context, sp)
    }

    internal fun startTime() {
        mCaptchaInput?.startTiming()
    }

    /**
     * The getter looks up the manager again on every access; it is not cached.
     */
    val elementsManager: IElementsManager
        get() = ReplaceableUIManager.getInterfaceEvent("Login.ModifyRealNamePhoneVerify")
            .elementsManager()

    /**
     * Resolves an element ID to its invocation; every click handler in this layout calls it.
     */
    fun getInvocation(elementID: String) =
        elementsManager.getElement(elementID).invocation

}
