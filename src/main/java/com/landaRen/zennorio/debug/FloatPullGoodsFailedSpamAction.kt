/*
 * Sends the float pull goods failed step to the event reporter 1000 times, each with an empty map.
 */
package com.landaren.zennorio.debug

import app.config3.H5LogReporter as EventReporter
import com.landaren.zennorio.commonlib.manager.PayStep

object FloatPullGoodsFailedSpamAction : () -> Unit {
  override fun invoke() {
    for (i in 0 until 1000) {
    EventReporter.getInstance().reportPay(mutableMapOf(), PayStep.FLOAT_PULL_GOODS_FAILED)
  }
}}
