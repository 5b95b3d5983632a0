/*
 * Shows the pay-limit alert in AlertActivity and, when that screen is destroyed, resumes or
 * cancels the payment. It decides by the flag the alert action set. Because close and back never
 * set that flag, both lead to cancelPayFlow. In every case the executor then records the limit
 * with the no-tip-today choice.
 */
package com.torvinor.module.pay.platform.impl.pay

import android.app.Activity
import android.content.Intent
import com.torvinor.module.platform.CommonPresenter
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import kotlin.jvm.internal.Ref

class PayLimitUiEvent(
    private val hasClickContinuePay: Ref.BooleanRef,
    private val continuePayFlow: () -> Unit,
    private val cancelPayFlow: () -> Unit,
    private val executor: AbstractPayExecutor,
    private val noTipTodaySelected: Ref.BooleanRef
) : BaseActivityComboUIEvent<CommonPresenter>("Common.AlertNative") {


    override fun closeActivity(activity: Activity) {
        activity.finish()
        // Passing 0 and 0 right after finish() turns off the exit animation.
        activity.overridePendingTransition(0, 0)
    }

    override fun getLifecyclePresenter(): CommonPresenter {
        return CommonPresenter(interfaceId)
    }

    override fun onDestroyed() {
        super.onDestroyed()
        if (hasClickContinuePay.element) {
            continuePayFlow.invoke()
        } else {
            cancelPayFlow.invoke()
        }
        // The record is updated after either flow, so a ticked checkbox is saved even when the
        // payment is cancelled.
        executor.updatePayLimitRecord(noTipTodaySelected.element)
    }

    override fun show() {
        val activity = ComboApplication.getCurrentActivity()
        val intent = Intent(activity, AlertActivity::class.java)
        // NEW_TASK lets the start work from a non-activity context, and CLEAR_TOP removes screens
        // above an existing alert instance.
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("ALTER_CLASS", "Common.AlertNative")
        intent.addFlags(flags)
        startActivity(activity, intent)
    }
}
