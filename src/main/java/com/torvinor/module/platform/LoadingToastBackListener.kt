/*
 * Closes the loading toast on a back press by calling
 * ReplaceableUIManager.closeToastWithLoading(); if runtimeDirector redirects index 0, the dispatch
 * runs in its place.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class LoadingToastBackListener : DefaultActivityLikeListener() {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onBackPressed() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY)
        } else {
            ReplaceableUIManager.closeToastWithLoading()
        }
    }
}
