/*
 * Handles the buttons of the "Common.AlertNative" pay-limit alert and writes the user's choice
 * into BooleanRefs shared with PayLimitUiEvent. Close and back trace (1, 2) and leave the continue
 * flag untouched. Only confirm sets it, tracing 4 if the no-tip-today box is ticked and 3
 * otherwise.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.trace.MDKTracker
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class PayLimitAlertAction(
    private val hasClickContinuePay: Ref.BooleanRef,
    private val noTipTodaySelected: Ref.BooleanRef
) : CommonUIManager.IAlertAction {

    override fun onCloseButtonClick(data: JSONObject?, normalCallback: INormalCallback?) {
        MDKTracker.traceRestriction(1, 2)
        ReplaceableUIManager.closeUserInterface(
            "Common.AlertNative"
        )
    }

    override fun onConfirmButtonClick(data: JSONObject?, normalCallback: INormalCallback?) {
        // The flag is set before the alert closes, because PayLimitUiEvent reads it when the
        // screen is destroyed.
        hasClickContinuePay.element = true
        MDKTracker.traceRestriction(
            1,
            if (noTipTodaySelected.element) 4
            else 3
        )
        ReplaceableUIManager.closeUserInterface(
            "Common.AlertNative"
        )
    }

    override fun onBackPressed() {
        MDKTracker.traceRestriction(1, 2)
        ReplaceableUIManager.closeUserInterface(
            "Common.AlertNative"
        )
    }
}
