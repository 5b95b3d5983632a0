/*
 * Shows and closes a loading dialog through a UI registry keyed "Common.Loading". showPreLoading
 * registers an implementation whose show and close manage the shared dialog field, then asks the
 * registry to show that key. closePreLoading asks the registry to close the same key.
 */
package com.landaRen.sdk.platform.module

import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.common.view.PreLoadingDialog
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

object UIManager {

    /**
     * Each call to showPreLoading creates a new event object, but all of them share this field, so
     * close can dismiss a dialog that an earlier event created.
     */
    @JvmField
    var dialog: PreLoadingDialog? = null

    fun showPreLoading() {
        val uiEvent = object : AbstractComboUIEvent<IUILifecycle>("Common.Loading") {

            override fun getLifecyclePresenter(): IUILifecycle = IUILifecycle.NONE

            override fun close() {
                try {
                    dialog?.dismiss()
                    dialog = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun show() {
                try {
                    // Any previous dialog is dismissed first, so repeated shows do not stack
                    // dialogs.
                    dialog?.dismiss()
                    dialog =
                        PreLoadingDialog(ComboApplication.getCurrentActivity())
                    dialog?.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        // Registration runs on every call and comes before the show request, so the key has an
        // implementation when showUserInterface looks it up.
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)
        ReplaceableUIManager.showUserInterface("Common.Loading")
    }

    fun closePreLoading() {
        ReplaceableUIManager.closeUserInterface("Common.Loading")
    }
}
