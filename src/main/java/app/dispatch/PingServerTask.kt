/*
 * Asks the dispatch API for ping-server data, picks a node through the SDK service and puts it
 * into LaunchInfo before the launch goes on. A loading dialog is shown unless instant launch and
 * direct-link dispatch are both on. The response goes to PingResultConsumer. Maintenance info
 * shows a blocking dialog that fails the launch on exit. An empty sdkParam, or no SDK service,
 * goes on with an empty node; otherwise the node-list callback chooses the node. On the success
 * paths the dialog is not dismissed; it is passed on through info.pingServerDialog.
 */
package app.dispatch

import android.content.Context
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import app.config3.UserSession
import app.dialog.MessageRemarkDialog
import app.dialog.LoadingDialog3 as PingServerDialog
import app.dialog3.SdkHolderLocator
import app.dispatch.api.DispatchApi
import app.keys.AppPrefKeys
import app.launch.GameLauncher
import app.launch.LaunchTask
import app.launch2.LaunchCmdBuilder
import app.lifecycle.disposeOnDestroyByContext
import maintenance.MaintenanceHelper
import app.error.ErrorHandler
import app.net.ApiErrorHandler
import app.ping.callback.NodeListener
import app.service3.RetrofitClient
import app.state.ZennoRioConfig
import utils.applySchedulers
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.bean.ListPingServerRequestBody
import com.landaren.gamecloud.playcenter.bean.ListPingServerRsp
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import io.reactivex.functions.Consumer

class PingServerTask : LaunchTask() {
    override fun run2(context: Context, info: LaunchInfo) {
        val pingServerDialog = PingServerDialog(context as AppCompatActivity)

        // False only when module_instantLaunch is true and direct link is enabled; in that case
        // the dialog is created but not shown.
        val showPingDialog = !ZennoRioConfig.module_instantLaunch || !AppPrefKeys.state.isDispatchDirectLinkEnabled()
        if (showPingDialog) {
            pingServerDialog.show()
        }

        // The user id joined to the current millis, for example user 42 at 1000 ms gives
        // "42_1000".
        val randId = "${UserSession.getUserId()}_${System.currentTimeMillis()}"

        val subscription = applySchedulers(
            RetrofitClient.getOrCreate(DispatchApi::class.java).listPingServer(
                ListPingServerRequestBody(
                    trans_no = randId
                )
            )
        ).subscribe(
            PingResultConsumer(pingServerDialog, context, info),
            ApiErrorHandler(false, false) { code, message, _ ->
                pingServerDialog.dismiss()
                // Map server error codes to launcher errors
                when (code) {
                    -110009 -> fail(LauncherError.ERROR_AREA_INVALID.value, "")
                    -104999 -> fail(LauncherError.ERROR_GET_NODES_INFO.value, "")
                    -100 -> fail(LauncherError.ERROR_ACCOUNT_INVALID.value, message)
                    // Codes -110009 and -104999 are reported with an empty message, while the
                    // named constants and any unmatched code pass the server message on; -104999
                    // and unmatched codes both become ERROR_GET_NODES_INFO.
                    ErrorHandler.ERROR_QUERY_LIMITED -> fail(LauncherError.ERROR_QUERY_LIMITED.value, message)
                    ErrorHandler.ERROR_NET -> fail(LauncherError.ERROR_REQUEST_TIME_OUT.value, message)
                    else -> fail(LauncherError.ERROR_GET_NODES_INFO.value, message)
                }
            }
        )

        // The result is not kept; the subscription's lifetime is left to
        // disposeOnDestroyByContext.
        subscription.disposeOnDestroyByContext(context)
    }

    override fun getTaskName(): String {
        return "ExamplePingServerTask"
    }

    /**
     * Common exit for every success path; an empty node means none was chosen, and the dialog
     * stays open for later steps.
     */
    fun applyNodeAndContinue(info: LaunchInfo, node: String, dialog: PingServerDialog) {
        info.nodeString = node
        info.pingServerDialog = dialog
        succeed(info)
    }

    /**
     * Declared inner so that its callbacks can call fail and applyNodeAndContinue on the enclosing
     * task.
     */
    inner class PingResultConsumer(
        private val dialog: PingServerDialog,
        private val context: Context?,
        private val info: LaunchInfo
    ) : Consumer<BaseBean<ListPingServerRsp>> {
        override fun accept(response: BaseBean<ListPingServerRsp>) {
            val data = response.data

            // Maintenance is checked first, so it wins over any sdkParam in the same response.
            val maintenanceInfo = data?.maintenance_info
            if (maintenanceInfo != null) {
                dialog.dismiss()
                // Clears the shared ping-node value; if viewModel is null, nothing is posted.
                GameLauncher.viewModel?.mpingNodeString?.postValue(null)
                MessageRemarkDialog(context as AppCompatActivity).apply {
                    setShowTitle(false)
                    setTitleText(maintenanceInfo.title ?: "")
                    setMessage(MaintenanceHelper.buildContent(maintenanceInfo))
                    setMessageGravity(Gravity.START)
                    // Not cancelable, so the dialog can only be left through the exit callback,
                    // which fails the launch with GAME_MAINTAIN.
                    setCancelable(false)
                    setOnExitCallback {
                        fail(LauncherError.GAME_MAINTAIN.value)
                    }
                    show()
                }
                return
            }

            if (response.data.sdkParam.isEmpty()) {
                applyNodeAndContinue(info, "", dialog)
                return
            }

            val service = SdkHolderLocator.instance.getService()
            if (service == null) {
                applyNodeAndContinue(info, "", dialog)
                return
            }
            // The node arrives asynchronously through NodeListCallback, which calls
            // applyNodeAndContinue once it fires.
            service.getNodeList(response.data.sdkParam, NodeListCallback())
        }

        inner class NodeListCallback : NodeListener {
            override fun onNodeChanged(node: String?, originNode: String?) {
                // The chosen node also becomes LaunchCmdBuilder's config path; a null node becomes
                // "" in both places.
                LaunchCmdBuilder.setConfigPath(node ?: "")
                applyNodeAndContinue(info, node ?: "", dialog)
            }

            /**
             * A node-list error does not fail the launch; it goes on with an empty node.
             */
            override fun onError(code: Int, msg: String?, originNode: String?) {
                applyNodeAndContinue(info, "", dialog)
            }
        }
    }
}

// The shared ping-node value; SharedViewModel has no field for it, so it is held here.
private val pingNodeString = androidx.lifecycle.MutableLiveData<String?>()
/**
 * Every SharedViewModel instance returns this one object, so a value posted through any of them is
 * seen by all observers.
 */
private val app.viewmodel.SharedViewModel.mpingNodeString get() = pingNodeString
