/*
 * Runs an app upgrade check as a launch step and maps its outcome onto succeed or fail. A
 * LoadingDialog2 is shown while UpgradeManager checks, and it is dismissed once an upgrade dialog
 * appears. When the check finds no update or fails, the dialog is stored on info.loading before
 * succeeding. Only a confirmed upgrade fails the launch, with NEED_UPGRADE, while no update, a
 * dismissed prompt and a failed check all let the launch continue. As in every method here, a
 * redirect by runtimeDirector replaces the body.
 */
package app.launch3

import android.content.Context
import com.landaren.zennorio.BuildConfig
import app.dialog.LoadingDialog2
import app.keys.AppPrefKeys
import app.launch.LaunchTask
import app.upgrade.UpgradeCallback
import app.upgrade.UpgradeManager
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CheckUpgradeTask : LaunchTask() {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun getTaskName(): String {
        runtimeDirector?.let { dra ->
            if (dra.isRedirect("31b0cdf6", 0)) {
                return dra.invocationDispatch("31b0cdf6", 0, this, *EmptyArgs.EMPTY) as String
            }
        }
        return "CheckAppUpgrade"
    }

    override fun run2(context: Context, info: LaunchInfo) {
        runtimeDirector?.let { dra ->
            if (dra.isRedirect("31b0cdf6", 1)) {
                dra.invocationDispatch("31b0cdf6", 1, this, context, info)
                return
            }
        }
        val loadingDialog = LoadingDialog2(context, backPressed = { true })
        // Skip the loading dialog during an instant launch
        if (!BuildConfig.module_instantLaunch || !AppPrefKeys.state.isPreviewEnabled()) {
            // The dialog is shown unless module_instantLaunch is true and preview is enabled
            // together. For example, with instantLaunch true and preview off it is still shown.
            loadingDialog.show()
        }
        UpgradeManager.startUpgradeCheck(context, object : UpgradeCallback {

            override fun onNoUpdate() {
                runtimeDirector?.let { dra ->
                    if (dra.isRedirect("-31e55da4", 1)) {
                        dra.invocationDispatch("-31e55da4", 1, this, *EmptyArgs.EMPTY)
                        return
                    }
                }
                // The loading dialog is not dismissed here but handed on through info.loading
                // before succeed.
                info.loading = loadingDialog
                succeed(info)
            }

            override fun onUpdateConfirmed(isForceUpgrade: Boolean) {
                runtimeDirector?.let { dra ->
                    if (dra.isRedirect("-31e55da4", 2)) {
                        dra.invocationDispatch("-31e55da4", 2, this, isForceUpgrade)
                        return
                    }
                }
                // isForceUpgrade is not consulted, so a confirmed upgrade ends the launch with
                // NEED_UPGRADE whether forced or optional.
                fail(LauncherError.NEED_UPGRADE.value)
            }

            override fun onDialogShown() {
                runtimeDirector?.let { dra ->
                    if (dra.isRedirect("-31e55da4", 0)) {
                        dra.invocationDispatch("-31e55da4", 0, this, *EmptyArgs.EMPTY)
                        return
                    }
                }
                // Only the loading dialog is closed here, and the launch stays pending until one
                // of the other callbacks finishes it.
                loadingDialog.dismiss()
            }
            override fun onDismissed() {
                runtimeDirector?.let { dra ->
                    if (dra.isRedirect("-31e55da4", 3)) {
                        dra.invocationDispatch("-31e55da4", 3, this, *EmptyArgs.EMPTY)
                        return
                    }
                }
                // Dismissing the prompt lets the launch continue, and info.loading is not set on
                // this path.
                succeed(info)
            }

            override fun onFailed() {
                runtimeDirector?.let { dra ->
                    if (dra.isRedirect("-31e55da4", 4)) {
                        dra.invocationDispatch("-31e55da4", 4, this, *EmptyArgs.EMPTY)
                        return
                    }
                }
                // A failed check does not block launching and is handled the same as onNoUpdate.
                info.loading = loadingDialog
                succeed(info)
            }
        }, sourceType = 2, dispatchTransNo = info.transNo)
    }

}
