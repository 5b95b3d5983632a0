/*
 * Builds a debug chooser that lets a tester preview the app's dialogs, toasts and top banners from
 * typed-in values. showDebugDialog opens a single-choice list, and the picked index selects a
 * branch that either opens a second input dialog or shows a fixed dialog right away. Each text
 * field is passed through LanguageManager.getString, so the tester enters language keys rather
 * than final text. Every entry point and callback first checks the shared m__m director, which can
 * take over that call by key and index and skip the local body.
 */
package app.debug

import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import announcement.ErrorNotifier
import app.cdkey.NotificationNoticeDialog
import app.dialog.GamepadGuideDialog
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.text.CenteredImageSpan
import utils.dp2px
import app.util.showInputDialog
import app.util.showPairInputDialog
import app.util.showSingleChoiceDialog
import utils.showToast
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.main.startup.task.CheckNetworkTypeTask
import com.landaren.zennorio.upgrade.ui.DownloadDialog
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.wolf.ui.WolfUiKernel
import com.landaren.hotfix.runtime.patch.EmptyArgs

object DebugDialogs {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 弹窗debug
     */
    fun showDebugDialog(activity: AppCompatActivity) {
        // If the director reports a redirect for this key and index 0, it receives the activity
        // and the local dialog is never built.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-6f820766", 0)) {
            runtimeDirector.invocationDispatch("-6f820766", 0, this, activity)
            return
        }
        // The position of each label in this list is the index matched by the when branches below.
        // For example, picking "Toast" gives index 1.
        val builder = activity.showSingleChoiceDialog(
            "MessageDialog", "Toast", "顶部横幅", "流量提醒弹窗", "权限开启提示弹窗",
            "更新弹窗-包校验失败", "更新弹窗-网络异常", "手柄首次使用引导弹窗"
        ) { index ->
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("e9fe771", 0)) {
                runtimeDirector.invocationDispatch("e9fe771", 0, this, index)
                return@showSingleChoiceDialog
            }

            // An index outside 0 to 7 matches no branch, so nothing happens.
            when (index) {
                0 -> {//自定义弹窗
                    // Each array pairs a prompt with a default value. The lambda gets the six
                    // answers as it[0] to it[5], in the same order as the arrays.
                    val inputBuilder = activity.showPairInputDialog(
                        arrayOf("请输入title", "comm_dialog_title_tip"),
                        arrayOf("请输入content", ""),
                        arrayOf("请输入remark", ""),
                        arrayOf("请输入left/top btn text", "cancel"),
                        arrayOf("请输入right/bottom btn text", "ensure"),
                        arrayOf("按钮排布方向 垂直/水平", "水平")
                    ) {
                        val runtimeDirector = m__m
                        if (runtimeDirector != null && runtimeDirector.isRedirect("602348e0", 0)) {
                            runtimeDirector.invocationDispatch(
                                "602348e0",
                                0,
                                this,
                                it
                            )
                            return@showPairInputDialog
                        }

                        // Any exception thrown while building or showing the dialog, such as one
                        // from a bad key, ends in the "check input" toast, so the debug flow does
                        // not crash.
                        try {
                            MessageRemarkDialog(activity).run {
                                setTitleText(LanguageManager.getString(it[0]))
                                setMessage(LanguageManager.getString(it[1]))
                                // The remark is hidden only when the remark text is
                                // empty. setRemark still runs for every input.
                                if (it[2].isEmpty()) {
                                    setRemarkEnabled(false)
                                }
                                setRemark(it[2])
                                setLeftButtonText(LanguageManager.getString(it[3]))
                                setRightButtonText(LanguageManager.getString(it[4]))
                                // Only the exact text "水平" gives horizontal buttons. Any other
                                // answer, including "垂直" or a typo, gives vertical buttons.
                                setVerticalButtons(it[5] != "水平")
                                show()
                                // The helper's UI is hidden only after show() returns, so it stays
                                // visible if show() throws.
                                WolfUiKernel.hideIfShown()
                            }
                        } catch (e: Exception) {
                            ErrorNotifier.showToast(activity, "请检查输入是否合法")
                        }
                    }
                    // If the builder helper returns null, every later safe call is skipped and no
                    // dialog appears.
                    val inputDialog = inputBuilder?.create()
                    // Below Android O the window is typed TYPE_SYSTEM_ALERT, and from O onward
                    // TYPE_APPLICATION_OVERLAY. Both are overlay window types, which the platform
                    // only allows with the draw-over-other-apps permission.
                    inputDialog?.window?.setType(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    )
                    inputDialog?.show()
                }
                1 -> {
                    val inputBuilder = activity.showInputDialog("请输入toast 多语言 key") {
                        val runtimeDirector = m__m
                        if (runtimeDirector != null && runtimeDirector.isRedirect("-2691ac58", 0)) {
                            runtimeDirector.invocationDispatch(
                                "-2691ac58",
                                0,
                                this,
                                it
                            )
                            return@showInputDialog
                        }
                        try {
                            // An empty key skips the toast and leaves the helper UI visible.
                            if (it[0].isNotEmpty()) {
                                showToast(LanguageManager.getString(it[0]))
                                WolfUiKernel.hideIfShown()
                            }
                        } catch (e: Exception) {
                            ErrorNotifier.showToast(activity, "请检查输入是否合法")
                        }
                    }
                    val inputDialog = inputBuilder?.create()
                    inputDialog?.window?.setType(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    )
                    inputDialog?.show()
                }
                2 -> {
                    val inputBuilder = activity.showPairInputDialog(
                        arrayOf("请输入left", ""),
                        arrayOf("请输入right", "common_i_know"),
                        arrayOf("请输入subtitle", ""),
                        arrayOf("请输入titleSuffix", ""),
                        arrayOf("是否显示关闭按钮 X (是/否)", "否"),
                        arrayOf("是否拼接图标 (是/否)", "否")
                    ) { args ->
                        val runtimeDirector = m__m
                        if (runtimeDirector != null && runtimeDirector.isRedirect("-2691ac57", 0)) {
                            runtimeDirector.invocationDispatch(
                                "-2691ac57",
                                0,
                                this,
                                args
                            )
                            return@showPairInputDialog
                        }
                        try {
                            // With "是", the title is prefixed by two full-width spaces. The span
                            // over index 0 to 1 replaces the first space with the notice icon,
                            // scaled to a 20dp square and centred, and the second space leaves a
                            // gap before the text. If the drawable lookup returns null, the spaces
                            // stay as plain text.
                            val title: CharSequence = if (args[5] == "是") {
                                val interval = 20.dp2px()
                                SpannableStringBuilder("　　${LanguageManager.getString(args[0])}").apply {
                                    ContextCompat.getDrawable(
                                        activity,
                                        R.drawable.icon_notice_freetime
                                    )
                                        ?.apply { setBounds(0, 0, interval, interval) }
                                        ?.also { setSpan(CenteredImageSpan(it), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
                                }
                            } else {
                                // Any answer other than "是" gives a plain title with no icon.
                                LanguageManager.getString(args[0])
                            }

                            (activity as? MainActivity)?.showTopNotice(
                                title = title,
                                message = LanguageManager.getString(args[1]),
                                buttonAction = null,
                                showClose = args[4] == "是",
                                subTitle = LanguageManager.getString(args[2]),
                                titleSuffix = LanguageManager.getString(args[3]),
                                type = -1
                            )
                            WolfUiKernel.hideIfShown()
                        } catch (e: Exception) {
                            ErrorNotifier.showToast(activity, "请检查输入是否合法")
                        }
                    }
                    val inputDialog = inputBuilder?.create()
                    inputDialog?.window?.setType(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    )
                    inputDialog?.show()
                }
                3 -> {
                    // The launch info is built from empty strings, false values and zeros, which
                    // is all the network-type dialog needs to be constructed here.
                    val info = LaunchInfo("", false, "", 0, 0, false)
                    // The two callbacks do nothing of their own. Each one only forwards to the
                    // director when a redirect exists for its key.
                    CheckNetworkTypeTask.CheckNetworkTypeDialog(activity, info, {
                        val runtimeDirector = m__m
                        if (runtimeDirector != null && runtimeDirector.isRedirect("-19bc2c42", 0)) {
                            runtimeDirector.invocationDispatch("-19bc2c42", 0, this, *EmptyArgs.EMPTY)
                        }
                    }, {
                        val runtimeDirector = m__m
                        if (runtimeDirector != null && runtimeDirector.isRedirect("-19bc2c41", 0)) {
                            runtimeDirector.invocationDispatch("-19bc2c41", 0, this, *EmptyArgs.EMPTY)
                        }
                    }).show()
                    WolfUiKernel.hideIfShown()
                }
                4 -> {
                    NotificationNoticeDialog(activity).show()
                    WolfUiKernel.hideIfShown()
                }
                5 -> {
                    // Indexes 5 and 6 open the same download dialog, and only the status differs:
                    // APK_DAMAGE here and FAILED below. The numeric and string arguments are left
                    // at zero and empty.
                    DownloadDialog(activity, DownloadDialog.Status.APK_DAMAGE, DownloadDialog.AlwaysAcceptCallback, 0, "", "").show()
                    WolfUiKernel.hideIfShown()
                }
                6 -> {
                    DownloadDialog(activity, DownloadDialog.Status.FAILED, DownloadDialog.AlwaysAcceptCallback, 0, "", "").show()
                    WolfUiKernel.hideIfShown()
                }
                7 -> {
                    // This branch opens the gamepad guide for the LOGITECH type only. Unlike the
                    // other direct branches, it does not call WolfUiKernel.hideIfShown.
                    GamepadGuideDialog(activity, GamepadType.LOGITECH).show()
                }
            }
        }
        // The chooser gets the same overlay window type as the input dialogs, so it can be drawn
        // over other windows.
        val dialog = builder?.create()
        dialog?.window?.setType(
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        )
        dialog?.show()
    }

}
