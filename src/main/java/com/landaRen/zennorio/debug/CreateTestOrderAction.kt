/*
 * Debug action that asks the registered PayService, if any, to create a debug order, passing the
 * current activity as context.
 */
package com.landaren.zennorio.debug

import android.content.Context
import com.landaren.zennorio.interfaces.pay.PayService
import app.util.CurrentActivityHolder
import app.service.ServiceRegistry as ServiceLocator

internal val createTestOrderAction: () -> Unit get() = {
    val activity = CurrentActivityHolder.getInstance().getCurrentActivity() as Context
    ServiceLocator.getService(PayService::class.java)?.payDebugCreateOrder(activity)
}
