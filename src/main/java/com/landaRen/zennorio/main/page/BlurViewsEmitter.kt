package com.landaren.zennorio.main.page

import androidx.constraintlayout.widget.ConstraintLayout
import blur.BlurFactory
import app.log.SoraLog as Logger
import xh.b0_2
import xh.c0_2

/**
 * 毛玻璃发射器
 **/
class BlurViewsEmitter(
    val runnable: BlurBackgroundRunnable,
    private val list: ArrayList<Pair<ConstraintLayout, BlurFactory.BlurRequest>>
) : c0_2<Unit> {

    /**
     * Each pair gets its own callback, so every blurred result lands on the layout it was
     * requested for.
     */
    override fun a(emitter: b0_2<Unit>) {
        Logger.log("blurryWalletView run thread")
        for (pair in list) {
            pair.second.request(BlurBackgroundCallback(pair, this))
        }
    }

}
