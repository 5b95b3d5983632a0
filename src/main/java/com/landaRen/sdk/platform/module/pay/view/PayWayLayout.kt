/*
 * Builds a vertical payment picker: one row per offered way (Alipay, WeChat, Huabei, always in
 * that order) with a divider after each, then a pay button. Each row's radio image is kept in
 * ivAlipay, ivWechat or ivHuaBei, and these three fields are the one selection state that the init
 * block, row taps, setAliPay and the button all read or write. The starting choice comes from the
 * saved "pay_way" preference unless the entity marks Alipay as checked. Tapping the button shows
 * loading and hands the selected way code to payClick; resetPayState restores the button.
 */
package com.landaRen.sdk.platform.module.pay.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.ViewUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo

/**
 * payWays holds way codes 1, 2 and 3; any other value adds no row.
 */
class PayWayLayout(context: Context?, payWays: IntArray, payWayEntity: CheckPayWayEntity) : LinearLayout(context) {
    companion object {
        /**
         * These ids are used only for positioning rules inside each row's RelativeLayout; every
         * row reuses the same three ids, which works because the rules resolve among the siblings
         * of one row.
         */
        const val ID_ICON = 1
        const val ID_PAY_TEXT = 2
        const val ID_CHECKBOX = 3
    }

    var ivWechat: ImageView? = null
    var ivAlipay: ImageView? = null
    var ivHuaBei: ImageView? = null
    /**
     * Receives the selected way code when the pay button is tapped; the default does nothing, so
     * the owner must assign it for a tap to have any effect.
     */
    var payClick: (Int) -> Unit = { payWay -> }

    init {
        orientation = LinearLayout.VERTICAL
        var defaultAliPay = false
        if (payWays.contains(1)) {
            // Only the Alipay row can carry the recommend tag or marketing text, and only its
            // checked flag can override the saved choice below.
            defaultAliPay = payWayEntity.aliPayChecked
            addView(
                createItem(
                    Icon.getIconPath("sdk/img/payment_alipay_default.png"),
                    MDKTools.getString("pay_ali"),
                    !TextUtils.isEmpty(payWayEntity.aliPayMarketingKey),
                    payWayEntity.aliPayMarketingContent
                )
            )
            addView(createLine(true))
        }

        if (payWays.contains(2)) {
            addView(createItem(Icon.getIconPath("sdk/img/payment_wechat_default.png"), MDKTools.getString("pay_wechat")))
            addView(createLine(true))
        }

        if (payWays.contains(3)) {
            addView(createItem(Icon.getIconPath("sdk/img/payment_huabei_default.png"), MDKTools.getString("pay_huabei")))
            addView(createLine(true))
        } else {
            // Without Huabei, the divider added after the last shown row is removed so the button
            // sits right below that row; with Huabei, its divider stays.
            removeViewAt(childCount - 1)
        }

        addView(createBtn())

        // A saved value is replaced by 1 whenever Alipay is offered and the entity marks it as
        // checked.
        var savedPayWay = PreferenceTools.getInt(getContext(), "pay_way")
        if (defaultAliPay) {
            savedPayWay = 1
        }
        // A value of -1 is treated like 1, and anything other than -1, 1 or 2 lands on Huabei.
        // Example: payWays [2, 3] with a saved 1 selects ivAlipay, which is null, so nothing gets
        // selected and the fallback below picks WeChat.
        when (savedPayWay) {
            -1, 1 -> {
                ivWechat?.isSelected = false
                ivAlipay?.isSelected = true
                ivHuaBei?.isSelected = false
            }
            2 -> {
                ivWechat?.isSelected = true
                ivAlipay?.isSelected = false
                ivHuaBei?.isSelected = false
            }
            else -> {
                ivWechat?.isSelected = false
                ivAlipay?.isSelected = false
                ivHuaBei?.isSelected = true
            }
        }
        // If the chosen way is not offered, the first offered row is selected instead.
        if (ivWechat?.isSelected != true && ivAlipay?.isSelected != true && ivHuaBei?.isSelected != true) {
            (ivAlipay ?: ivWechat ?: ivHuaBei)?.isSelected = true
        }

        // With no font path, the button text is italicised only when SDKInfo.isNap() is true;
        // otherwise the configured font is applied to this whole view tree, and a failure is only
        // logged, leaving the default fonts in place.
        if (MDKConfig.getInstance().fontsPath.isNullOrEmpty()) {
            if (SDKInfo.isNap()) {
                Tools.changeButtonTextItalic(this)
            }
        } else {
            try {
                ComboFontManager.applyFont(this, MDKConfig.getInstance().fontsPath, ComboFontManager.createTypeface(this.context))
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    /**
     * Assigned by createBtn while init runs, so it is set before resetPayState can be called.
     */
    lateinit var btnPay: PayLoadingBtn

    private fun createBtn(): View {
        btnPay = PayLoadingBtn(context)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            getPx(80)
        )
        lp.setMargins(0, getPx(32), 0, getPx(8))
        btnPay.layoutParams = lp

        btnPay.setOnClickListener {
            // Loading stays until resetPayState calls showPay; this class never calls that itself.
            btnPay.showLoading()
            //1:支付宝 2:微信 3:花呗
            val payWay = if (ivWechat?.isSelected == true) {
                2
            } else if (ivAlipay?.isSelected == true) {
                1
            } else {
                3
            }

            payClick.invoke(payWay)
        }


        return btnPay
    }

    /**
     * Builds one 88-unit-high row: an icon, a label, an optional tag or marketing text, and a
     * right-aligned radio image. The recommend tag appears only when isRecommend is true and
     * marketingText is empty; any non-empty marketingText is shown instead, whatever isRecommend
     * is.
     */
    private fun createItem(icon: String, text: String, isRecommend: Boolean = false, marketingText: String? = ""): View {
        val layout = RelativeLayout(context)
        layout.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            getPx(88)
        )

        val iconView = ImageView(context)
        iconView.setImageDrawable(DrawableUtils.getDrawable(context, icon, getPx(44), getPx(44)))
        val iconLP = RelativeLayout.LayoutParams(
            getPx(44),
            getPx(44)
        )
        iconView.layoutParams = iconLP
        iconView.id = ID_ICON
        iconLP.addRule(RelativeLayout.CENTER_VERTICAL)
        layout.addView(iconView)

        val textView = ViewUtils.createTextViewPX(context, getPx(Text.SIZE_28), UIConfigCenter.Colors.TITLE_TEXT, text)
        val textLP = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = textLP
        textView.id = ID_PAY_TEXT
        textLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON)
        textLP.setMargins(getPx(18), 0, 0, 0)
        textLP.addRule(RelativeLayout.CENTER_VERTICAL)
        layout.addView(textView)

        if (isRecommend && TextUtils.isEmpty(marketingText)) {
            val recommendEntry = RoundCorner(
                UIConfigCenter.Colors.TAG_BG,
                getPx(6)
            )
            val recommendLabelView = TextView(context)
            recommendLabelView.background = recommendEntry
            val recommendLayoutParams = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            recommendLabelView.layoutParams = recommendLayoutParams
            recommendLabelView.text = "推荐"
            recommendLabelView.setPadding(getPx(8), 0, getPx(8), 0)
            recommendLabelView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_20).toFloat()
            )
            recommendLabelView.setTextColor(Color.parseColor("#ffffff"))
            recommendLabelView.gravity = Gravity.CENTER
            recommendLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_PAY_TEXT)
            recommendLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            recommendLayoutParams.setMarginStart(getPx(8))
            layout.addView(recommendLabelView)
        } else if (!TextUtils.isEmpty(marketingText)) {
            val marketingTextView = ViewUtils.createTextViewPX(context, getPx(Text.SIZE_24), UIConfigCenter.Colors.WARNING_TEXT, marketingText)
            val marketingLayoutParams = RelativeLayout.LayoutParams(getPx(192), getPx(28))
            // LEFT_OF points at the checkbox added further down; RelativeLayout resolves rules by
            // sibling id at layout time, so the order of addView calls does not matter. The width
            // is fixed at 192 units and long text ends in an ellipsis.
            marketingLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_CHECKBOX)
            marketingLayoutParams.setMargins(0, 0, getPx(22), 0)
            marketingLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            marketingTextView.layoutParams = marketingLayoutParams
            marketingTextView.includeFontPadding = false
            marketingTextView.setSingleLine(true)
            marketingTextView.ellipsize = TextUtils.TruncateAt.END
            marketingTextView.gravity = Gravity.RIGHT
            layout.addView(marketingTextView)
        }

        val checkbox = ImageView(context)
        val checkBoxLP = RelativeLayout.LayoutParams(
            getPx(40),
            getPx(40)
        )
        checkBoxLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        checkBoxLP.addRule(RelativeLayout.CENTER_VERTICAL)
        checkbox.layoutParams = checkBoxLP
        checkbox.id = ID_CHECKBOX
        checkbox.setImageDrawable(
            DrawableUtils.newSelectedDrawable(
                DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/img/radiobtn_default.png"), getPx(40), getPx(40)),
                DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/img/radiobtn_pressed.png"), getPx(40), getPx(40))
            )
        )
        layout.addView(checkbox)

        // Which field gets this radio image is decided by comparing icon paths, so a row built
        // with any icon other than the WeChat or Alipay one is treated as Huabei.
        when (icon) {
            Icon.getIconPath("sdk/img/payment_wechat_default.png") -> ivWechat = checkbox
            Icon.getIconPath("sdk/img/payment_alipay_default.png") -> ivAlipay = checkbox
            else -> ivHuaBei = checkbox
        }
        // Tapping anywhere in the row makes its radio the only selected one; this choice is not
        // written to preferences.
        layout.setOnClickListener {
            when (icon) {
                Icon.getIconPath("sdk/img/payment_wechat_default.png") -> {
                    ivWechat?.isSelected = true
                    ivAlipay?.isSelected = false
                    ivHuaBei?.isSelected = false
                }
                Icon.getIconPath("sdk/img/payment_alipay_default.png") -> {
                    ivWechat?.isSelected = false
                    ivAlipay?.isSelected = true
                    ivHuaBei?.isSelected = false
                }
                else -> {
                    ivWechat?.isSelected = false
                    ivAlipay?.isSelected = false
                    ivHuaBei?.isSelected = true
                }
            }
        }
        return layout
    }

    /**
     * A 1-unit divider, inset 55 units from the start when margin is true, which every call here
     * passes.
     */
    private fun createLine(margin: Boolean = false): View {
        val tv = TextView(context)
        tv.setBackgroundColor(UIConfigCenter.Colors.VERTICAL_LINE)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(1))
        tv.layoutParams = lp
        if (margin) {
            lp.setMargins(getPx(55), 0, 0, 0)
        }
        return tv
    }

    /**
     * Every size in this class goes through this, so the literal numbers are design values that
     * ScreenUtils.getDesignPx turns into the pixel values the layout params receive.
     */
    private fun getPx(px: Int): Int {
        return ScreenUtils.getDesignPx(context, px)
    }

    fun resetPayState() {
        btnPay.showPay()
    }

    /**
     * Selects Alipay and stores 1 under "pay_way", the only preference write in this class, so the
     * next layout built starts on Alipay when Alipay is offered.
     */
    fun setAliPay() {
        ivWechat?.isSelected = false
        ivAlipay?.isSelected = true
        ivHuaBei?.isSelected = false
        PreferenceTools.saveInt(context.applicationContext, "pay_way", 1)
    }

}
