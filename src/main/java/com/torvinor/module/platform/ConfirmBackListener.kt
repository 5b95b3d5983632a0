/*
 * Routes a back press on the confirm dialog directly to the supplied IConfirmAction.onBackPressed,
 * with no UI stack interruption here; a redirected index 0 on runtimeDirector replaces that call.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class ConfirmBackListener(val action: CommonUIManager.IConfirmAction) : DefaultActivityLikeListener() {
    override fun onBackPressed() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY)
        } else {
            action.onBackPressed()
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
