/*
 * A Runnable singleton that refreshes the UserWalletManager instance when run, without the
 * setStatus call the tick consumers make first. A set m__m whose isRedirect accepts index 0 takes
 * the call instead.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import wallet.UserWalletManager

object TimerStopTask : Runnable {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun run() {
        if (TimerStopTask.m__m != null) {
            val sRuntimeDirector = TimerStopTask.m__m
            if (sRuntimeDirector!!.isRedirect("-62460f4a", 0)) {
                sRuntimeDirector!!.invocationDispatch("-62460f4a", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        UserWalletManager.instance.refresh()
    }
}
