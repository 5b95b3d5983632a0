/*
 * Builds a vertical panel with a grey prompt and one tappable button for each supported pay way,
 * and reports a tap through payClick as 1, 2 or 3. The constructor reads payWays and always adds
 * buttons in the order 1, 2, 3, whatever order the array has. createPayBtn builds each button, and
 * getPx scales every size from design pixels. lockBtn later toggles whichever buttons exist. Each
 * private and public method first checks the shared companion field m__m, and if its isRedirect
 * returns true for that method's index, the call goes to invocationDispatch instead.
 */
package com.landaRen.sdk.platform.module.pay.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.ViewUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @property payClick (Int) -> Unit
 * @property aliPayView RelativeLayout?
 * @property wxPayView RelativeLayout?
 * @property huabeiPayView RelativeLayout?
 */
class NoPayWayLayout(context: Context, payWays: IntArray) : LinearLayout(context) {

    /**
     * Gets 1 for the ali button, 2 for wechat and 3 for huabei. The default does nothing, so the
     * owner must assign it before the user can tap.
     */
    var payClick: (Int) -> Unit = {}

    /**
     * Each of these stays null unless payWays holds its code (1, 2 or 3 in this order), and
     * lockBtn skips null ones.
     */
    var aliPayView:RelativeLayout? = null
    var wxPayView:RelativeLayout? = null
    var huabeiPayView:RelativeLayout? = null

    init {
        // Top 20 and bottom 46 are design pixels, scaled through getPx.
        setPadding(0, getPx(20), 0, getPx(46))
        orientation = VERTICAL

        ViewUtils.createTextViewSP(context, Text.SIZE_28.div(2), 0xFF999999.toInt(),
            MDKTools.getString("pay_choose_new_way")).also {
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            addView(it)
        }
        // The first button added gets a top margin of 18 and any later one gets 29. For example,
        // payWays [3, 2] adds wechat at 18, then huabei at 29. Duplicate codes change nothing
        // because only contains is checked. An array without 1, 2 or 3 leaves only the prompt.
        if (payWays.contains(1)){
            //支付宝支付
            aliPayView = createPayBtn(context,0xFF00A0E8.toInt(),0xFF0092D6.toInt(),MDKTools.getString("pay_ali"),Icon.getIconPath("sdk/image/mdk/normal/alipay_white_bg.png"),getPx(12),getPx(18))
            addView(aliPayView)

            if (payWays.contains(2)){
                //微信支付
                wxPayView = createPayBtn(context,0xFF00C800.toInt(),0xFF00B300.toInt(),MDKTools.getString("pay_wechat"),Icon.getIconPath("sdk/image/mdk/normal/wechat_white_bg.png"),getPx(11),getPx(29),false)
                addView(wxPayView)
            }
            if (payWays.contains(3)){
                //花呗支付
                huabeiPayView = createPayBtn(context,0xFF00A0E8.toInt(),0xFF0092D6.toInt(),MDKTools.getString("pay_huabei"),Icon.getIconPath("sdk/image/mdk/normal/huabei_white_bg.png"),getPx(11),getPx(29))
                addView(huabeiPayView)
            }
        }else if (payWays.contains(2)){
            //微信支付
            wxPayView = createPayBtn(context,0xFF00C800.toInt(),0xFF00B300.toInt(),MDKTools.getString("pay_wechat"),Icon.getIconPath("sdk/image/mdk/normal/wechat_white_bg.png"),getPx(11),getPx(18),false)
            addView(wxPayView)
            if (payWays.contains(3)){
                //花呗支付
                huabeiPayView = createPayBtn(context,0xFF00A0E8.toInt(),0xFF0092D6.toInt(),MDKTools.getString("pay_huabei"),Icon.getIconPath("sdk/image/mdk/normal/huabei_white_bg.png"),getPx(11),getPx(29))
                addView(huabeiPayView)
            }
        }else if (payWays.contains(3)){
            //花呗支付
            huabeiPayView = createPayBtn(context,0xFF00A0E8.toInt(),0xFF0092D6.toInt(),MDKTools.getString("pay_huabei"),Icon.getIconPath("sdk/image/mdk/normal/huabei_white_bg.png"),getPx(11),getPx(18))
            addView(huabeiPayView)
        }

        // The font is applied to the whole panel only when a fonts path is set. Any exception is
        // logged and the panel keeps its default font.
        if (!TextUtils.isEmpty(MDKConfig.getInstance().fontsPath)){
            try {
                ComboFontManager.applyFont(this, MDKConfig.getInstance().fontsPath, ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                LogUtils. d(e.message)
            }
        }
    }

    private fun createPayBtn(
            context: Context, normalColor: Int, pressedColor: Int, text: String,
            icon: String, interval: Int, topMargin: Int,isAliPay:Boolean = true
    ): RelativeLayout {
        // Index 9 stands for this method; the redirected call must return the finished
        // RelativeLayout.
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null) {
            val void = runtimeDirector.isRedirect(9)
            if (void is Boolean && void) {
                return runtimeDirector.invocationDispatch(9, this, arrayOf(
                        context,
                        normalColor,
                        pressedColor,
                        text,
                        icon,
                        interval,
                        topMargin,
                        isAliPay
                )) as RelativeLayout
            }
        }
        val payBtn = RelativeLayout(context)
        // The button fills the width and is 80 design pixels tall. topMargin spaces it from the
        // view above.
        val params: LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, getPx(80))
        params.setMargins(0, topMargin, 0, 0)
        payBtn.layoutParams = params
        payBtn.isClickable = true
        // The tap code is found by comparing the button label with the localized strings. A label
        // that matches none of them calls nothing. Index 11 is dispatched with a null receiver and
        // the label, this panel and the view as arguments.
        payBtn.setOnClickListener {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
                runtimeDirector.invocationDispatch(11, null, arrayOf(text, this, it))
                return@setOnClickListener
            }
            if (text == MDKTools.getString("pay_wechat")) {
                payClick.invoke(2)
            } else if (text == MDKTools.getString("pay_ali")) {
                payClick.invoke(1)
            } else if (text == MDKTools.getString("pay_huabei")) {
                payClick.invoke(3)
            }
        }
        //判断使用哪一个按钮背景
        var backgroundDrawable: Drawable?
        var backgroundPressedDrawable: Drawable?

        if (isAliPay){
            backgroundDrawable = DrawableUtils.getNineDrawableForMainStyleButton(context, Icon.getIconPath("sdk/image/mdk/normal/btn_alipay.9.png"), getPx(78))
            backgroundPressedDrawable = DrawableUtils.getNineDrawableForMainStyleButton(context, Icon.getIconPath("sdk/image/mdk/normal/btn_alipay_pressed.9.png"), getPx(78))
        }else{
            backgroundDrawable = DrawableUtils.getNineDrawableForMainStyleButton(context, Icon.getIconPath("sdk/image/mdk/normal/btn_wechat_pay.9.png"), getPx(78))
            backgroundPressedDrawable = DrawableUtils.getNineDrawableForMainStyleButton(context, Icon.getIconPath("sdk/image/mdk/normal/btn_wechat_pay_pressed.9.png"), getPx(78))
        }

        //缺少背景
        if (backgroundDrawable == null || backgroundPressedDrawable == null) {
            backgroundDrawable = RoundCorner(normalColor,getPx(4))
            backgroundPressedDrawable = RoundCorner(pressedColor,getPx(4))
        }

        // newClickedDrawable pairs the normal and pressed drawables so the button shows the
        // pressed one while touched.
        payBtn.setBackgroundDrawable(
            DrawableUtils.newClickedDrawable(backgroundDrawable, backgroundPressedDrawable)
        )

        // This horizontal row, centred in the button, holds the icon and then the label, so both
        // centre as one unit.
        val layoutViewLayout = LinearLayout(context)
        val layoutViewParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutViewParams.addRule(RelativeLayout. CENTER_IN_PARENT)
        layoutViewLayout.layoutParams = layoutViewParams
        payBtn.addView(layoutViewLayout)

        val iconView = ImageView(context)
        iconView.layoutParams = LayoutParams(getPx(44), getPx(44))
        // The icon is loaded at its 44 by 44 display size from the path given by the caller.
        iconView.setImageDrawable(DrawableUtils.getDrawable(context, icon, getPx(44), getPx(44)))
        layoutViewLayout.addView(iconView)

        val textView: TextView = ViewUtils.createTextViewSP(context, Text.SIZE_28.div(2), Color.WHITE, text)
        val textViewParams: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textView.layoutParams = textViewParams
        // interval is the gap between icon and label: 12 for ali, 11 for the others.
        textViewParams.setMargins(interval, 0, 0, 0)
        textViewParams.gravity = Gravity.CENTER_VERTICAL
        layoutViewLayout. addView(textView)

        // A per-game style entry keyed by this class name can override the label colour. Only the
        // "payWayColor" key is read, and StringUtils.str2Hex turns it into the colour int.
        val customStyleData = MDKConfig.getInstance().getCurrentGameResource(NoPayWayLayout::class.java.name)
        if (customStyleData.containsKey("payWayColor")) {
            val color = StringUtils.str2Hex(customStyleData["payWayColor"]).toInt()
            textView.setTextColor(color)
        }
        return payBtn
    }

    /**
     * All sizes in this class pass through here. Index 10 can redirect it, and otherwise
     * ScreenUtils.getDesignPx maps the design value to the current screen.
     */
    private fun getPx(px: Int): Int {
        val runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null) {
            val void = runtimeDirector.isRedirect(10)
            if (void is Boolean && void) {
                runtimeDirector.invocationDispatch(10, this, arrayOf(px)) as Int
            } else {
                ScreenUtils.getDesignPx(context, px)
            }
        } else {
            ScreenUtils.getDesignPx(context, px)
        }
    }
    /**
     * With locked true, every button that exists stops taking taps, and false restores them. Index
     * 8 can redirect it.
     */
    fun lockBtn(locked:Boolean){
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null) {
            val void = runtimeDirector.isRedirect(8)
            if (void is Boolean && void) {
                runtimeDirector.invocationDispatch(8, this, arrayOf(locked))
                return
            }
        }
        aliPayView?.isClickable = !locked
        wxPayView?.isClickable = !locked
        huabeiPayView?.isClickable = !locked
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
