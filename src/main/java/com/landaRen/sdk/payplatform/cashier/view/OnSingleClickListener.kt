/*
 * Debounces clicks: onClick forwards to onSingleClick only when more than 600 ms of uptime have
 * passed since the previous click.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.os.SystemClock
import android.view.View

 abstract class OnSingleClickListener : View.OnClickListener {
    private var mLastClickTime: Long = 0
    private val MIN_CLICK_INTERVAL: Long = 600
    abstract fun onSingleClick(v: View)
    override fun onClick(v: View) {
        val currentClickTime = SystemClock.uptimeMillis()
        val elapsedTime = currentClickTime - mLastClickTime
        // Updated even for dropped clicks, so taps kept under 600 ms apart stay ignored.
        mLastClickTime = currentClickTime
        if (elapsedTime <= MIN_CLICK_INTERVAL) return
        onSingleClick(v)
    }
}
