/*
 * Relays the outcome of a goods-list request to the invoke callback and records its duration with
 * MDKTracker. The elapsed time is measured from timeForRequestStart, so that value must come from
 * SystemClock.elapsedRealtime. For example, a start of 10000 and a finish at 10350 record 350 ms.
 */
package com.landaren.combo.account

import android.os.SystemClock
import com.torvinor.module.platform.trace.MDKTracker
import com.landaren.combo.account.goods.GoodsPlatformCallBack
import com.landaren.combo.account.goods.entry.RemoteEntryGoods
import com.landaren.combo.base.IInvokeCallback

class ListGoodsCallback(
    private val callback: IInvokeCallback,
    private val timeForRequestStart: Long
) : GoodsPlatformCallBack {

    override fun onSuccess(goodsList: List<RemoteEntryGoods>) {
        MDKTracker.traceGoodsPlatform(2)
        callback.callbackSuccess("get goods list success", goodsList)
        MDKTracker.traceGoodsPlatformRecordSuccess(SystemClock.elapsedRealtime() - timeForRequestStart)
    }

    override fun onFailed(code: Int, message: String, data: Any?) {
        callback.callback(code, message, data)
        // Failure code 1000 still passes its code, message and data to the caller, but it is timed
        // as a success. Every other code is timed as a failure.
        if (code == 1000) { // code 1000 is recorded as a successful request
            MDKTracker.traceGoodsPlatformRecordSuccess(SystemClock.elapsedRealtime() - timeForRequestStart)
        } else {
            MDKTracker.traceGoodsPlatformRecordFailed(SystemClock.elapsedRealtime() - timeForRequestStart)
        }
    }
}
