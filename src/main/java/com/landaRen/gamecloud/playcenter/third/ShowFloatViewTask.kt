package com.landaren.gamecloud.playcenter.third

import com.landaren.gamecloud.playcenter.view.FloatViewManager

object ShowFloatViewTask : Runnable {
    /**
     * Shows the float view, always passing the fixed argument 2.
     */
    override fun run() {
        FloatViewManager.INSTANCE
            .showFloatView(2)
    }
}
