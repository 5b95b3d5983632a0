package launchtask

import android.content.Context
import app.launch.LaunchTask
import com.landaren.gamecloud.playcenter.bean.LaunchInfo

/**
 * Runs after the dispatch in the original launch flow: the speed test's dialog, kept open through
 * the dispatch, is closed before the network and region checks.
 */
class PostDispatchTask : LaunchTask() {

    override fun run(context: Context, info: LaunchInfo) {
        info.pingServerDialog?.takeIf { it.isShowing }?.dismiss()
        info.pingServerDialog = null
        succeed(info)
    }

    override fun getTaskName(): String {
        return "PostDispatchTask"
    }
}
