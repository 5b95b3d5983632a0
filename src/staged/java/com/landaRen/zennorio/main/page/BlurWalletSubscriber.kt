/*
 * Starts the blur work when the Observable built in BlurWalletTask is subscribed. subscribe walks
 * the list of layout and request pairs and calls getAsync on each request. Each call gets a new
 * BackgroundBlurCallback holding that pair and this subscriber, so each result returns to its own
 * layout.
 */
package com.landaren.zennorio.main.page

import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.blur.BlurEngine
import app.log.SoraLog as Logger

/**
 * BackgroundBlurCallback reads blurWalletTask to reach the page.
 */
class BlurWalletSubscriber(val blurWalletTask: BlurWalletTask, private val list: List<Pair<ConstraintLayout, BlurEngine.BlurRequest>>) : ObservableOnSubscribe<Unit> {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun subscribe(it: ObservableEmitter<Unit>) {
        if (BlurWalletSubscriber.m__m != null) {
            val sRuntimeDirector = BlurWalletSubscriber.m__m
            if (sRuntimeDirector!!.isRedirect("d3600a7", 0)) {
                sRuntimeDirector!!.invocationDispatch("d3600a7", 0, this, it)
                return
            }
        }
        Logger.log("blurryWalletView run thread")
        // An empty list starts no requests.
        for (i in list) {
            i.second.getAsync(BackgroundBlurCallback(i, this))
        }
    }
}
