/*
 * A TextView subclass with no added behaviour. Layout inflation from XML calls the two-argument
 * constructor.
 */
package com.landaren.gamecloud.pay.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * 支付弹窗中常规商品页底部的用户协议提示（layout 中的 tvUaNoticeDialog），切换商品页签时显示或隐藏
 */
class PayUaViewV2 : TextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
}
