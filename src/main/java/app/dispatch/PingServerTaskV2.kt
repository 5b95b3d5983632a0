/*
 * Takes the launch node from PingSpeedTester instead of the dispatch API. It shows the loading
 * dialog under the same condition as the dispatch-API ping task, starts a ping, and observes the
 * result LiveData with the activity as lifecycle owner. The first delivered result removes the
 * observer, stores the node and dialog in info, and succeeds. The observer is kept in a field so
 * that the callback can remove it.
 */
package app.dispatch

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.dialog.LoadingDialog3 as PingServerDialog
import app.keys.AppPrefKeys
import app.launch.LaunchTask
import app.log.SoraLog
import ping.speedtest.PingSpeedTester
import app.state.ZennoRioConfig
import com.landaren.gamecloud.playcenter.bean.LaunchInfo

class PingServerTaskV2 : LaunchTask() {
    private var pingResultObserver: Observer<String>? = null

    override fun run2(context: Context, info: LaunchInfo) {
        val pingServerDialog = PingServerDialog(context as AppCompatActivity)

        val showPingDialog = !ZennoRioConfig.module_instantLaunch || !AppPrefKeys.state.isDispatchDirectLinkEnabled()
        if (showPingDialog) {
            pingServerDialog.show()
        }

        SoraLog.verbose("ExamplePingServerTaskV2 call getPingResult")
        val speedTester = PingSpeedTester
        speedTester.getPingResult(context, 3)

        val observer = Observer<String> { result ->
            forwardWithPingResult(info, result, pingServerDialog)
        }
        speedTester.getPingResultLiveData().observe(context as LifecycleOwner, observer)
        // Kept so that forwardWithPingResult can unregister this exact observer.
        pingResultObserver = observer
    }

    override fun getTaskName(): String {
        return "ExamplePingServerTask"
    }

    private fun forwardWithPingResult(info: LaunchInfo, result: String, dialog: PingServerDialog) {
        SoraLog.verbose("ExamplePingServerTaskV2 pingResultLiveDataObserver call forwardChain")
        // Removing the observer first stops later LiveData updates from calling succeed again for
        // the same task.
        pingResultObserver?.let {
            PingSpeedTester.getPingResultLiveData().removeObserver(it)
        }

        info.nodeString = result
        info.pingServerDialog = dialog
        succeed(info)
    }
}
