/*
 * Decides from the dispatch finish result whether to warn about network quality before launch and
 * records the decision in the global IPLocation.gIsAlert flag. It succeeds either directly or
 * after the user confirms a dialog. A missing dispatch fails with DISPATCH_FAIL.
 */
package app.launch3

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.BuildConfig
import app.launch.LaunchTask
import com.landaren.zennorio.commonlib.view.dialog.CountDownMessageDialog
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.gamecloud.playcenter.bean.IPLocation
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError

/**
 * Description: 弱网提示
 */
class WeakNetworkTask : LaunchTask() {
    override fun run(context: Context, info: LaunchInfo) {
        info.dispatch?.let {
            // Non-domestic results return before gIsAlert is written, leaving the flag at whatever
            // an earlier run set; NonDomesticTask has its own dialog for that case.
            if(it.finish_result?.non_domestic == true){
                succeed(info)
                return
            }
            val isWeakNetwork = it.finish_result?.is_weak_network == true

            // The unstable check runs only when the build flag is on, and a null ip_location
            // counts as stable.
            val isUnStableNetwork =
                BuildConfig.module_checkUnstableNetwork
                        && it.finish_result?.ip_location?.checkUnstableNetwork() == true
            if (!isWeakNetwork && !isUnStableNetwork) {
                IPLocation.gIsAlert = false
                succeed(info)
            } else {
                IPLocation.gIsAlert = true
                // The build flag picks the dialog style; in both styles, succeed runs only from
                // the dialog's callback.
                if (BuildConfig.module_expectationManagementNewDialog) {
                    ImageTipsDialog(
                        context as AppCompatActivity,
                        ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeWeakNetwork,
                        true, onConfirm = {
                            succeed(info)
                        }
                    ).show()
                } else {
                    CountDownMessageDialog(
                        context as AppCompatActivity,
                        {
                            succeed(info)
                        }
                    ).show()
                }
            }
        } ?: fail(LauncherError.DISPATCH_FAIL.value)
    }

    override fun getTaskName(): String = "WeakNetworkTask"
}
