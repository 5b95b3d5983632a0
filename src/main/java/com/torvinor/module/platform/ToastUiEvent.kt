/*
 * Shows a plain toast with the text of the Common.Toast.Notice element. It has no lifecycle
 * presenter (IUILifecycle.NONE). Indices 0 and 1 on runtimeDirector redirect the presenter lookup
 * and show(), and close() does nothing at all unless index 2 is redirected.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.DefaultElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class ToastUiEvent(manager: DefaultElementsManager) :
        AbstractComboUIEvent<IUILifecycle>("Common.Toast", manager) {


    override fun getLifecyclePresenter(): IUILifecycle {
        return if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY) as com.landaren.combo.plugin.ui.IUILifecycle
        } else {
            IUILifecycle.NONE
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun show() {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, EmptyArgs.EMPTY)
        } else {
            // The element text is passed through unchanged, with no empty check or fallback of the
            // kind the loading toast applies.
            ToastUtils.show(findElementById("Common.Toast.Notice").text)
        }
    }

    override fun close() {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, EmptyArgs.EMPTY)
        }
    }
}
