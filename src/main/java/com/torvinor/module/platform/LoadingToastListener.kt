/*
 * Makes the back key close the loading toast through ReplaceableUIManager instead of using the
 * default listener handling.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager

internal class LoadingToastListener : DefaultActivityLikeListener() {
    override fun onBackPressed() {
        ReplaceableUIManager.closeToastWithLoading()
    }
}
