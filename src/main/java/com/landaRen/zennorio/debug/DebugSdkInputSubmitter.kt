/*
 * Function object that hands the first string of its list to
 * BaseSdkHolder.handleEncryptedGameData. If anything throws, it shows a toast over the top
 * activity asking the user to check the input. m__m may redirect the call.
 */
package com.landaren.zennorio.debug

import app.dialog3.SdkHolderLocator
import announcement.ErrorNotifier
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import lifecycle.ActivityStack

object DebugSdkInputSubmitter : (List<String>) -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(list: List<String>) {
        m__m?.let {
            if (it.isRedirect("-94e320a", 0)) {
                it.invocationDispatch("-94e320a", 0, this, list)
                return@invoke
            }
        }
        try {
            val holder = SdkHolderLocator.getService() as? BaseSdkHolder
            // An empty list throws IndexOutOfBoundsException here, which the catch turns into the
            // toast. Entries after the first are ignored. A null service, or one that is not a
            // BaseSdkHolder, skips the call silently.
            holder?.handleEncryptedGameData(list[0])
        } catch (e: Exception) {
            ErrorNotifier.showToast(
                ActivityStack.topActivity(),
                "请检查输入是否合法",
            )
        }
    }
}
