/*
 * Fails the launch with DISPATCH_FAIL when no dispatch result is present. Otherwise, if the finish
 * result is flagged non-domestic, it shows an image tips dialog and succeeds only on confirm. It
 * succeeds at once in every other case, including a null finish_result.
 */
package app.launch3

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.launch.LaunchTask
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError

/**
 * Description: 非国内网络时的弱网提示
 */
class NonDomesticTask : LaunchTask() {
    override fun run(context: Context, info: LaunchInfo) {
        info.dispatch?.let {
            if (it.finish_result?.non_domestic == true) {
                ImageTipsDialog(
                    context as AppCompatActivity,
                    ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeJaTestWeakNetwork,
                    true, onConfirm = {
                        succeed(info)
                    }
                ).show()
            } else {
                succeed(info)
            }
        } ?: fail(LauncherError.DISPATCH_FAIL.value)
    }

    override fun getTaskName(): String = "NonDomesticTask"
}
