/*
 * Handles each tick of the interval started by PayResultHandler. The tick value is ignored, and
 * the shared UserWalletManager instance gets setStatus(1) followed by refresh. A redirect through
 * m__m skips both steps.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer
import wallet.UserWalletManager

object PayCountdownTickConsumer : Consumer<Long> {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun accept(l: Long) {
        if (PayCountdownTickConsumer.m__m != null) {
            val sRuntimeDirector = PayCountdownTickConsumer.m__m
            if (sRuntimeDirector!!.isRedirect("23140ebd", 0)) {
                sRuntimeDirector!!.invocationDispatch("23140ebd", 0, this, l)
                return
            }
        }
        val userWallet = UserWalletManager.instance
        userWallet.setStatus(1)
        userWallet.refresh()
    }
}
