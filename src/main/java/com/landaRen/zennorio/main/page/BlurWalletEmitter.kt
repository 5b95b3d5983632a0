package com.landaren.zennorio.main.page

import androidx.constraintlayout.widget.ConstraintLayout
import app.blur.BackgroundBlur
import app.log.SoraLog
import dj.b0_2
import dj.c0_2

/**
 * 为每个钱包区域注册模糊背景回调
 */
internal class BlurWalletEmitter(
    val runnable: BlurWalletRunnable,
    private val walletList: List<Pair<ConstraintLayout, BackgroundBlur.Job>>
) : c0_2<Unit> {
    /**
     * Each area gets its own callback carrying its pair, so a result lands on the matching view.
     * An empty list registers nothing.
     */
    override fun a(it: b0_2<Unit>) {
        SoraLog.verbose("blurryWalletView run thread")
        walletList.forEach { p ->
            p.second.setCallback(
                BlurBackgroundCallback(
                    p, this
                )
            )
        }
    }
}
