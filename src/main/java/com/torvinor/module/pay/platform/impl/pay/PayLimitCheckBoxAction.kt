/*
 * Copies each checkbox change into the shared no-tip-today flag, which the alert action and the UI
 * event read later.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.platform.CommonUIManager
import kotlin.jvm.internal.Ref

class PayLimitCheckBoxAction(private val noTipTodaySelected: Ref.BooleanRef) :
    CommonUIManager.ICheckBoxAction {
    override fun checkBoxStatueChange(selected: Boolean) {
        noTipTodaySelected.element = selected
    }
}
