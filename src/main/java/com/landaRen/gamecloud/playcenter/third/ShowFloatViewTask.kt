package com.landaren.gamecloud.playcenter.third

import com.landaren.gamecloud.playcenter.view.FloatViewManager

object ShowFloatViewTask : Runnable {
    /**
     * Shows the float view, which takes no argument.
     */
    override fun run() {
        FloatViewManager.INSTANCE
            .showFloatView()
    }
}
