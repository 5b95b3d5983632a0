/*
 * Launch step that asks the dispatch server for its status and stops the launch during
 * maintenance. run2 makes sure a loading dialog is shown, then sends checkStatus through
 * RetrofitClient. Replies go to StatusCheckConsumer, and errors go to an ApiErrorHandler block
 * that maps error codes to fail or succeed. The subscription is disposed with the context's
 * lifecycle. The loading dialog is kept in LaunchInfo, so it can outlive this task.
 */
package app.launch3

import android.content.Context
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import app.dialog.LoadingDialog2
import app.dialog.MessageRemarkDialog
import app.dispatch.api.DispatchApi
import app.lifecycle.disposeOnDestroyByContext
import app.launch.LaunchTask
import maintenance.MaintenanceHelper
import app.error.ErrorHandler
import app.net.ApiErrorHandler
import app.service3.RetrofitClient
import utils.applySchedulers
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.bean.StatusCheckResponse
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer
import com.landaren.hotfix.runtime.patch.EmptyArgs

class CheckStatusTask : LaunchTask() {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    } override fun getTaskName(): String { val PC = runtimeDirector; if (PC != null && PC.isRedirect("-76cf1b53", 0)) return PC.invocationDispatch("-76cf1b53", 0, this, *EmptyArgs.EMPTY) as String;  
        return "CheckStatusTask" }


    override fun run2(context: Context, info: LaunchInfo) { val PC = runtimeDirector; if (PC != null && PC.isRedirect("-76cf1b53", 1)) { PC.invocationDispatch("-76cf1b53", 1, this, context, info); return; }

        // Reuses a loading dialog left by an earlier step. A new one is cancelled on back press,
        // and the lambda reports that press as handled by returning true.
        if (info.loading == null) {
            info.loading = LoadingDialog2(context, backPressed = { info.loading?.cancel(); true })
            info.loading?.show()
        }

        RetrofitClient.create(DispatchApi::class.java)
            .checkStatus()
            .applySchedulers()
            .subscribe(StatusCheckConsumer(info, context), ApiErrorHandler(false, false,

                mBlock = { code, msg, _ ->
                    info.loading?.dismiss()

                    when (code) {
                        // The loading dialog is dismissed before any outcome. Codes -110003 and
                        // -110008 continue the launch, -104999 fails with an empty message, and
                        // unlisted codes fail with the server message.
                        ErrorHandler.ERROR_QUERY_LIMITED -> fail(LauncherError.ERROR_QUERY_LIMITED.value, msg)
                        ErrorHandler.ERROR_NET -> fail(LauncherError.ERROR_REQUEST_TIME_OUT.value, msg)
                        -100 -> fail(LauncherError.ERROR_ACCOUNT_INVALID.value, msg)
                        -110003 -> succeed(info)
                        -110008 -> succeed(info)
                        -104999 -> fail(LauncherError.CHECK_STATUS_REQUEST_FAILED.value, "")
                        else -> fail(LauncherError.CHECK_STATUS_REQUEST_FAILED.value, msg)
                    }
                }
            ))
            .disposeOnDestroyByContext(context)
    }

    /**
     * Declared inner so it can call the outer task's succeed and fail.
     */
    private inner class StatusCheckConsumer(
        private val info: LaunchInfo,
        private val context: Context
    ) : Consumer<BaseEntity<StatusCheckResponse>> {
        override fun accept(entity: BaseEntity<StatusCheckResponse>) { val PC = runtimeDirector; if (PC != null && PC.isRedirect("-7531fcbb", 0)) { PC.invocationDispatch("-7531fcbb", 0, this, entity); return; }

            // Missing data counts as success. In this case, and when there is no maintenance info,
            // the loading dialog stays showing.
            val data = entity.data ?: return succeed(info)
            val maintenanceInfo = data.maintenance_info

            // Maintenance info blocks the launch: the dialog cannot be cancelled, and its only
            // action fails with GAME_MAINTAIN.
            if (maintenanceInfo != null) {
                info.loading?.dismiss()
                MessageRemarkDialog(context as AppCompatActivity).apply {
                    setRemarkEnabled(false)
                    // A null title shows as empty text.
                    setTitle(maintenanceInfo.title ?: "")
                    setMessage(MaintenanceHelper.buildContent(maintenanceInfo))
                    setMessageGravity(Gravity.START)
                    setCancelable(false)
                    setNegativeAction { fail(LauncherError.GAME_MAINTAIN.value) }
                    show()
                }
            } else {
                succeed(info)
            }
        }
    }


}
