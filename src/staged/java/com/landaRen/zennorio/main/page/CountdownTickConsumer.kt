/*
 * Consumer of Long ticks that, on every tick, sets the shared loading dialog state to 1 and
 * dismisses it.
 */
package com.landaren.zennorio.main.page

import io.reactivex.functions.Consumer
import loading.LoadingDialogManager

object CountdownTickConsumer : Consumer<Long> {
    override fun accept(t: Long) {
        //关闭dialog
        LoadingDialogManager.instance.apply {
            updateState(1)
            dismiss()
        }
    }

}
