package com.landaren.zennorio.main.page

import fi.g_2
import loading.LoadingDialogManager

object CountdownTickConsumer : g_2<Long> {
    /**
     * The tick value is ignored; state 1 is set before dismissing.
     */
    override fun accept(t: Long) {
        //关闭dialog
        LoadingDialogManager.instance.apply {
            updateState(1)
            dismiss()
        }
    }

}
