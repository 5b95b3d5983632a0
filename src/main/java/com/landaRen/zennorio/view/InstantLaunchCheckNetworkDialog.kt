/*
 * Asks the user how to proceed on the current network, and reports each outcome through the two
 * callbacks. Confirm calls onConfirm(true) and cancel calls onCancel(). The dialog is itself a
 * (Boolean, Boolean) listener registered with NetworkMonitor in onCreate. If a Wi-Fi connection
 * arrives while it is showing, the dialog dismisses and calls onConfirm(false). It also dismisses
 * on NoOpReportHook or PassiveReportHook events, and when the activity is destroyed. Every choice
 * is tracked under NETWORK_SELECTION_CLICK with op 0 for confirm, 1 for cancel and 2 for the
 * automatic Wi-Fi path.
 */
package com.landaren.zennorio.view

import app.util.NetworkMonitor
import utils.colorToHex
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import app.dialog.MessageRemarkDialog
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CommonTrackBodyInfo
import com.landaren.zennorio.track.TrackOp
import app.track3.trackWithBody
import app.config3.NoOpReportHook
import app.config3.PassiveReportHook
import app.config3.WalletDataCenter
import app.runtime.fromHtmlIncludeBody2
import app.language.LanguageManager
import app.util.EventBus
import app.lifecycle.disposeOnDestroyByContext

internal class InstantLaunchCheckNetworkDialog(
    private val activityCompat: AppCompatActivity,
    private val onConfirm: (isDirectLaunch: Boolean) -> Unit,
    private val onCancel: () -> Unit
) :
    MessageRemarkDialog(activityCompat), LifecycleObserver, (Boolean, Boolean) -> Unit {

    /**
     * Called by NetworkMonitor on each network change. The isShowing check stops a late callback
     * from firing onConfirm a second time after the dialog has closed.
     */
    override fun invoke(isConnected: Boolean, isWifi: Boolean) {
        if (isConnected && isWifi && isShowing) {
            // dismiss runs the dismiss listener, which unregisters this object from NetworkMonitor
            // before onConfirm is called.
            dismiss()
            //连上wifi后，对话框自动消失
            ActionType.NETWORK_SELECTION_CLICK.trackWithBody(TrackOp(2))
            // False marks the launch as one that followed the switch to Wi-Fi rather than a direct
            // user confirmation.
            onConfirm(false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val dataCenter = WalletDataCenter
        // Sends the exposure event each time the window attaches, carrying the free time and coin
        // count read from WalletDataCenter at that moment.
        ActionType.NETWORK_SELECTION_EXPOSURE.trackWithBody(
            CommonTrackBodyInfo(dataCenter.getFreeTime(), dataCenter.getCoinCount())
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityCompat.lifecycle.addObserver(this)
        // Despite its name, colorRes holds a resolved colour int, not a resource id; it is turned
        // into hex and passed as the format argument of the HTML message.
        val colorRes = ContextCompat.getColor(context, R.color.text_brand_1)
        val msg = LanguageManager.getStringWithArgs(
            "dispatch_cellular_network_dialog_content", arrayOf(
                colorToHex(colorRes)
            )
        ).fromHtmlIncludeBody2()
        val spanMessage = SpannableStringBuilder(msg)
        setTitle(LanguageManager.getString("launcher_title_network_tip"))
        setMessage(spanMessage)
        setConfirmText(LanguageManager.getString("instant_launch_check_network_dialog_continue"))
        setCancelText(LanguageManager.getString("go_to_home_page"))
        setCloseVisible(true)
        // Back presses and outside taps are ignored, so the dialog closes only through its
        // buttons, close icon, Wi-Fi, hook events or activity destruction.
        setCancelable(false)
        setOnConfirmClick {
            ActionType.NETWORK_SELECTION_CLICK.trackWithBody(TrackOp(0))
            onConfirm(true)
        }
        setOnCancelClick {
            ActionType.NETWORK_SELECTION_CLICK.trackWithBody(TrackOp(1))
            onCancel()
        }
        //监听网络变化,如果切换到wifi，就dismiss
        NetworkMonitor.addListener(this)
        // The network listener is removed on dismiss, and also when the hosting activity is
        // destroyed, so the dialog does not stay registered and keep receiving network changes.
        setOnDismissListener {
            NetworkMonitor.removeListener(this)
        }
        activityCompat.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                NetworkMonitor.removeListener(this)
                if (isShowing) {
                    dismiss()
                }
            }
        })
        // Any NoOpReportHook event closes the dialog without calling either callback; exceptions
        // from dismiss are swallowed, and the subscription ends when the context is destroyed.
        EventBus.observeAll<NoOpReportHook>().subscribe {
            try {
                if (isShowing) {
                    dismiss()
                }
            } catch (e: Exception) {

            }
        }.disposeOnDestroyByContext(context)
        // A PassiveReportHook event is handled the same way as NoOpReportHook: silent dismissal
        // with no callback.
        EventBus.observeAll<PassiveReportHook>().subscribe {
            try {
                if (isShowing) {
                    dismiss()
                }
            } catch (e: Exception) {
            }
        }.disposeOnDestroyByContext(context)
    }

    override fun onStart() {
        super.onStart()
        // Gravity is set in onStart, after the base dialog has built its views in onCreate.
        setMessageGravity(Gravity.START)
    }
}
