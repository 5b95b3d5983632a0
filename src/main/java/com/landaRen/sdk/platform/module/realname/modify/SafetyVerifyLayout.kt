/*
 * Builds a dimmed full-screen overlay that asks the user to confirm identity by a code sent to the
 * account's email or phone before a real-name change, and reports the outcome through the hosting
 * Activity's result. The init block builds the view tree (back button, title, mode hint, code
 * input, confirm button, optional mode links) and then calls configViews with Props from
 * constructProps. Props holds the verification type's texts and the service calls to make, so
 * switching modes rebuilds Props and re-runs configViews on the same views. Every exit goes
 * through Activity.setResult and finish.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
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
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.ViewUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.support.ToastUtils
import kotlin.math.roundToInt

@Deprecated("使用plugin ui重构")
class SafetyVerifyLayout(context: Activity, config: VerifyConfig) : FrameLayout(context) {

    /**
     * Assigned in the init block, so it can be read from the listeners that configViews and
     * createVerifyWays install.
     */
    private val config: VerifyConfig

    /**
     * The button and the hint view are built lazily from the constructor's Activity; they are
     * first touched in contentView, during init.
     */
    private val mEnterGameButtonLazy = lazy {
        MainStyleButton(context)
    }
    private val mEnterGameButton: MainStyleButton by mEnterGameButtonLazy

    private val mVerifyModeHintViewLazy = lazy {
        ViewUtils.createTextViewPX(
            context,
            getPx(Text.SIZE_28),
            UIConfigCenter.Colors.SUBTITLE_TEXT,
            ""
        )
    }
    private val mVerifyModeHintView: TextView by mVerifyModeHintViewLazy

    /**
     * Nullable fields are filled by contentView and createVerifyWays; switchButton stays null when
     * hasSwitchVerify is false, so the switchButton?. calls in configViews do nothing then.
     */
    var mCaptchaInput: InputLayout? = null
    var switchButton: TextView? = null


    init {
        this.config = config
        // The outer frame covers the whole screen with a translucent background, and the dialog
        // body is a centred vertical column whose width comes from ScreenUtils.getLayoutWidth.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.parseColor("#55000000"))
        val root = LinearLayout(context)
        val lp =
            LayoutParams(ScreenUtils.getLayoutWidth(getContext()), LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        root.layoutParams = lp
        root.orientation = LinearLayout.VERTICAL
        root.background = DrawableUtils.createNinePatch(
            getContext(),
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )
        addView(root)

        // Views must exist before configViews runs, because it attaches listeners to
        // mCaptchaInput, tvCode and switchButton through safe calls that would silently skip null
        // views.
        root.addView(backView())
        root.addView(contentView())

        // Email mode is chosen only when config.mobile is exactly the empty string; any other
        // value starts in phone mode.
        val props = if (config.mobile == "") {
            constructProps(context, "email", config)
        } else {
            constructProps(context, "phone", config)
        }
        configViews(props)
        // The custom font is applied only when a font path exists; any exception while applying it
        // is logged and the layout keeps its default fonts.
        val path: String = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(path)) {
            try {
                ComboFontManager.applyFont(this, path, ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }


    /**
     * Builds the top-left back control: a 48dp image that switches drawables when pressed, inside
     * a wrapper with 10dp left and top margins.
     */
    private fun backView(): View {
        val layout = FrameLayout(context)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = dp2Px(10)
        lp.topMargin = dp2Px(10)
        layout.layoutParams = lp

        val iv = ImageView(context)
        iv.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIconPath("sdk/img/nav_back_default.png"),
                    dp2Px(48),
                    dp2Px(48)
                ),
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIconPath("sdk/img/nav_back_pressed.png"),
                    dp2Px(48),
                    dp2Px(48)
                )
            )
        )
        iv.scaleType = ImageView.ScaleType.CENTER
        val lpIv = LayoutParams(dp2Px(48), dp2Px(48))
        lpIv.gravity = Gravity.CENTER
        iv.layoutParams = lpIv
        layout.addView(iv)
        // The click listener sits on the wrapper, not the image, and finishes the Activity without
        // calling setResult.
        layout.setOnClickListener {
            (context as Activity).finish()
        }
        return layout
    }

    /**
     * Everything that differs between email and phone verification: the type tag, the call that
     * sends a code, the call that checks an entered code, and the user-facing texts.
     */
    data class Props(
        val type: String,
        val captchaClickListener: (ModifyRealNameService.VerifyCallback) -> Unit,
        val ensureClickListener: (captcha: String, callback: ModifyRealNameService.VerifyCallback) -> Unit,
        val verifyModeHint: String,
        val emptyCaptchaHint: String,
        val inputLayoutHint: String,
        val captchaSuccessHint: String,
        val switchHint: String
    )

    /**
     * Binds the shared views to one Props. It runs once from init and again on every mode switch;
     * each call replaces the earlier listeners and texts and records a tracking event again.
     */
    private fun configViews(props: Props) {
        if (props.type == "email") {
            MDKInternalTracker.traceRealName(2, 9)
        } else {
            MDKInternalTracker.traceRealName(2, 2)
        }
        /**
         * A blank input only shows emptyCaptchaHint. Otherwise the code goes to
         * ensureClickListener, and on success the Activity finishes with RESULT_OK; failure leaves
         * the overlay open.
         */
        mEnterGameButton.setOnClickListener {
            if (TextUtils.isEmpty(mCaptchaInput?.getText())) {
                ToastUtils.show(props.emptyCaptchaHint)
                return@setOnClickListener
            }
            props.ensureClickListener.invoke(
                mCaptchaInput?.text!!,
                object : ExpiredVerifyCallback() {
                    override fun onSuccess() {
                        (context as Activity).setResult(Activity.RESULT_OK)
                        (context as Activity).finish()
                    }

                    override fun onFailed() {
                    }
                })
        }
        mCaptchaInput?.setInputHint(props.inputLayoutHint)
        /**
         * View.setOnClickListener makes a view clickable, so the current clickable state of tvCode
         * is saved here and restored after the listener is set. It defaults to true when the input
         * or tvCode is null.
         */
        val hasDivider = mCaptchaInput?.tvCode?.isClickable ?: true
        mCaptchaInput?.tvCode?.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(view: View?) {
                props.captchaClickListener.invoke(object : ExpiredVerifyCallback() {
                    // Once the code is sent, the success toast is shown and the input's countdown
                    // starts through startTime.
                    override fun onSuccess() {
                        ToastUtils.show(props.captchaSuccessHint)
                        startTime()
                    }

                    override fun onFailed() {
                    }
                })
            }
        })
        mCaptchaInput?.tvCode?.isClickable = hasDivider
        mVerifyModeHintView.text = props.verifyModeHint

        switchButton?.text = props.switchHint
        /**
         * Toggles between modes: from "email" it builds "mobile" Props, and constructProps treats
         * any type other than "email" as phone. From phone mode it builds email Props.
         */
        switchButton?.setOnClickListener {
            val switchType = if (props.type == "email") {
                "mobile"
            } else {
                "email"
            }
            configViews(constructProps(context as Activity, switchType, config))
        }
    }

    /**
     * Returns Props for "email" when type equals "email" and phone Props for every other value.
     * The listeners read the ticket and account fields from config each time they run, not when
     * Props is built.
     */
    private fun constructProps(context: Activity, type: String, config: VerifyConfig): Props {
        val entity = config.entity
        val raw = entity.account
        if (type == "email") {
            val captchaListener: (callback: ModifyRealNameService.VerifyCallback) -> Unit = {
                ModifyRealNameService.emailCaptcha(
                    config.ticket,
                    config.entity.account.email,
                    config.entity.account.name,
                    it
                )
            }
            val ensureListener: (captcha: String, callback: ModifyRealNameService.VerifyCallback) -> Unit =
                { captcha, callback ->
                    ModifyRealNameService.verifyEmailCaptcha(config.ticket, captcha, callback)
                }
            val verifyModeHint = MDKTools.getString("tips_prefix_verify_email") + raw.email
            val emptyCaptchaHint = MDKTools.getString("captcha_mail_empty")
            val inputLayoutHint = MDKTools.getString("input_mail_code")
            val captchaSuccessHint =
                StringUtils.safeFormat(MDKTools.getString("send_mail_success"), raw.email)
            val switchHint = MDKTools.getString("verify_phone")
            return Props(
                type,
                captchaListener,
                ensureListener,
                verifyModeHint,
                emptyCaptchaHint,
                inputLayoutHint,
                captchaSuccessHint,
                switchHint
            )
        } else {
            val captchaListener: (callback: ModifyRealNameService.VerifyCallback) -> Unit = {
                ModifyRealNameService.phoneCaptcha(
                    config.ticket,
                    config.entity.account.mobile,
                    config.entity.account.name,
                    it
                )
            }
            val ensureListener: (captcha: String, callback: ModifyRealNameService.VerifyCallback) -> Unit =
                { captcha, callback ->
                    ModifyRealNameService.verifyMobileCaptcha(config.ticket, captcha, callback)
                }
            val verifyModeHint = MDKTools.getString("tips_prefix_verify_mobile") + raw.mobile
            val emptyCaptchaHint = MDKTools.getString("captcha_empty")
            val inputLayoutHint = MDKTools.getString("passport_input_code_number")
            val captchaSuccessHint = MDKTools.getString("captcha_success")
            val switchHint = MDKTools.getString("verify_email")
            return Props(
                type,
                captchaListener,
                ensureListener,
                verifyModeHint,
                emptyCaptchaHint,
                inputLayoutHint,
                captchaSuccessHint,
                switchHint
            )
        }
    }

    /**
     * Builds the dialog body from top to bottom: title, mode hint, code input, 40dp confirm
     * button, then any verification-mode links added by createVerifyWays.
     */
    private fun contentView(): View {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.setPadding(0, 0, 0, dp2Px(10))
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        lp.leftMargin = dp2Px(32)
        lp.rightMargin = dp2Px(32)
        lp.bottomMargin = dp2Px(24)
        container.layoutParams = lp

        val title = TextView(context)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
        title.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        title.text = MDKTools.getString("second_real_name_verify_hint")
        title.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        container.addView(title)

        val hintParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        hintParams.setMargins(0, dp2Px(8), 0, dp2Px(16))
        mVerifyModeHintView.layoutParams = hintParams
        container.addView(mVerifyModeHintView)

        // The code input is created here and not lazily, so mCaptchaInput is set before
        // configViews reads it.
        mCaptchaInput = InputLayout(context, InputLayout.TYPE_CODE)
        val defaultStyle = UIConfigCenter.Colors.TEXT_INTERACT_PRESS
        mCaptchaInput?.tvCode?.setTextColor(defaultStyle)

        container.addView(mCaptchaInput)

        mEnterGameButton.text = MDKTools.getString("ensure")
        val buttonLayout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2Px(40))
        mEnterGameButton.layoutParams = buttonLayout
        // The margins are set on the params object already assigned to the button, so they still
        // apply because it is the same object.
        buttonLayout.setMargins(0, dp2Px(16), 0, 0)
        container.addView(mEnterGameButton)
        mEnterGameButton.setPadding(0, 0, 0, 0)

        createVerifyWays(container)
        return container
    }

    /**
     * Makes a horizontally centred link-style TextView for when only one mode link is shown.
     */
    private fun createCenterBtn(linkStateList: ColorStateList): TextView {
        val btn = TextView(context)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        btn.layoutParams = lp
        btn.setIncludeFontPadding(true)
        btn.setPadding(0, dp2Px(12), 0, 0)
        btn.setTextColor(linkStateList)
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        btn.isClickable = true
        return btn
    }

    /**
     * Makes a link-style TextView placed by the given RelativeLayout rule, used to put two links
     * on opposite sides of one row.
     */
    private fun createSideBtn(linkStateList: ColorStateList, gravity: Int): TextView {
        val btn = TextView(context)
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(gravity)
        btn.layoutParams = lp
        btn.setIncludeFontPadding(true)
        btn.setPadding(0, dp2Px(12), 0, 0)
        btn.setTextColor(linkStateList)
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        btn.isClickable = true
        return btn
    }

    /**
     * Adds no link, one centred link, or a left/right pair, depending on whether both contact
     * methods exist (hasSwitchVerify) and whether MDKTools allows the other verification method.
     */
    private fun createVerifyWays(container: LinearLayout) {
        if (!hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify()) {
            return
        }
        val linkStateList = UIConfigCenter.Colors.TEXT_INTERACT_PRESS
        var otherBtn: TextView? = null
        if (hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify()) {
            switchButton = createCenterBtn(linkStateList)
            container.addView(switchButton)
        } else if (!hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify()) {
            otherBtn = createCenterBtn(linkStateList)
            container.addView(otherBtn)
        } else if (hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify()) {
            val wayRoot = RelativeLayout(context)
            wayRoot.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

            switchButton = createSideBtn(linkStateList, RelativeLayout.ALIGN_PARENT_LEFT)
            wayRoot.addView(switchButton)

            otherBtn = createSideBtn(linkStateList, RelativeLayout.ALIGN_PARENT_RIGHT)
            wayRoot.addView(otherBtn)

            container.addView(wayRoot)
        }

        // otherBtn is null when only the switch link was created, and then these calls do nothing.
        otherBtn?.text = MDKTools.getString("verify_other")
        otherBtn?.setOnClickListener {
            SafetyVerifyManager.openVerifyOtherWeb(
                config.ticket,
                object : SafetyVerifyManager.VerifyOtherCallback {
                    // Verification through the web flow finishes the Activity with RESULT_OK, the
                    // same as a confirmed code.
                    override fun onSuccess() {
                        (context as Activity).setResult(Activity.RESULT_OK)
                        (context as Activity).finish()
                    }

                    // An invalid ticket finishes with result code 101 and puts the message in the
                    // "verify_other_msg" extra for the caller.
                    override fun onTicketInvalid(msg: String?) {
                        val intent = Intent()
                        intent.putExtra("verify_other_msg", msg)
                        (context as Activity).setResult(101, intent)
                        (context as Activity).finish()
                    }
                })
        }
    }

    /**
     * Converts dp to pixels by density and rounds to the nearest pixel, for example 10dp at
     * density 2.75 gives 27.5, rounded to 28.
     */
    private fun dp2Px(dp: Int): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale).roundToInt()
    }

    /**
     * Text sizes such as Text.SIZE_28 are turned into pixels through ScreenUtils.getDesignPx,
     * unlike the dp margins above.
     */
    internal fun getPx(sp: Int): Int {
        return ScreenUtils.getDesignPx(context, sp)
    }

    // Closes the hosting activity as cancelled once the verify ticket has expired.
    abstract inner class ExpiredVerifyCallback : ModifyRealNameService.VerifyCallback {
        /**
         * Any service call whose ticket has expired ends the flow with RESULT_CANCELED, whichever
         * mode is active.
         */
        override fun onTicketExpired() {
            with((context as Activity)) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * True only when both mobile and email in config are non-empty, since the switch link is
     * useful only when both contact methods exist.
     */
    private fun hasSwitchVerify(): Boolean {
        return !TextUtils.isEmpty(config.mobile) && !TextUtils.isEmpty(config.email)
    }


    /**
     * Called after a code is sent, to start the input's countdown.
     */
    internal fun startTime() {
        mCaptchaInput?.startTiming()
    }
}
