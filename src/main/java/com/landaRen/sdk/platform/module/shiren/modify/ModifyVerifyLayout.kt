/*
 * Builds the full-screen dialog that verifies a user by a one-time code sent to email or phone
 * before a real-name change, and reports the outcome as the host Activity's result. The
 * constructor builds the view tree first: a back button, then a content column holding the hint,
 * code input, confirm button and optional extra buttons. It then picks email or phone mode and
 * passes the matching Props to configViews, which wires the listeners. Switching modes reruns
 * configViews on the same views with new Props rather than rebuilding them. Every finish path goes
 * through the Activity passed in as context.
 */
package com.landaRen.sdk.platform.module.shiren.modify

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameService
import com.landaRen.sdk.platform.module.realname.modify.SafetyVerifyManager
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

/**
 * Only a constructor taking the Activity and the config exists, not the standard (Context,
 * AttributeSet) ones, so the view cannot be inflated from XML and is created in code.
 */
@SuppressLint("ViewConstructor")
internal class ModifyVerifyLayout(
        context: Activity,
        private val config: ModifyVerifyActivity.VerifyConfig,
) : FrameLayout(context){

    /**
     * Lazily created; its first use is in contentView, which gives it its text, size and place in
     * the column.
     */
    private val mEnterGameButton by lazy { MainStyleButton(context) }

    private val mVerifyModeHintView by lazy {
        ViewUtils.createTextViewPX(context, getPx(Text.SIZE_28), UIConfigCenter.Colors.SUBTITLE_TEXT, "")
    }

    /**
     * Stays null until contentView assigns it, so configViews must run after contentView or its
     * safe calls silently do nothing.
     */
    var mCaptchaInput : InputLayout? = null

    /**
     * Assigned only by createVerifyWays when switching is offered; while it is null, configViews
     * skips the switch label and listener.
     */
    var switchButton: TextView? = null

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.parseColor("#55000000"))

        var layout = LinearLayout(context)
        // The card's width comes from ScreenUtils.getLayoutWidth and it is centered in the
        // full-screen frame; its height wraps the content.
        layout.layoutParams = LayoutParams(ScreenUtils.getLayoutWidth(context), LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundDrawable(DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")))
        addView(layout)

        // Both children must be added before configViews below, because that step reads
        // mCaptchaInput and switchButton, which exist only once contentView has run.
        layout.addView(backView())
        layout.addView(contentView())

        // Email mode is used only when mobile is empty; any other value, including a missing
        // email, starts in phone mode.
        val props = if (config.mobile == "") {
            constructProps(context, "email", config)
        } else {
            constructProps(context, "phone", config)
        }

        configViews(props)

        // Runs after the whole tree is built so that applyFont is given the finished layout; any
        // exception is only logged, and the layout keeps its default font.
        var fontName = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(fontName)) {
            try {
                val typeface = ComboFontManager.createTypeface(context)
                ComboFontManager.applyFont(this, fontName, typeface)
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    /**
     * The back button sits in a wrapping frame with a 10dp margin so the tappable area is the
     * frame; the 24dp icon swaps to its pressed image through a clicked drawable.
     */
    private fun backView(): View = FrameLayout(context).also {layout ->
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.leftMargin = dp2Px(10)
        params.topMargin = dp2Px(10)
        layout.layoutParams = params

        val view = ImageView(context)
        view.setImageDrawable(DrawableUtils.newClickedDrawable(DrawableUtils.getDrawable(context,
                Icon.getIconPath("sdk/img/nav_back_default.png"),
                dp2Px(24),
                dp2Px(24)
        ),DrawableUtils.getDrawable(context,
                Icon.getIconPath("sdk/img/nav_back_pressed.png"),
                dp2Px(24),
                dp2Px(24)
                )))
        view.scaleType = ImageView.ScaleType.CENTER
        val params1 = LayoutParams(dp2Px(24), dp2Px(24))
        params1.gravity = Gravity.CENTER
        view.layoutParams = params1
        layout.addView(view)
        // Finishes without setting a result here, so the caller gets whatever result was last set.
        layout.setOnClickListener {
            (context as Activity).finish()
        }
    }


    /**
     * Props bundles everything that differs between email and phone mode, so configViews can wire
     * either mode with the same code.
     */
    data class Props(
            val type: String,
            val captchaClickListener:  (ModifyRealNameService.VerifyCallback) -> Unit,
            val ensureClickListener: (String, ModifyRealNameService.VerifyCallback) -> Unit,
            val verifyModeHint: String,
            val emptyCaptchaHint: String,
            val inputLayoutHint: String,
            val captchaSuccessHint: String,
            val switchHint: String,
    )

    /**
     * Can run more than once on the same views: each call sends a tracking event again and
     * replaces the earlier listeners instead of adding new ones.
     */
    private fun configViews(props: Props) {
        when(props.type) {
            "email" -> MDKInternalTracker.traceRealName(3, 9)
            else -> MDKInternalTracker.traceRealName(3, 2)
        }

        mEnterGameButton.setOnClickListener {
            // Checks for empty input before calling the service; the hint text comes from the
            // current mode.
            if (TextUtils.isEmpty(mCaptchaInput?.getText())) {
                ToastUtils.show(props.emptyCaptchaHint)
                return@setOnClickListener
            }
            // The `!!` cannot throw here, because the check above returns when the text is null or
            // empty.
            props.ensureClickListener(mCaptchaInput?.getText()!!, object : ExpiredVerifyCallback() {
                override fun onSuccess() {
                    (context as Activity).setResult(Activity.RESULT_OK)
                    (context as Activity).finish()
                }

                // A failed check leaves the dialog open so the user can enter the code again.
                override fun onFailed() {
                }
            })
        }
        mCaptchaInput?.setInputHint(props.inputLayoutHint)
        // Remember the code button's clickable state so it keeps it after the listener is replaced;
        // a button that has no listener yet starts clickable
        var clickable = mCaptchaInput?.getTvCode()?.let { !it.hasOnClickListeners() || it.isClickable } ?: true

        /**
         * The countdown starts only after the service reports that the code was sent, not when the
         * button is tapped.
         */
        mCaptchaInput?.getTvCode()?.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                props.captchaClickListener(object : ExpiredVerifyCallback() {
                    override fun onSuccess() {
                        ToastUtils.show(props.captchaSuccessHint)
                        startTime()
                    }

                    override fun onFailed() {
                    }
                })
            }
        })
        mCaptchaInput?.getTvCode()?.isClickable = clickable

        mVerifyModeHintView.text = props.verifyModeHint
        switchButton?.text = props.switchHint
        switchButton?.setOnClickListener {
            // Toggles the mode. "mobile" is not "email", so constructProps builds phone Props for
            // it: email leads to phone, and phone leads back to email.
            val newStyle = if (props.type == "email") {
                "mobile"
            } else {
                "email"
            }

            configViews(constructProps(context as Activity, newStyle, config))
        }
    }

    /**
     * Email mode sends the code to config.entity.account.email and checks it with
     * verifyEmailCaptcha, and its success toast puts that address into the string. Phone mode uses
     * the account's mobile number and a fixed success string. Each mode's switch label names the
     * other mode.
     */
    private fun constructProps(context: Activity, type: String, config: ModifyVerifyActivity.VerifyConfig): Props = if (type == "email") {
        Props(
                type, { callback: ModifyRealNameService.VerifyCallback ->
                    ModifyRealNameService.emailCaptcha(config.ticket, config.entity.account.email,config.entity.account.name, callback)
                }, { text: String, callback: ModifyRealNameService.VerifyCallback ->
            ModifyRealNameService.verifyEmailCaptcha(config.ticket, text, callback)
        }, MDKTools.getString("tips_prefix_verify_email") + config.entity.account.email,
        MDKTools.getString("captcha_mail_empty"),
        MDKTools.getString("input_mail_code"),
        StringUtils.safeFormat(MDKTools.getString("send_mail_success"),config.entity.account.email),
        MDKTools.getString("verify_phone")
        )
    } else {
        Props(
                type, { callback: ModifyRealNameService.VerifyCallback ->
                    ModifyRealNameService.phoneCaptcha(config.ticket, config.entity.account.mobile,config.entity.account.name, callback)
                }, { text: String, callback: ModifyRealNameService.VerifyCallback ->
            ModifyRealNameService.verifyMobileCaptcha(config.ticket, text, callback)
        }, MDKTools.getString("tips_prefix_verify_mobile") + config.entity.account.mobile,
        MDKTools.getString("captcha_empty"),
        MDKTools.getString("passport_input_code_number"),
        MDKTools.getString("captcha_success"),
        MDKTools.getString("verify_email")
        )
    }

    /**
     * An inner class so it can reach the layout's Activity. Subclasses handle success and failure,
     * while an expired ticket always ends the screen with RESULT_CANCELED.
     */
    abstract inner class ExpiredVerifyCallback : ModifyRealNameService.VerifyCallback {

        override fun onTicketExpired() {
            (context as Activity).run {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * Order of children, top to bottom: title, mode hint, code input, confirm button, then the
     * optional buttons from createVerifyWays.
     */
    private fun contentView() : View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.leftMargin = dp2Px(32)
        params.rightMargin = dp2Px(32)
        params.bottomMargin = dp2Px(24)
        layout.layoutParams = params

        val titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getPx(Text.SIZE_32).toFloat())
        titleView.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        titleView.text = MDKTools.getString("second_real_name_verify_hint")
        titleView.layoutParams= LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        layout.addView(titleView)

        mVerifyModeHintView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ).also { params ->
            params.setMargins(0, dp2Px(8), 0, 0)
        }
        layout.addView(mVerifyModeHintView)

        mCaptchaInput = InputLayout(context, InputLayout.TYPE_CODE).also { inputLayout ->
            inputLayout.tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
        }

        (mCaptchaInput?.layoutParams as? LinearLayout.LayoutParams)?.also { params ->
            params.setMargins(0, dp2Px(16), 0, 0)
        }

        layout.addView(mCaptchaInput)

        mEnterGameButton.run {
            text = MDKTools.getString("ensure")
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getDesignPx(context, 80f)
            ).also { params ->
                params.setMargins(0, dp2Px(16), 0, 12)
            }

            layout.addView(this)
        }

        createVerifyWays(layout)

        return layout
    }

    /**
     * A centered, clickable label for a row that holds a single button.
     */
    private fun createCenterBtn(color: ColorStateList) = TextView(context).also { view ->
        view.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).also { params ->
            params.gravity = Gravity.CENTER_HORIZONTAL
        }
        view.includeFontPadding = true
        view.setTextColor(color)
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        view.isClickable = true
    }

    /**
     * The sideType rule, such as ALIGN_PARENT_LEFT, pins the label to one side of a RelativeLayout
     * row.
     */
    private fun createSideBtn(color: ColorStateList, sideType: Int) = TextView(context).also { view ->
        view.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ).also { params ->
            params.addRule(sideType)
        }
        view.includeFontPadding = true
        view.setTextColor(color)
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        view.isClickable = true
    }

    /**
     * Possible layouts: switch only gives one centered switch button; other-verify only gives one
     * centered other button; both give a row with switch on the left and other on the right.
     */
    private fun createVerifyWays(parent: LinearLayout) {
        // When neither option applies, nothing is added and switchButton stays null.
        if (!hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify()) return
        val colorStateList = UIConfigCenter.Colors.TEXT_INTERACT_PRESS
        // Only the other-verify button is returned; the switch button is kept in the field, and
        // configViews gives it its text and listener.
        val verifyOtherBtn: TextView? = when {
            hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify() -> {
                switchButton = createCenterBtn(colorStateList)
                parent.addView(switchButton)
                null
            }

            !hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify() -> {
                createCenterBtn(colorStateList).also { parent.addView(it) }
            }

            hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify() -> {
                val relativeLayout = RelativeLayout(context)
                relativeLayout.layoutParams = RelativeLayout
                        .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT)
                switchButton = createSideBtn(colorStateList, RelativeLayout.ALIGN_PARENT_LEFT)
                relativeLayout.addView(switchButton)
                createSideBtn(colorStateList, RelativeLayout.ALIGN_PARENT_RIGHT).also {
                    relativeLayout.addView(it)
                    parent.addView(relativeLayout)
                }
            }

            else -> null
        }

        // Applied only when an other-verify button was created.
        verifyOtherBtn?.text = MDKTools.getString("verify_other")
        verifyOtherBtn?.setOnClickListener {
            SafetyVerifyManager.openVerifyOtherWeb(config.ticket,
                    object : SafetyVerifyManager.VerifyOtherCallback {
                        override fun onSuccess() {
                            (context as Activity).setResult(Activity.RESULT_OK)
                            (context as Activity).finish()
                        }

                        // Ends with result code 101 and puts the message under "verify_other_msg"
                        // so the caller can show or use it.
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
     * Multiplies by screen density and rounds, for example 10dp at density 2.75 gives 27.5, which
     * rounds to 28px.
     */
    private fun dp2Px(dps: Int) = (resources.displayMetrics.density * dps).roundToInt()

    /**
     * Converts a design-scale size such as Text.SIZE_28 into screen pixels through ScreenUtils.
     */
    internal fun getPx(designPx: Int): Int = ScreenUtils.getDesignPx(context, designPx)

    /**
     * Switching is offered only when both mobile and email are non-empty.
     */
    private fun hasSwitchVerify() = !TextUtils.isEmpty(config.mobile) && !TextUtils.isEmpty(config.email)

    /**
     * Called after a code is sent successfully; it starts the input's countdown.
     */
    internal fun startTime() {
        mCaptchaInput?.startTiming()
    }

}
