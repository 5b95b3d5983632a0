/*
 * Turns a back press on the alert into AlertCheckBoxAction.onBackPressed, so the wrapped action
 * runs and the UI stack is then interrupted; a redirected index 0 on runtimeDirector replaces that
 * call.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class AlertCheckBoxBackListener(val action: AlertCheckBoxAction) : DefaultActivityLikeListener() {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onBackPressed() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY)
        } else {
            action.onBackPressed()
        }
    }
}
