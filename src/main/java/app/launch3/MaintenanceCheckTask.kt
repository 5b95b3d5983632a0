/*
 * Decides whether a launch may proceed based on the dispatch result already held on the
 * LaunchInfo. A missing dispatch fails at once; a result code other than maintenance succeeds. A
 * maintenance result needs a non-empty title and content, and then shows a blocking dialog whose
 * only button fails the launch with GAME_MAINTAIN.
 */
package app.launch3

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dialog.MessageRemarkDialog
import app.launch.GameLauncher
import app.launch.LaunchTask
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Description:
 * maintenance check
 */
class MaintenanceCheckTask : LaunchTask() {

    override fun getTaskName(): String {
        runtimeDirector?.let { rd ->
            if (rd.isRedirect("31ccce98", 0)) {
                return rd.invocationDispatch("31ccce98", 0, this, *EmptyArgs.EMPTY) as String
            }
        }
        return "CheckMaintainStatusTask"
    }

    override fun run2(context: Context, info: LaunchInfo) {

        runtimeDirector?.let { rd ->
            if (rd.isRedirect("31ccce98", 1)) {
                rd.invocationDispatch("31ccce98", 1, this, context, info)
                return
            }
        }

        val dispatch = info.dispatch
        if (dispatch == null) {
            fail(LauncherError.DISPATCH_FAIL.value)
            return
        }

        // The result code is matched as the MAINTENANCE enum name string.
        if (DispatchResultCode.MAINTENANCE.name != dispatch.result_code) {
            succeed(info)
            return
        }

        // A maintenance info with a null or empty title or content is treated as missing and fails
        // like a bad dispatch.
        val maintenance =
            dispatch.maintenance_info?.run { if (title.isNullOrEmpty() || content.isNullOrEmpty()) null else this }
        if (maintenance == null) {
            fail(LauncherError.DISPATCH_FAIL.value)
            return
        }

        // Clears GameLauncher's objectData before the dialog appears; nothing is posted when
        // viewModel is null.
        GameLauncher.viewModel?.objectData?.postValue(null)

        val dialog = MessageRemarkDialog(context as AppCompatActivity)
        dialog.setCancelVisible(false)
        dialog.setTitleText(maintenance.title)
        dialog.setMessage(maintenance.content)
        dialog.setCancelable(false)
        // Neither the cancel button nor back can dismiss the dialog, so this confirm click is the
        // only way the task ends.
        dialog.setOnConfirmClick { fail(LauncherError.GAME_MAINTAIN.value) }
        dialog.show()
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
