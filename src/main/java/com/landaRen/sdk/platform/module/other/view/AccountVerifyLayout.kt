/*
 * Builds the new-device login verification screen: a title, a tip, a captcha input with a get-code
 * link, and a verify button, stacked in one vertical column. Each user action is handed to
 * getInvocation under a "Login.NewDeviceVerify.*" key, and getElementsManager uses the same
 * prefix. The constructor passes isLeftBtn, type and phone to SimpleLayout as its last three
 * arguments. getContentView reads them back from exts by position. captchaInput is shared state:
 * getContentView creates it, and both the verify handlers and startTime read it.
 */
package com.landaRen.sdk.platform.module.other.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.ViewUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * 新设备登录验证码校验
 */
class AccountVerifyLayout(
    context: Context,
    @JvmField val type: Int,
    @JvmField val phone: String,
    @JvmField val isLeftBtn: Boolean,
) : SimpleLayout(
    context, false, Icon.getIcon("sdk/img/nav_help_default.png"),
    Icon.getIcon("sdk/img/nav_help_pressed.png"), 28, 28, true, isLeftBtn, type, phone) {

    /**
     * Null until getContentView assigns it. Every use goes through a safe call, so startTime or a
     * verify action before then does nothing or sends a null captcha.
     */
    var captchaInput: InputLayout? = null
    var switchListener = fun() {}
    var getCodeListener = fun() {}
    var enterGameListener: (uid: String) -> Unit = {}

    /**
     * Looks up the element set for the "Login.NewDeviceVerify" event, matching the text and
     * invocation keys used in getContentView.
     */
    override fun getElementsManager(): IElementsManager {
        return ReplaceableUIManager.getInterfaceEvent("Login.NewDeviceVerify").elementsManager()
    }

    /**
     * exts holds the trailing constructor arguments in the order they were given to SimpleLayout:
     * index 0 is isLeftBtn, 1 is type and 2 is phone.
     */
    override fun getContentView(vararg exts: Any?): View {
        // These casts throw at runtime if exts arrives in a different order or with a different
        // type at an index.
        val type = exts[1] as Int
        val phone = exts[2] as String
        val isLeftBtn = exts[0] as Boolean
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            // 标题
            addView(
                ViewUtils.createTextViewPX(
                    context,
                    getPx(Text.SIZE_32),
                    UIConfigCenter.Colors.TITLE_TEXT,
                    getText("Login.NewDeviceVerify.Notice")
                ).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
            )
            // 验证提示
            addView(
                ViewUtils.createTextViewPX(
                    context,
                    getPx(Text.SIZE_28),
                    UIConfigCenter.Colors.SUBTITLE_TEXT,
                    getText("Login.NewDeviceVerify.VerifyTip")
                ).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(0, getPx(16), 0, 0)
                    }
                }
            )
            // 验证码输入
            captchaInput = InputLayout(
                context,
                2,
                getHintText("Login.NewDeviceVerify.CaptchaInput")
            ).apply {
                tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
                // Finishing input sends the same VerifyButton invocation and payload as the
                // button. The listener reads captchaInput, which is assigned once this apply block
                // returns, so by the time input can finish it refers to this same InputLayout.
                setFinishInputListener { _, _, _ ->
                    getInvocation("Login.NewDeviceVerify.VerifyButton").invoke(
                        JSONObject().apply {
                            put("captcha", captchaInput?.getText())
                        }, null
                    )
                    false
                }
                // A tap asks for a new captcha through GetCaptchaButton. The countdown starts only
                // when the callback reports success; onFailed leaves the link unchanged.
                tvCode?.setOnClickListener(object : TimeClickListener() {
                    override fun onSingleClick(v: View?) {
                        getInvocation("Login.NewDeviceVerify.GetCaptchaButton").invoke(JSONObject(),
                            object : INormalCallback {
                                override fun onFailed(code: Int, e: Exception) {

                                }

                                override fun onSuccess(message: String) {
                                    startTime()
                                }
                            })
                    }
                })
            }

            // One params object is created, attached to captchaInput and then given a top margin.
            // Because it is the same instance, the 24 px margin applies when the view is added.
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80)).apply {
                captchaInput?.layoutParams = this
                setMargins(0, getPx(24), 0, 0)
                addView(
                    captchaInput
                )
            }
            // 按钮
            addView(MainStyleButton(context).apply {
                setText(getText("Login.NewDeviceVerify.VerifyButton"))
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80)).apply {
                    setMargins(0, getPx(24), 0, 0)
                }

                // Sends {"captcha": current input text} with no callback, so any result of
                // verification is handled outside this view.
                setOnClickListener {
                    getInvocation("Login.NewDeviceVerify.VerifyButton").invoke(
                        JSONObject().apply {
                            put("captcha", captchaInput?.getText())
                        }, null
                    )
                }
            })
            // The custom font is applied only when a non-empty font path is returned.
            val fontPath = ComboFontManager.getFontEntirePath(context)
            if (!TextUtils.isEmpty(fontPath)) {
                try {
                    // The font is applied to this column, whose views are already added.
                    // If it fails, the message is logged and the default font stays.
                    ComboFontManager.applyFont(
                        this,
                        fontPath,
                        ComboFontManager.createTypeface(context)
                    )
                } catch (ignore: Exception) {
                    LogUtils.d(ignore.message)
                }

            }
        }
        // The navigation button's click is sent as EncounterProblemButton. The icons passed to
        // SimpleLayout are help icons. This is set again on each getContentView call, replacing
        // the earlier handler.
        setCloseOnClickListener {
            getInvocation("Login.NewDeviceVerify.EncounterProblemButton").invoke(JSONObject(), null)
        }
        return layout
    }


    /**
     * Starts the resend countdown on the captcha input. It runs after a successful code request
     * and can be called from outside, for example after a code is sent elsewhere.
     */
    fun startTime() {
        captchaInput?.startTiming()
    }


}
