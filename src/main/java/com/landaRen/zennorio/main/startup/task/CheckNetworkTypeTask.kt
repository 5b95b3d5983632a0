/*
 * Runs a startup launch step that either passes the launch info straight on or holds the launch
 * behind a blocking network notice. run makes the choice, and the nested dialog reports the user's
 * answer through two callbacks: confirm leads to succeed(info) and cancel to fail. While the
 * dialog shows, it also listens to NetworkMonitor, so a switch to connected Wi‑Fi confirms it
 * automatically. Report-hook events from the EventBus close it without calling either callback.
 * Confirm, cancel and the automatic confirm each send an end tracking event with its own result
 * code.
 */
package com.landaren.zennorio.main.startup.task

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import com.landaRen.cloudgames.Nap.R
import app.config3.NoOpReportHook
import app.config3.PassiveReportHook
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.launch.LaunchTask
import app.lifecycle.disposeOnDestroyByContext
import app.runtime.HtmlStyleConverter
import app.track3.trackWithBody
import app.transfer.UiUtils
import app.util.EventBus
import app.util.NetworkMonitor
import utils.appendMultiSpan
import utils.colorToHex
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackNetworkNoticeEnd
import com.landaren.zennorio.track.TrackNetworkNoticeStart
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError

class CheckNetworkTypeTask : LaunchTask() {
    /**
     * The dialog appears only when the skip flag is unset and checkConnected returns false;
     * otherwise the step succeeds at once with the same info. The cast means a context that is not
     * an AppCompatActivity throws here.
     */
    override fun run(context: Context, info: LaunchInfo) {
        if (!info.skipCheckNetworkType && !NetworkMonitor.checkConnected()) {
            CheckNetworkTypeDialog(context as AppCompatActivity, info, { succeed(info) }, {
                fail(LauncherError.NOT_ALLOW_USE_MOBILE.value)
            }).show()
        } else {
            succeed(info)
        }
    }

    override fun getTaskName(): String =
        "CheckNetworkTypeTask"

    /**
     * A notice dialog that reports back only through confirmCallback and cancelCallback. A null
     * launchInfo still works, and tracking then sends an empty transaction number.
     */
    class CheckNetworkTypeDialog(
        activity: AppCompatActivity,
        val launchInfo: LaunchInfo?,
        val confirmCallback: () -> Unit,
        val cancelCallback: () -> Unit,
    ) : MessageRemarkDialog(activity), LifecycleObserver, (Boolean, Boolean) -> Unit {

        companion object {
            const val TIMEOUT_SECONDS = 90L
        }

        private val activity = activity

        /**
         * This is the NetworkMonitor callback. The isShowing guard stops a later event, or one
         * after the user already chose, from confirming twice. Dismissing first also unregisters
         * this listener through the dismiss listener.
         */
        override fun invoke(isConnected: Boolean, isWifi: Boolean) {
            if (isConnected && isWifi && isShowing) {
                dismiss()
                ActionType.NETWORK_NOTICE_END.trackWithBody(
                    TrackNetworkNoticeEnd(launchInfo?.transNo ?: "", gameBiz = "nap_cn", source = 1, result = 4),
                )
                confirmCallback()
            }
        }

        /**
         * Sends the start event each time the window attaches, not once per dialog instance.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            ActionType.NETWORK_NOTICE_START.trackWithBody(
                TrackNetworkNoticeStart(launchInfo?.transNo ?: "", gameBiz = "nap_cn", source = 1),
            )
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            activity.lifecycle.addObserver(this)
            // The message is the localized HTML text formatted with the brand color as hex, then a
            // blank line, then a smaller gray tip. The tip is 12 dp because the second
            // AbsoluteSizeSpan argument marks dip units.
            val preContent = HtmlStyleConverter.fromHtmlIncludeBody(
                LanguageManager.formatContent("dispatch_cellular_network_dialog_content", ContextCompat.getColor(context, R.color.text_brand_1).colorToHex()).toString(),
            )
            val content = SpannableStringBuilder(preContent)
            content.append("\n\n")
            content.appendMultiSpan(
                LanguageManager.getString("zennorio_mobile_network_tip"),
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(UiUtils.getIntRes(R.color.gray_gray04)),
            )

            // 网络提示标题
            setTitleText(LanguageManager.getString("launcher_title_network_tip"))
            setMessage(content)
            // 确认按钮
            setConfirmText(LanguageManager.getString("zennorio_net_exception_choose_ok"))
            // 取消按钮
            setCancelText(LanguageManager.getString("dispatch_cellular_network_dialog_exit_game"))
            setShowCancelButton(true)
            // Back presses and outside taps cannot close it, so the notice ends through a button,
            // a Wi‑Fi change or a report-hook event.
            setCancelable(false)
            setOnCancelClick(
                {
                    ActionType.NETWORK_NOTICE_END.trackWithBody(
                        TrackNetworkNoticeEnd(launchInfo?.transNo ?: "", gameBiz = "nap_cn", source = 1, result = 2),
                    )
                    cancelCallback?.invoke()
                },

            )
            setOnConfirmClick(
                {
                    ActionType.NETWORK_NOTICE_END.trackWithBody(
                        TrackNetworkNoticeEnd(launchInfo?.transNo ?: "", gameBiz = "nap_cn", source = 1, result = 1),
                    )
                    // Marks the shared launch info so that a later run of this task with the same
                    // info skips the dialog. With a null launchInfo nothing is remembered.
                    launchInfo?.skipCheckNetworkType = true
                    confirmCallback?.invoke()
                },
            )

            // The listener is removed on dismiss or when the activity is destroyed, so it only gets
            // network changes while the dialog is up.
            NetworkMonitor.addListener(this)
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    NetworkMonitor.removeListener(this)
                }
            })
            setOnDismissListener {
                NetworkMonitor.removeListener(this)
            }

            // Report-hook events close the dialog without calling either callback, while dismiss
            // still unregisters the network listener. Exceptions from dismiss are swallowed, and
            // the subscription is disposed when the context is destroyed.
            EventBus.observe(NoOpReportHook::class.java).subscribe {
                try {
                    if (isShowing) {
                        dismiss()
                    }
                } catch (ex: Exception) {
                }
            }.also {
                it.disposeOnDestroyByContext(context)
            }

            EventBus.observe(PassiveReportHook::class.java).subscribe {
                try {
                    if (isShowing) {
                        dismiss()
                    }
                } catch (ex: Exception) {
                }
            }.also {
                it.disposeOnDestroyByContext(context)
            }
        }

        /**
         * Applied on every start, after the superclass start logic has run.
         */
        override fun onStart() {
            super.onStart()
            setMessageGravity(Gravity.START)
        }
    }
}
