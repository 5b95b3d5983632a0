/*
 * Receives the interval ticks started by PayResultRetryHandler. For each tick, whose value is
 * unused, it sets status 1 on the UserWalletManager instance and then refreshes it, unless m__m
 * redirects the call first.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer
import wallet.UserWalletManager

object PayRetryTickConsumer : Consumer<Long> {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun accept(l: Long) {
        if (PayRetryTickConsumer.m__m != null) {
            val sRuntimeDirector = PayRetryTickConsumer.m__m
            if (sRuntimeDirector!!.isRedirect("223dab30", 0)) {
                sRuntimeDirector!!.invocationDispatch("223dab30", 0, this, l)
                return
            }
        }
        val userWallet = UserWalletManager.instance
        userWallet.setStatus(1)
        userWallet.refresh()
    }
}
