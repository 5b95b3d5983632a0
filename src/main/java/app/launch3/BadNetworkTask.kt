/*
 * Handles the launch step for a dispatch result of BAD_NETWORK. run2 passes launches with any
 * other result code straight to succeed, and fails when dispatch or its network_info is missing.
 * Otherwise it tracks a launcher error and the speed-test figures, then asks the user. The user
 * sees either a retry dialog or, when area dividing is off and AreaSelector recommends a different
 * gameId, a dialog that also offers switching area. Every method and lambda first checks
 * runtimeDirector, and if that redirects the call it hands the call over and skips its own body.
 */
package app.launch3

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.area.AreaSelector
import app.config3.WalletDataCenter
import app.language.LanguageManager
import app.launch.LaunchTask
import app.track3.trackWithBody
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackLauncherError
import com.landaren.zennorio.track.TrackReSpeed
import com.landaren.zennorio.track.TrackSpeedTestUnsuccess
import com.landaren.gamecloud.playcenter.bean.DispatchNetworkInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class BadNetworkTask : LaunchTask() {

    companion object {
        /**
         * Static hook shared by all instances; while it is null, every method runs its own body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun getTaskName(): String {
        runtimeDirector?.let { dra ->
            if (dra.isRedirect("-57b6cf20", 0)) {
                // The dispatched result is cast to String, so a redirect here must return a String
                // or a ClassCastException is thrown.
                return dra.invocationDispatch("-57b6cf20", 0, this, *EmptyArgs.EMPTY) as String
            }
        }
        return "BadNetworkTask"
    }

    override fun run2(context: Context, info: LaunchInfo) {
        runtimeDirector?.let { dra ->
            if (dra.isRedirect("-57b6cf20", 1)) {
                dra.invocationDispatch("-57b6cf20", 1, this, context, info)
                return
            }
        }
        val dispatchInfo = info.dispatch
        if (dispatchInfo == null) {
            fail(LauncherError.DISPATCH_FAIL.value)
            return
        }
        // The check compares against the enum name, so result_code must equal BAD_NETWORK exactly,
        // case included. Any other value, null too, counts as success.
        if (DispatchResultCode.BAD_NETWORK.name != dispatchInfo.result_code) {
            succeed(info)
            return
        }
        val network = dispatchInfo.network_info
        if (network == null) {
            fail(LauncherError.DISPATCH_FAIL.value)
            return
        }
        // The BAD_NETWORK error is tracked once here, and the cancel paths later call fail with
        // track = false.
        ActionType.PLAYER_START_GAME_FAILED.trackWithBody(TrackLauncherError(LauncherError.BAD_NETWORK.value,
            info.transNo))
        // Measured bandwidth and ping come from node_info, and thresholds from min_requirement and
        // recommend_requirement. The trailing 2 is passed as written.
        val trackUnSuccess = TrackSpeedTestUnsuccess(
            info.transNo,
            network.node_info.bandwidth_KBps,
            network.node_info.ping_result,
            network.node_id,
            info.nodeString,
            WalletDataCenter.getVendorId(),
            network.min_requirement.bandwidth_KBps,
            network.min_requirement.ping_result,
            network.recommend_requirement.bandwidth_KBps,
            network.recommend_requirement.ping_result,
            2
        )
        ActionType.PLAYER_SPEED_TEST.trackWithBody(trackUnSuccess)
        // With area dividing enabled, no area recommendation is requested and only the retry
        // dialog is offered.
        if (CloudConfig.isDividingAreaEnabled(context)) {
            showRetryDialog(context, info, network)
            return
        }
        // The first callback receives a recommended gameId and i18n key. The second receives a
        // response and always falls back to the retry dialog.
        AreaSelector.requestRecommendedArea(context, { gameId, i18n ->
            runtimeDirector?.let { dra ->
                if (dra.isRedirect("-3a61e145", 0)) {
                    dra.invocationDispatch("-3a61e145", 0, this, gameId, i18n)
                    return@requestRecommendedArea
                }
            }
            // Switching is offered only when the recommended gameId differs from
            // WalletDataCenter.getGameId(). Otherwise the plain retry dialog is shown.
            if (WalletDataCenter.getGameId() != gameId)
                showSwitchAreaDialog(context, info, network, gameId, i18n)
            else
                showRetryDialog(context, info, network)
        }, { response ->
            runtimeDirector?.let { dra ->
                if (dra.isRedirect("-3a61e144", 0)) {
                    dra.invocationDispatch("-3a61e144", 0, this, response)
                    return@requestRecommendedArea
                }
            }
            showRetryDialog(context, info, network)
        })
    }

    private fun showRetryDialog(context: Context, info: LaunchInfo, networkInfo: DispatchNetworkInfo) {
        runtimeDirector?.let { dra ->
            if (dra.isRedirect("-57b6cf20", 2)) {
                dra.invocationDispatch("-57b6cf20", 2, this, context, info, networkInfo)
                return
            }
        }
        // The cast requires context to be an AppCompatActivity, and any other Context throws
        // ClassCastException. The first lambda tracks TrackReSpeed code 1 and retries, and the
        // second ends the launch.
        val dialog = BadNetworkDialog(context as AppCompatActivity, networkInfo, {
            runtimeDirector?.let { dra ->
                if (dra.isRedirect("-5342fa97", 0)) {
                    dra.invocationDispatch("-5342fa97", 0, this, *EmptyArgs.EMPTY)
                    return@BadNetworkDialog
                }
            }
            ActionType.RE_SPEED_TEST.trackWithBody(TrackReSpeed(1, networkInfo.node_id))
            retry(info)
        }, {
            runtimeDirector?.let { dra ->
                if (dra.isRedirect("-5342fa96", 0)) {
                    dra.invocationDispatch("-5342fa96", 0, this, *EmptyArgs.EMPTY)
                    return@BadNetworkDialog
                }
            }
            // track = false because run2 already tracked the BAD_NETWORK error before any dialog
            // was shown.
            fail(LauncherError.BAD_NETWORK.value, track = false)
            ActionType.RE_SPEED_TEST.trackWithBody(TrackReSpeed(2, networkInfo.node_id))
        })
        dialog.cancelText = LanguageManager.getString("cancel")
        dialog.confirmText = LanguageManager.getString("zennorio_bad_network_retest")
        dialog.closeVisible = false
        dialog.show()
    }
    private fun showSwitchAreaDialog(
        context: Context, info: LaunchInfo, networkInfo: DispatchNetworkInfo, gameId: String,
        i18n: String
    ) {
        runtimeDirector?.let { dra ->
            if (dra.isRedirect("-57b6cf20", 3)) {
                dra.invocationDispatch("-57b6cf20", 3, this, context, info, networkInfo, gameId, i18n)
                return
            }
        }
        // There are three actions here. The first saves the recommended area, restarts
        // MiHoYoCloudMainActivity and retries (code 3). The second retries in the current area
        // (code 1). The third fails the launch (code 2).
        val dialog = BadNetworkDialog(context as AppCompatActivity, networkInfo, {
            runtimeDirector?.let { dra ->
                if (dra.isRedirect("6a1cbf52", 0)) {
                    dra.invocationDispatch("6a1cbf52", 0, this, *EmptyArgs.EMPTY)
                    return@BadNetworkDialog
                }
            }
            // The new gameId and i18n key are saved before the activity is started and the launch
            // is retried.
            AreaSelector.apply {
                saveGameId(gameId)
                saveI18nKey(i18n)
            }
            ActionType.RE_SPEED_TEST.trackWithBody(TrackReSpeed(3, networkInfo.node_id))
            context.startActivity(Intent(context, MiHoYoCloudMainActivity::class.java).apply {
                // With FLAG_ACTIVITY_CLEAR_TOP, if the activity is already in the task, the
                // activities above it are finished and the intent is delivered to that instance.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
            retry(info)
        }, {
            runtimeDirector?.let { dra ->
                if (dra.isRedirect("6a1cbf53", 0)) {
                    dra.invocationDispatch("6a1cbf53", 0, this, *EmptyArgs.EMPTY)
                    return@BadNetworkDialog
                }
            }
            ActionType.RE_SPEED_TEST.trackWithBody(TrackReSpeed(1, networkInfo.node_id))
            retry(info)
        }, {
            runtimeDirector?.let { dra ->
                if (dra.isRedirect("6a1cbf54", 0)) {
                    dra.invocationDispatch("6a1cbf54", 0, this, *EmptyArgs.EMPTY)
                    return@BadNetworkDialog
                }
            }
            fail(LauncherError.BAD_NETWORK.value, track = false)
            ActionType.RE_SPEED_TEST.trackWithBody(TrackReSpeed(2, networkInfo.node_id))
        })
        // Unlike the retry dialog, cancel here carries the retest label and confirm carries the
        // switch-area label.
        dialog.cancelText = LanguageManager.getString("zennorio_bad_network_retest", "")
        dialog.confirmText = LanguageManager.getString("zennorio_bad_network_switch_area", "")
        dialog.closeVisible = true
        // The hint is formatted with the localized text found under the recommended i18n key
        // itself.
        dialog.description = (LanguageManager.getStringWithArgs("zennorio_bad_network_switch_area_hint",
            arrayOf(LanguageManager.getString(i18n, ""))))
        dialog.show()
    }


}
