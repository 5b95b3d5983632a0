/*
 * Initializes RichTapManager with the activity when the context is one, then reports success; a
 * non-activity context skips initialization but still succeeds, so this task never fails.
 */
package app.launch3

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.launch.LaunchTask
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.gamecloud.playcenter.bean.LaunchInfo

class FetchVibrationConfigTask : LaunchTask() {
    override fun run(context: Context, info: LaunchInfo) {
        // 先初始化震动
        val activity = context as? AppCompatActivity
        activity?.let {
            RichTapManager.initialize(activity)
            succeed(info)
            return
        }
        succeed(info)
    }

    override fun getTaskName(): String  = "FetchVibrationConfigTask"
}
