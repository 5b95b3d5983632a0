/*
 * Sends the client pay result step to the event reporter 1000 times, each with an empty map and
 * fixed text.
 */
package com.landaren.zennorio.debug

import app.config3.H5LogReporter as EventReporter
import com.landaren.zennorio.commonlib.manager.PayStep

object ClientPayResultSpamAction : () -> Unit {
  override fun invoke() {
    for (i in 0 until 1000) {
    EventReporter.getInstance().reportPay(mutableMapOf(), PayStep.FLOAT_CLIENT_PAY_RESULT, "type is failed,orderNo is ")
  }
}}
