/*
 * A payment-option tile: a RelativeLayout that inflates one item layout, with an icon, a name and
 * two tip labels, and centres it as its only child. The icon, name and initial selection come from
 * XML attributes that the constructor reads once. After that, callers control the tile through
 * showRecommendTip and setSelected, which both act on the inflated child. Both methods first check
 * the static m__m and, when it reports a redirect, pass the call to invocationDispatch instead of
 * running their own body.
 */
package com.landaren.gamecloud.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import textutils.TextFormatter
import utils.DensityUtils
import com.landaRen.support.view.ViewUtils

class PayWayItemView : RelativeLayout {

    lateinit var view: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * The one- and two-argument constructors delegate here with a null attribute set and a zero
     * style attribute.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.PayWayItemView)
        // Missing attributes fall back to the alipay drawable, a null name and an unselected
        // state.
        val imageCode = ta.getResourceId(R.styleable.PayWayItemView_imageCode, R.drawable.pay_channel_alipay)
        val name = ta.getString(R.styleable.PayWayItemView_name)
        val isSelected = ta.getBoolean(R.styleable.PayWayItemView_is_selected, false)

        // Recycled once all values are read and before any of them are used.
        ta.recycle()

        // Inflated without a parent, so it gets no layout params from its XML; they are set below
        // to 106 by 120 dp, converted to pixels.
        view = LayoutInflater.from(context).inflate(R.layout.pay_way_item_layout, null, false)
        // This must come after view is assigned, because the overridden setSelected writes to the
        // lateinit view.
        setSelected(isSelected)
        val params = ViewGroup.LayoutParams(DensityUtils.dp(context, 106f), DensityUtils.dp(context, 120f))
        gravity = Gravity.CENTER
        view.layoutParams = params
        view.findViewById<ImageView>(R.id.iv_pay_icon)
            .setImageResource(imageCode)
        // With no name attribute, the label keeps whatever text the layout defines.
        name?.let {
            view.findViewById<TextView>(R.id.tv_pay_name).text = TextFormatter.format(it)
        }
        addView(view)
    }

    fun showRecommendTip(tip: String, isRecommend: Boolean) {
        m__m?.let { manager ->
            if (manager.isRedirect("49f5328f", 3)) {
                manager.invocationDispatch("49f5328f", 3, this, tip, isRecommend)
                return
            }
        }
        // The platform tip's visibility follows isRecommend, separately from whether tip is blank.
        ViewUtils.setVisible(view.findViewById<TextView>(R.id.tv_pay_plat_tip), isRecommend)
        // A blank tip such as "  " hides the recommendation label; any other text shows the label
        // with that text.
        if (tip.isBlank()) {
            ViewUtils.hide(view.findViewById<TextView>(R.id.tv_pay_way_recommend))
        } else {
            val recommendView = view.findViewById<TextView>(R.id.tv_pay_way_recommend)
            ViewUtils.show(recommendView)
            recommendView.text = tip
        }
    }

    override fun setSelected(selected: Boolean) {
        m__m?.let {
            if (it.isRedirect("49f5328f", 2)) {
                it.invocationDispatch("49f5328f", 2, this, selected)
                return
            }
        }
        super.setSelected(selected)
        view.isSelected = selected
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
