/*
 * Launch step that may pause the launch to offer a cloud SDK patch update. run2 reads an alert
 * switch from Box and asks the patch service whether the alert may show. Only if ActivityTracker
 * also reports the app visible and the SDK initialized does it build a non-cancelable dialog from
 * the patch service's dialog config. Closing the game fails the task and ends the process, while
 * the other button completes it; without a dialog the task completes at once. Both methods hand
 * off to runtimeDirector first when it redirects them.
 */
package app.launch3

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.core.ActivityTracker
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.launch.LaunchTask
import app.log.SoraLog
import app.service.ServiceRegistry
import app.dialog3.SdkHolderLocator
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.zennorio.interfaces.patch.ExecutingCloudSdkPatchDialogUpdateType
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.system.exitProcess
import com.landaren.hotfix.runtime.patch.EmptyArgs

class CheckPatchUpdatedTask : LaunchTask() {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    } override fun getTaskName(): String { val PC = runtimeDirector; if (PC != null && PC.isRedirect("2c988b0e", 0)) return PC.invocationDispatch("2c988b0e", 0, this, *EmptyArgs.EMPTY) as String;  
        return "CheckPatchUpdatedTask" }


    /**
     * The Box switch below defaults to true when absent, and because its two literals differ, it
     * reads mi_cloud_patch_update_alert.
     */
    override fun run2(context: Context, info: LaunchInfo) { val PC = runtimeDirector; if (PC != null && PC.isRedirect("2c988b0e", 1)) { PC.invocationDispatch("2c988b0e", 1, this, context, info); return; }

        // 按渠道选择弹窗开关
        val cloudPatchUpdateAlert = Box.getBoolean(if ("northwind" == "welink") {
            "cloud_patch_update_alert"
        } else {
            "mi_cloud_patch_update_alert"
        },true)

        // The literals differ, so this asks IPatchService from ServiceRegistry. A missing service
        // counts as false and suppresses the dialog.
        val canCloudPatchUpdateDialogAlert = if ("northwind" == "welink"){
            SdkHolderLocator.instance.getService()?.canCloudSdkPatchAlert() ?: false
        }else {
            ServiceRegistry.getService(IPatchService::class.java)?.canCloudSdkPatchAlert() ?: false
        }

        SoraLog.verbose("CheckPatchUpdatedTask: cloudPatchUpdateAlert = $cloudPatchUpdateAlert, canCloudPatchUpdateDialogAlert = $canCloudPatchUpdateDialogAlert, PlayApplicationImpl.patchUpdated = ${ActivityTracker.isAppVisible()}, PlayApplicationImpl.pluginInstalled = ${ActivityTracker.isSdkInitialized()}")

        // All four must hold; any false value skips the dialog and succeeds directly.
        if (ActivityTracker.isAppVisible() && ActivityTracker.isSdkInitialized() && cloudPatchUpdateAlert && canCloudPatchUpdateDialogAlert) {
            // These literals are equal, so the config also comes from IPatchService, and it may be
            // null.
            val patchDialogConfig = if ("northwind" == "northwind") {
                ServiceRegistry.getService(IPatchService::class.java)?.getCloudSdkPatchDialogConfig()
            } else {
                SdkHolderLocator.instance.getService()?.getCloudSdkPatchDialogConfig()
            }

            // The config's title and content keys are used when present; otherwise update_title
            // and patch_update_msg are used.
            val tittle = LanguageManager.getString(patchDialogConfig?.patchDialogTitle ?: "update_title", LanguageManager.getString("update_title"))
            val content = LanguageManager.getString(patchDialogConfig?.patchDialogContent ?: "patch_update_msg", LanguageManager.getString("patch_update_msg"))
            // True only when the config's updateType equals RECOMMEND's value, and it only enables
            // the dialog's remark area.
            val isForceShow = patchDialogConfig?.updateType == ExecutingCloudSdkPatchDialogUpdateType.RECOMMEND.value

            MessageRemarkDialog(context as AppCompatActivity).apply {
                // The Elvis fallbacks cover a null result from getString.
                setTitle(tittle ?: LanguageManager.getString("update_title"))
                setMessage(content ?: LanguageManager.getString("patch_update_msg"))
                setCancelable(false)
                setNegativeButton(LanguageManager.getString("close_game"))
                setPositiveButton(LanguageManager.getString("upgrade_dialog_maybe_next_time"))
                setRemarkEnabled(isForceShow)
                // Close game reports fail, clears visibility, then exitProcess(0) ends the
                // process, so nothing after it runs.
                setNegativeAction {
                    fail(LauncherError.CLOUD_PATCH_UPDATED.value)
                    ActivityTracker.setAppVisible(false)
                    exitProcess(0)
                }
                // Maybe next time continues the launch.
                setPositiveAction { succeed(info) }
                show()
            }

            // Runs right after show(), not after the user chooses. The literals are equal, so
            // IPatchService is the one notified.
            if ("northwind" == "northwind") {
                ServiceRegistry.getService(IPatchService::class.java)?.showCloudSdkPatchDialogCallback()
            } else {
                SdkHolderLocator.instance.getService()?.showCloudSdkPatchDialogCallback()
            }
        } else {
            succeed(info)
        }
    }
}
