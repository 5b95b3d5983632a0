package com.landaren.zennorio.debug

import android.content.Context
import com.landaren.zennorio.interfaces.pay.PayService
import te.DebugFeatureManager
import v5.ServiceLocator

/**
 * Does nothing when no PayService is registered; the activity serves as the Context.
 */
internal val createTestOrderAction: () -> Unit get() = {
    val activity = DebugFeatureManager.currentActivity() as Context
    ServiceLocator.getService(PayService::class.java)?.payDebugCreateOrder(activity)
}
