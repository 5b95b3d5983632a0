/*
 * Two small helpers: a dp-to-px conversion and a one-shot LiveData observer.
 */
package com.landaren.sdk.payplatform

import android.content.res.Resources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * dp 转 px，按系统屏幕密度换算并四舍五入
 */
fun getDp(dp: Int): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
    // 28 px.
    return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

/**
 * 只接收一次数据，收到后即移除观察者
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, object : Observer<T> {
        override fun onChanged(t: T) {
            // The observer is removed before the callback runs, so data set inside the callback
            // does not trigger it again.
            removeObserver(this)
            observer(t)
        }
    })
}
