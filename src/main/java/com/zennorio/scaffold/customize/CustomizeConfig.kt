/*
 * Bundles the customization settings for dialogs, tips, news, home page, bubbles and payment into
 * one immutable value, and all thirteen fields are required.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming this class.
 */
@Keep
data class CustomizeConfig(
    val dialog:BaseDialogConfig,
    val floatView:FloatViewConfig,
    val tip:TipConfig,
    val netStatusView:NetStatusViewConfig,
    val queueNews:QueueNews,
    val hintBubble:HintBubble,
    val homeNews:HomeNews,
    val homePage:HomePage,
    val selectQueueDialog:BaseDialogConfig,
    val guideBubble:GuideBubbleConfig,
    val paymentViewAnimation:PaymentViewAnimationConfig,
    val logoStartGameBtn:LogoStartGameBtnConfig,
    val payment:PaymentConfig
)
