/*
 * Acts as the subscribe source of an Observable. On subscription it starts an asynchronous blur
 * for every wallet area, and each request gets a BlurBackgroundCallback that pairs the result with
 * that area's layout.
 */
package com.landaren.zennorio.main.page

import androidx.constraintlayout.widget.ConstraintLayout
import app.blur.BlurEngine
import app.log.SoraLog
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 为每个钱包区域注册模糊背景回调
 */
internal class BlurWalletEmitter(
    val runnable: BlurWalletRunnable,
    private val walletList: List<Pair<ConstraintLayout, BlurEngine.BlurRequest>>
) : ObservableOnSubscribe<Unit> {
    override fun subscribe(it: ObservableEmitter<Unit>) {
        SoraLog.verbose("blurryWalletView run thread")
        walletList.forEach { p ->
            p.second.getAsync(
                BlurBackgroundCallback(
                    p, this
                )
            )
        }
    }
}
