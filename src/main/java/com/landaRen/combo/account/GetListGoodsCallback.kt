/*
 * Relays a goods-list request's outcome to the invoke callback and traces the elapsed time since
 * timeForRequestStart through MDKTracker. Failures pass code, message and data through unchanged.
 */
package com.landaren.combo.account

import android.os.SystemClock
import com.torvinor.module.platform.trace.MDKTracker
import com.landaren.combo.account.goods.GoodsPlatformCallBack
import com.landaren.combo.account.goods.entry.RemoteEntryGoods
import com.landaren.combo.base.IInvokeCallback

class GetListGoodsCallback(private val callback: IInvokeCallback, private val timeForRequestStart: Long) : GoodsPlatformCallBack {
    override fun onFailed(code: Int, message: String, data: Any?) {
        callback.callback(code, message, data)
        // Code 1000 is traced as a successful record even though it arrives through onFailed.
        if (code == 1000) {
            // timeForRequestStart must come from SystemClock.elapsedRealtime for this difference
            // to be meaningful; start 5000, now 5300 gives 300.
            MDKTracker.traceGoodsPlatformRecordSuccess(SystemClock.elapsedRealtime() - timeForRequestStart)
        } else {
            MDKTracker.traceGoodsPlatformRecordFailed(SystemClock.elapsedRealtime() - timeForRequestStart)
        }
    }

    override fun onSuccess(goodsList: List<RemoteEntryGoods>) {
        MDKTracker.traceGoodsPlatform(2)
        callback.callbackSuccess("get goods list success", goodsList)
        MDKTracker.traceGoodsPlatformRecordSuccess(SystemClock.elapsedRealtime() - timeForRequestStart)
    }
}
