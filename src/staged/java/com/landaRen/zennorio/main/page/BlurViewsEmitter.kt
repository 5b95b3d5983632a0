/*
 * On subscription, logs once and then starts an asynchronous fetch for each blur request in the
 * list, sending each result to a BitmapBackgroundCallback built for the paired layout. The emitter
 * is never signalled with onNext, onComplete or onError.
 */
package com.landaren.zennorio.main.page

import androidx.constraintlayout.widget.ConstraintLayout
import app.blur.BlurEngine
import app.log.SoraLog as Logger
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 毛玻璃发射器
 **/
class BlurViewsEmitter(
    val runnable: BlurBackgroundRunnable,
    private val list: ArrayList<Pair<ConstraintLayout, BlurEngine.BlurRequest>>
) : ObservableOnSubscribe<Unit> {

    override fun subscribe(emitter: ObservableEmitter<Unit>) {
        Logger.log("blurryWalletView run thread")
        for (pair in list) {
            pair.second.getAsync(BitmapBackgroundCallback(pair.first))
        }
    }

}
