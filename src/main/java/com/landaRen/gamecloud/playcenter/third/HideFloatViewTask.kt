/*
 * Runnable that stops the float view animation through FloatViewManager.INSTANCE.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.gamecloud.playcenter.view.FloatViewManager

object HideFloatViewTask : Runnable {
    override fun run() {
        FloatViewManager.INSTANCE.stopFloatAnimation()
    }
}
