/*
 * Process-wide registry with two plain lists: general agreement callbacks and activity-finish
 * callbacks. Callers add listeners, run an action on each in registration order, and clear each
 * list separately.
 */
package com.torvinor.module.ua

import com.landaren.combo.interf.IUAModule.IUAActivityCallback
import com.landaren.combo.interf.IUAModule.IUACallback

@Deprecated(message = "暂无替代，不过不建议新增")
object CallbackManager {
    /**
     * Duplicates are kept, so a callback registered twice is invoked twice until the list is
     * cleared.
     */
    val callbackList = arrayListOf<IUACallback>()
    val activityFinishCallbackList = arrayListOf<IUAActivityCallback>()

    fun registerCallback(callback: IUACallback) {
        callbackList.add(callback)
    }

    fun registerActivityFinishCallback(callback: IUAActivityCallback) {
        activityFinishCallbackList.add(callback)
    }

    fun clearCallback() {
        callbackList.clear()
    }

    fun clearActivityFinishCallback() {
        activityFinishCallbackList.clear()
    }

    fun callbackInvoke(action: (IUACallback) -> Unit) {
        callbackList.forEach(action)
    }

    fun activityFinishCallbackInvoke(action: (IUAActivityCallback) -> Unit) {
        activityFinishCallbackList.forEach(action)
    }
}
