/*
 * Shows one confirm-tips dialog on the activity that ComboApplication reports as current, and
 * replaces any dialog already showing. The ensure button and the optional close button both
 * dismiss it and run the same closeAction.
 */
package com.torvinor.module.platform.utils

import com.torvinor.framework.view.EnsureTipsDialog
import com.torvinor.openapi.ComboApplication

/**
 * 不需要Activity的EnsureTipsDialog
 */
internal object EnsureTipsDialogUtils {

    private var dialog: EnsureTipsDialog? = null

    fun show(
        tips: String,
        hasClose: Boolean = true,
        closeAction: (() -> Unit)? = null,
    ) {
        try {
            // Dismissing first means the shared field holds at most one showing dialog.
            if (dialog != null && dialog?.isShowing == true) {
                dialog?.dismiss()
                dialog = null
            }

            dialog = EnsureTipsDialog(
                ComboApplication.getCurrentActivity(),
                tips,
                PlatformTools.getString("combo_platform_ensure")
            ).also {
                it.setCancelable(false)
            }

            dialog?.show()

            dialog?.setEnsureListener {
                dialog?.dismiss()
                closeAction?.invoke()
            }

            // Without hasClose, the ensure button is the only listener that runs closeAction.
            if (hasClose) {
                dialog?.setCloseable(true)
                dialog?.setCloseListener {
                    dialog?.dismiss()
                    closeAction?.invoke()
                }
            }

        } catch (e: Exception) {
            // Failures are only printed, so the caller gets no signal and closeAction does not
            // run.
            e.printStackTrace()
        }
    }
}
