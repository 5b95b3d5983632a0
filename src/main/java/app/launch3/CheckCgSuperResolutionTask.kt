/*
 * Launch step that settles super-resolution and the streaming resolution before a cloud game
 * starts. run2 first turns super-resolution on or off in the SDK service based on two settings. It
 * then probes the start pipeline for support and stream size, and copies the results into both the
 * LaunchInfo and LaunchCmdBuilder's static fields. The step either completes at once or waits
 * behind a performance dialog whose button completes it. A companion flag remembers that the
 * dialog was shown, and every method first hands off to runtimeDirector when it is set and
 * redirects that method.
 */
package app.launch3

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dialog.MessageRemarkDialog
import app.keys.AppPrefKeys
import app.keys.FunctionKeys
import app.language.LanguageManager
import app.launch.LaunchTask
import app.launch2.LaunchCmdBuilder
import app.log.SoraLog
import app.state.ZennoRioConfig
import utils.isAppInForeground
import app.util.putBoolean2
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog3.SdkHolderLocator
import com.landaren.hotfix.runtime.patch.EmptyArgs

class CheckCgSuperResolutionTask : LaunchTask() {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        /**
         * Lives in the companion, so all task instances share it for the life of the process; once
         * it is true, the H264 half of the dialog condition no longer fires.
         */
        var superResolutionDialogShown: Boolean = false
            get() { val PC = runtimeDirector; if (PC != null && PC.isRedirect("2fa7311e", 0)) return PC.invocationDispatch("2fa7311e", 0, this, *EmptyArgs.EMPTY) as Boolean; 
            return field }
            set(value) { val PC = runtimeDirector; if (PC != null && PC.isRedirect("2fa7311e", 1)) { PC.invocationDispatch("2fa7311e", 1, this, value); return; } 
            field = value }
    } override fun getTaskName(): String { val PC = runtimeDirector; if (PC != null && PC.isRedirect("-4bb986aa", 0)) return PC.invocationDispatch("-4bb986aa", 0, this, *EmptyArgs.EMPTY) as String;  
        return "CheckCgSuperResolutionTask" }

    /**
     * When runtimeDirector is set and reports a redirect for this method, the call is forwarded
     * with context and info, and none of the body below runs.
     */
    override fun run2(context: Context, info: LaunchInfo) { val PC = runtimeDirector; if (PC != null && PC.isRedirect("-4bb986aa", 1)) { PC.invocationDispatch("-4bb986aa", 1, this, context, info); return; }

        // 兼容超分设置
        val superResolutionCompatibleOpen = SPUtils.getSharedPreferences(SPUtils.SpName.SP_TABLE_COMMON).getBoolean("key_super_resolution_compatible", false)
        // The compat flag comes from the common table under a literal key, while the clear below
        // writes AppPrefKeys.superResolutionCompatibleKey to the default preferences.
        val useFreePick = CloudConfig.instance.isKeyEnabled(context, FunctionKeys.cgChargeKey)
        // 任一条件成立时清除兼容模式
        if (superResolutionCompatibleOpen || useFreePick) {
            // The clear only affects later launches; this run keeps using the values already read
            // above.
            SPUtils.getSharedPreferences().putBoolean2(AppPrefKeys.superResolutionCompatibleKey, false)
        }

        // Enabled only when both values are false: compat false with cgChargeKey off gives true,
        // and either one true gives false. A null service skips the call.
        SdkHolderLocator.instance.getService()?.enableSuperResolution(!useFreePick && !superResolutionCompatibleOpen)

        // Throws ClassCastException if the context is not an AppCompatActivity.
        val activity = context as AppCompatActivity
        val pipeline = LaunchCmdBuilder.probeStartPipeline(activity)
        // An unsupported pipeline ends the task with FILTER_RESOLUTION_FAILED, and the return
        // keeps the later steps from running after fail.
        if (!pipeline.isSupportedCopy) {
            fail(LauncherError.FILTER_RESOLUTION_FAILED.value, LanguageManager.getString("cg_gpu_device_status_msg_WorkingProperly"))
            return
        }

        // 设备超分支持情况和分辨率获取
        info.superResolutionSupported = pipeline.supportSuperResolutionCopy
        info.streamingWidth = pipeline.streamingWidthCopy
        info.streamingHeight = pipeline.streamingHeightCopy
        SoraLog.verbose("streamingWidth = ${info.streamingWidth}, info.streamingHeight = ${info.streamingHeight}, pipeline.isH264 = ${pipeline.isH264Copy}, isH264DialogShow = $superResolutionDialogShown")

        // Also stored on LaunchCmdBuilder's shared fields, so readers there see the size from the
        // most recent probe.
        LaunchCmdBuilder.streamingWidth = pipeline.streamingWidthCopy
        LaunchCmdBuilder.streamingHeight = pipeline.streamingHeightCopy

        // 满足条件时弹出性能提示，用户确认后继续
        if ((ZennoRioConfig.moduleH264Dialog && pipeline.isH264Copy && !superResolutionDialogShown)
            ||(isAppInForeground && LaunchCmdBuilder.isKeepAlive())){
            // Reached when the H264 dialog module is on, the stream is H264 and no dialog has been
            // shown yet, or when the app is in the foreground with keep-alive on. For example,
            // with the flag already true, the dialog still shows if keep-alive holds. The module
            // flag picks the image dialog over the text one.
            if (ZennoRioConfig.moduleExpectationManagementNewDialog) {
                ImageTipsDialog(
                    activity, ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeH264,
                    onConfirm = {
                            succeed(info)
                    }
                ).show()
            } else {
                // The text dialog cannot be cancelled and its only button calls succeed, so the
                // launch waits here until the user taps it.
                MessageRemarkDialog(context as Activity).apply {
                    setRemarkEnabled(false)
                    setTitle(LanguageManager.getString("performance_issue_tips_dialog_title"))
                    setMessage(LanguageManager.getString("performance_issue_tips_dialog_content"))
                    setNegativeButton(LanguageManager.getString("performance_issue_tips_dialog_confirm_button"))
                    setCancelable(false)
                    setNegativeAction { succeed(info) }
                    show()
                }
            }
            // Set right after show(), before the user confirms.
            superResolutionDialogShown = true
        } else {
            // No dialog is needed, so the task completes at once.
            succeed(info)
        }
    }
}
