/*
 * Shows a dialog reporting the direct-link IP and user IP stored in shared preferences. Only when
 * the user confirms does it put a locally built DispatchResp with the FINISHED result code into
 * the launch info and report success. Until confirm, the task reports no outcome at all.
 */
package app.launch3

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dialog.MessageRemarkDialog
import app.launch.LaunchTask
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.gamecloud.playcenter.bean.DispatchFinishResult
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.LaunchInfo

class FakeDispatchTask : LaunchTask() {

    override fun run(context: Context, info: LaunchInfo) {
        // The cast throws ClassCastException if the context is not an AppCompatActivity; unlike
        // the bitrate and vibration tasks, there is no non-activity branch.
        MessageRemarkDialog(context as AppCompatActivity).apply {
            setTitle("直连")
            // Each preference read falls back to an empty string when its key is absent, so the
            // message then shows nothing after the label.
            setMessage(
                "正在使用直连，ip : ${SPUtils.getSharedPreferences().getString(
                    "debug_directly_link_ip",
                    ""
                )} \nuser ip: ${
                    SPUtils.getSharedPreferences().getString(
                        "debug_directly_link_user_ip",
                        ""
                    )
                }"
            )
            // Back-cancel and the cancel button are both disabled, so confirm is the only way to
            // close the dialog and the only path to succeed.
            setCancelable(false)
            setCancelVisible(false)
            setOnConfirm {
                //伪造dispatch
                val dispatch = DispatchResp(
                    DispatchResultCode.FINISHED.name,
                    DispatchFinishResult(
                        "fake",
                        "123",
                        "",
                        "123",
                        "hhhhhh",
                        3,
                        100,
                        100,
                        game_id = null, name_i18n = null, // DispatchFinishResult has no media_server_re_add_flag = "12345678",
                        // nor login_ip = "",
                    )
                )
                // NonDomesticTask and WeakNetworkTask fail with DISPATCH_FAIL when info.dispatch
                // is null, so it is assigned before succeed hands info on.
                info.dispatch = dispatch

                succeed(info)
            }
            show()
        }
    }

    override fun getTaskName(): String = "FakeDispatch"
}
