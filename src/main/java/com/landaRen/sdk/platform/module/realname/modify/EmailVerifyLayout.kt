/*
 * Builds a full-screen email-verification panel for changing real-name details and sends each user
 * action to a replaceable UI element by ID. The init block builds a vertical card with a back row
 * and a content column. configViews() then attaches the listeners, because the captcha input and
 * switch button exist only after contentView() has built them. Each click calls getInvocation()
 * with a JSON payload and an optional callback. A successful captcha request starts the input's
 * countdown through startTime().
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
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.LoginEntity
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

/**
 * config supplies the account entity whose email is shown, and the mobile and email strings that
 * decide whether the switch-verify button appears.
 */
class EmailVerifyLayout(context: Activity, private val config: VerifyConfig) : FrameLayout(
    context
) {

    /**
     * Set by contentView(); it stays null until then, so any earlier access through ?. does
     * nothing.
     */
    var mCaptchaInput: InputLayout? = null
        set(value) {
            field = value
        }


    /**
     * Created only by createVerifyWays() when both a mobile and an email are configured, and
     * otherwise stays null.
     */
    var switchButton: TextView? = null

    /**
     * Lazy, so the same instance is styled in contentView() and given its click handler in
     * configViews().
     */
    private val mEnterGameButton by lazy { MainStyleButton(context) }

    private val mVerifyModeHintView: TextView by lazy {
        ViewUtils.createTextViewPX(
            context,
            getPx(Text.SIZE_28),
            UIConfigCenter.Colors.SUBTITLE_TEXT, ""
        )
    }

    init {
        // The root fills its parent, and the card below is centred inside it.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.parseColor("#55000000"))

        LinearLayout(context).apply {
            // The card width comes from ScreenUtils.getLayoutWidth rather than the parent size,
            // and its height wraps the content.
            val baseLp = LayoutParams(ScreenUtils.getLayoutWidth(getContext()), LayoutParams.WRAP_CONTENT)
            baseLp.gravity = Gravity.CENTER
            layoutParams = baseLp
            orientation = LinearLayout.VERTICAL

            setBackgroundDrawable(
                DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"))
            )

            // The card is attached before its children are added, and the order of backView() then
            // contentView() sets the vertical stacking.
            this@EmailVerifyLayout.addView(this)
            addView(backView())
            addView(contentView())
        }
        // This must follow contentView(), since it reads mCaptchaInput and switchButton, which are
        // only assigned there.
        configViews()
        val fontEntirePath = ComboFontManager.getFontEntirePath(context)
        // The font step is skipped when no font path is returned.
        if (!TextUtils.isEmpty(fontEntirePath)) {
            try {
                ComboFontManager.applyFont(
                    this,
                    fontEntirePath,
                    ComboFontManager.createTypeface(context)
                )
            } catch (e: Exception) {
                // A font failure is only logged, so the panel still shows with the default
                // typeface.
                LogUtils.d(e.message)
            }
        }
    }

    private fun backView(): View {
        val container = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Padding is only on the left and top, in real dp; for example, at density 3.0 it is
            // 30 px.
            setPadding(dp2Px(10), dp2Px(10), 0, 0)
        }
        val imageView = ImageView(context).apply {
            layoutParams = LayoutParams(getPx(48), getPx(48)).apply {
                gravity = Gravity.CENTER
            }
            setImageDrawable(
                DrawableUtils.newClickedDrawable(
                    DrawableUtils.getDrawable(
                        context, Icon.getIconPath("sdk/img/nav_back_default.png"), getPx(48),
                        getPx(48)
                    ), DrawableUtils.getDrawable(
                        context, Icon.getIconPath("sdk/img/nav_back_pressed.png"), getPx(
                            48
                        ), getPx(48)
                    )
                )
            )
            scaleType = ImageView.ScaleType.CENTER
        }
        container.addView(imageView)
        // The listener sits on the padded container rather than the icon, so the padding area also
        // counts as a tap; no callback is passed.
        container.setOnClickListener { getInvocation("Login.ModifyRealNameEmailVerify.BackButton").invoke(JSONObject(), null) }
        return container
    }


    private fun configViews() {

        mEnterGameButton.setOnClickListener {
            getInvocation("Login.ModifyRealNameEmailVerify.VerifyButton").invoke(JSONObject().apply {
                // The `!!` throws if mCaptchaInput is null or getText() returns null; otherwise
                // the typed code is sent under the key "captcha".
                put("captcha", mCaptchaInput?.getText()!!)
            }, null)
        }

        mCaptchaInput?.setInputHint(MDKTools.getString("input_mail_code"))
        // The state is read before the listener is attached, because View.setOnClickListener also
        // marks the view clickable. It defaults to true when there is no code view.
        val clickable = mCaptchaInput?.getTvCode()?.isClickable?:true
        mCaptchaInput?.getTvCode()?.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                //发送验证码
                getInvocation("Login.ModifyRealNameEmailVerify.GetCaptchaButton").invoke(JSONObject(), object : INormalCallback{
                    override fun onSuccess(message: String) {
                        // The countdown starts only after the request reports success; onFailed
                        // leaves the code button untouched.
                        startTime()

                    }

                    override fun onFailed(code: Int, e: Exception) {
                    }

                })


            }

        })
        // The saved value is applied to the InputLayout itself, not to the code view.
        mCaptchaInput?.setClickable(clickable)
        val account: LoginEntity = config.entity.account
        // The hint is the localised prefix followed directly by the account's email, with no
        // separator added.
        mVerifyModeHintView.setText(MDKTools.getString("tips_prefix_verify_email") + account.email)

        // Both calls are no-ops when createVerifyWays() did not create a switch button.
        switchButton?.setText(MDKTools.getString("verify_phone"))


        switchButton?.setOnClickListener {
            getInvocation("Login.ModifyRealNameEmailVerify.PhoneVerifyButton").invoke(JSONObject(), null)
        }
    }

    private fun contentView(): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            lp.gravity = Gravity.CENTER_HORIZONTAL
            lp.leftMargin = dp2Px(32)
            lp.rightMargin = dp2Px(32)
            lp.bottomMargin = dp2Px(24)
            layoutParams = lp
            TextView(context).apply {
                // Text sizes go through getPx(), which uses design-pixel scaling, while margins
                // use dp2Px(), which uses display density.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
                setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
                text = MDKTools.getString("second_real_name_verify_hint")
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }.let { addView(it) }
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also {
                it.setMargins(0, dp2Px(8), 0, dp2Px(16))
            }.let {
                mVerifyModeHintView.layoutParams = it
                mVerifyModeHintView.gravity = Gravity.LEFT
                addView(mVerifyModeHintView)
            }
            // The code view is recoloured as soon as the input is created, before configViews()
            // gives it its click behaviour.
            mCaptchaInput = InputLayout(getContext(), InputLayout.TYPE_CODE).also {
                it.getTvCode()?.setTextColor(
                    UIConfigCenter.Colors.TEXT_INTERACT_PRESS
                )
            }
            addView(mCaptchaInput)
            mEnterGameButton.apply {
                setText(MDKTools.getString("ensure"))
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getDesignPx(context, 80f)
                )
                layoutParams = lp
                // Margins are set on the params object after it is assigned; this still works
                // because the same object is changed before layout runs.
                lp.setMargins(0, dp2Px(16), 0, dp2Px(12))
            }
            addView(mEnterGameButton)
            // The verification-way buttons, if any, are appended last, below the confirm button.
            createVerifyWays(this)
        }
    }


    /**
     * This gives a centred link-style label for when only one alternative is shown.
     */
    private fun createCenterBtn(): TextView {
        return TextView(context).apply {
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also {
                it.gravity = Gravity.CENTER_HORIZONTAL
            }.let {
                layoutParams = it
            }
            includeFontPadding = true
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            isClickable = true
        }
    }

    /**
     * sideType is a RelativeLayout rule such as ALIGN_PARENT_LEFT, so the label is pinned to that
     * edge of a RelativeLayout parent.
     */
    private fun createSideBtn(sideType: Int): TextView {
        return TextView(context).apply {
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).also {
                it.addRule(sideType)
            }.let {
                layoutParams = it
            }
            includeFontPadding = true
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            isClickable = true
        }
    }

    private fun createVerifyWays(parent: LinearLayout) {
        // With neither alternative available, nothing is added and switchButton stays null.
        if (!hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify()) {
            return
        }

        val otherVerify: TextView?
        when {
            // Only the switch is available: it is centred on its own row.
            hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify() -> {
                otherVerify = null
                switchButton = createCenterBtn()
                parent.addView(switchButton)
            }
            // Only "other verify" is available: it is centred, and switchButton stays null.
            !hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify() -> {
                otherVerify = createCenterBtn()
                parent.addView(otherVerify)
            }
            // Both are available: they share one full-width row, with the switch on the left and
            // the other option on the right.
            hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify() -> {

                otherVerify = createSideBtn(RelativeLayout.ALIGN_PARENT_RIGHT)
                val waysContainer = RelativeLayout(context).apply {
                    layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

                    switchButton = createSideBtn(RelativeLayout.ALIGN_PARENT_LEFT)

                    addView(switchButton)
                    addView(otherVerify)
                }
                parent.addView(waysContainer)
            }
            else -> {
                // This branch only keeps otherVerify assigned on every path.
                otherVerify = null
            }

        }
        // The other-verify label gets its text and handler here, while the switch button's are set
        // later in configViews().
        otherVerify?.setText(MDKTools.getString("verify_other"))

        otherVerify?.setOnClickListener {
            getInvocation("Login.ModifyRealNameEmailVerify.OtherVerifyButton").invoke(JSONObject(), null)
        }
    }


    private fun dp2Px(dps: Int): Int {
        val scale = resources.displayMetrics.density
        // For example, 10 dp at density 2.75 gives 27.5, which roundToInt() turns into 28.
        return (dps * scale).roundToInt()
    }

    private fun getPx(dps: Int): Int {
        return ScreenUtils.getDesignPx(context, dps)
    }

    private fun hasSwitchVerify(): Boolean {
        // This needs both a mobile and an email; if either is null or empty, it is false.
        return !TextUtils.isEmpty(config.mobile) && !TextUtils.isEmpty(config.email)
    }


    internal fun startTime() {
        // This is called from the captcha success callback; it does nothing if the input was never
        // created.
        mCaptchaInput?.startTiming()
    }

    fun getElementsManager(): IElementsManager {
        // Every element ID used here is looked up under the "Login.ModifyRealNameEmailVerify"
        // interface event.
        return ReplaceableUIManager.getInterfaceEvent("Login.ModifyRealNameEmailVerify").elementsManager()
    }

    fun getInvocation(elementID: String): (JSONObject, INormalCallback?) -> Unit {
        // This returns the element's invocation function, which takes the JSON payload and an
        // optional callback; callers pass null when they need no reply.
        return getElementsManager().getElement(elementID).invocation
    }
}
