/*
 * Sends the dispatch request for a game launch and turns the server's answer into success or
 * failure of the launch task. run2 gathers stream settings (bitrate, fps, resolution, codec,
 * network type, node and an optional debug direct-link hint), builds and signs the request body,
 * then subscribes to the API call. A successful response is routed by result code. Home page fails
 * without tracking. Maintenance succeeds with a dispatch response holding only maintenance data.
 * Unavailable fails and shows a notice dialog. Any other code stores node and region data in
 * WalletDataCenter and succeeds with the full response. API errors are mapped from server codes to
 * LauncherError values.
 */
package app.dispatch

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.area.AreaSelector
import app.config3.WalletDataCenter
import app.dialog.MessageRemarkDialog
import app.dialog3.SdkHolderLocator
import app.dispatch.api.GamerApi
import app.keys.AppPrefKeys
import app.language.LanguageManager
import app.launch.LaunchTask
import app.launch2.LaunchCmdBuilder
import app.lifecycle.disposeOnDestroy
import app.error.ErrorHandler
import app.net.ApiErrorHandler
import app.service3.RetrofitClient
import app.util.NetworkMonitor
import utils.applySchedulers
import app.util.getBooleanWithDefault
import app.util.isCustomFpsEnabled
import app.util.isDebugPanelEnabled
import com.landaRen.support.utils.Tools
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.bean.PaasDispatchHint
import com.landaren.gamecloud.playcenter.bean.PaasGameDispatchRequestBody
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import io.reactivex.functions.Consumer
import ping.speedtest.PingSpeedTester

class PassDispatchTask : LaunchTask() {

    override fun run2(context: Context, info: LaunchInfo) {

        // The cast throws if the context is not an AppCompatActivity. The activity is needed for
        // the resolution, network checks, dialogs and disposal below.
        val activity = context as AppCompatActivity
        val resolution = LaunchCmdBuilder.getActivityResolution(activity)
        val bean = LaunchCmdBuilder.getSelectedBitrateItem()
        // The selected bitrate item's top value is multiplied by 1024. With no selection, 5000
        // becomes 5,120,000.
        val bitrate = (bean?.top ?: 5000) * 1024
        val gameBiz = info.gameBiz
        val mediaCodecType = SdkHolderLocator.getService()?.getMediaCodecType() ?: 0
        val streamType: String = 2.toString()

        // The custom fps selection is used only when custom fps is enabled and a selection exists,
        // meaning the id is not -1. Otherwise the fps last chosen in this activity is used.
        val fps = if (isCustomFpsEnabled() && LaunchCmdBuilder.getSelectedId() != -1) LaunchCmdBuilder.getSelectedId()
            else LaunchCmdBuilder.getLastSelectFps(activity)

        val nodeId = info.nodeString

        // A direct-link hint is sent only when the debug panel is enabled and its direct-link
        // switch is on. The stored ip and region id default to empty strings when unset.
        val hint = if (isDebugPanelEnabled(context)) {
            val sp = SPUtils.getSharedPreferences2()
            val showDebugDirectlyLink = sp.getBooleanWithDefault("debug_enable_dispatch_directly_link")
            if (showDebugDirectlyLink) {
                val ip = sp.getString("debug_dispatch_directly_link_ip","")!!
                val regionId = sp.getString("debug_dispatch_directly_region_id","")!!
                PaasDispatchHint(ip,regionId)
            } else  {
                null
            }
        } else {
            null
        }

        // Builds a string such as 1920x1080 from the streaming size in info. This is separate from
        // the activity resolution that feeds the launch params below.
        val resolutionStr = "${info.streamingWidth}x${info.streamingHeight}"
        // Map the connection type reported by the monitor to the dispatch network type
        val networkType: Int = 1
            .takeIf { NetworkMonitor.getNetworkType(activity) == 1 }
            ?: 2.takeIf { NetworkMonitor.getNetworkType(activity) == 4 }
            ?: 3.takeIf { NetworkMonitor.getNetworkType(activity) == 6 } ?: 4
        // Launch params use the activity resolution read at the start, not the streaming size.
        val launchParams = LaunchCmdBuilder.buildLaunchJson(activity, resolution[0], resolution[1])

        val upgradeData: String = ""

        val gameId = WalletDataCenter.getGameId()
        val transNo = info.transNo

        val body = PaasGameDispatchRequestBody(
            bitrate,
            gameBiz,
            mediaCodecType,
            streamType,
            fps,
            nodeId,
            hint,
            resolutionStr,
            networkType,
            launchParams,
            upgradeData,
            gameId,
            0,
            transNo
        )

        // Signs the body's sign map with the stored key. A null signature is sent as an empty
        // string rather than stopping the request.
        val sign = Tools.signNew(body.signMap, AppPrefKeys.state.getSignKey())
        body.sign = sign ?: ""

        // Records the last ping test's transaction number before the request goes out.
        WalletDataCenter.setSpeedTransNo(PingSpeedTester.getLastTransNo())
        // The subscription is tied to the activity through disposeOnDestroy at the end of the
        // chain, so it ends with the activity's lifetime.
        applySchedulers(RetrofitClient.getOrCreate(GamerApi::class.java).dispatchGame(body))
            .subscribe(
                Consumer {
                    // Result codes are compared by enum name. The home page code ends the launch
                    // before any game id is saved, passing false as the third argument, as the
                    // named track = false call below does.
                    if (it.data.result_code == DispatchResultCode.HOME_PAGE.name) {
                        fail(LauncherError.INSTANT_LAUNCH_HOME_PAGE.value, "", false)
                        return@Consumer
                    }
                    // Game id and i18n key are saved only when both are present, so they are
                    // updated together.
                    if (it.data.finish_result?.game_id != null && it.data.finish_result?.name_i18n != null) {
                        AreaSelector
                            .saveGameId(it.data.finish_result?.game_id)
                        AreaSelector
                            .saveI18nKey(it.data.finish_result?.name_i18n)
                    }
                    if (it.data.result_code == DispatchResultCode.MAINTENANCE.name) {
                        // Maintenance still counts as success. The new LaunchInfo carries no node
                        // info and a dispatch response holding only the maintenance code and
                        // maintenance info.
                        succeed(
                            LaunchInfo(
                                info.gameBiz,
                                info.autoRecommend,
                                info.transNo,
                                info.streamingWidth,
                                info.streamingHeight,
                                info.superResolutionSupported,
                                null,
                                info.walletInfo,
                                DispatchResp(
                                    DispatchResultCode.MAINTENANCE.name,
                                    maintenance_info = it.data.maintenance_info
                                ),
                                info.nodeString,
                                skipCheckNetworkType = info.skipCheckNetworkType
                            )
                        )
                        return@Consumer
                    }
                    if (it.data.result_code == DispatchResultCode.UNAVAILABLE.name) {
                        // The task fails first, then a notice is shown that cannot be cancelled
                        // and has only an OK button.
                        fail(LauncherError.SERVER_NOT_AVAILABLE.value, "")

                        MessageRemarkDialog(activity).apply {
                            setTitleText(LanguageManager.getString("title_launch_game_unavailable"))
                            setMessage(LanguageManager.getString("zennorio_queue_tip"))
                            setConfirmText(LanguageManager.getString("ok"))
                            setCancelVisible(false)
                            setCancelable(false)
                        }.show()
                        return@Consumer
                    } else {
                        // Missing node data falls back to net value 0 and queue state 1. A missing
                        // region id is stored as "-", while other missing strings are stored
                        // empty.
                        val nodeInfo = it.data.getNodeInfo()

                        val wallet = WalletDataCenter
                        wallet.setNetValue(nodeInfo?.netValue ?: 0)
                        wallet.setQueueState(nodeInfo?.queueState ?: 1)
                        wallet.setCloudProvider(it.data.finish_result?.cloud_provider ?: "")
                        wallet.setRegionId(  it.data.finish_result?.region_id ?: "-" )
                        wallet.setQueueType(it.data.finish_result?.queue_type ?: "")

                        // Copies the incoming info but adds the node info and the full response
                        // data.
                        val launchInfo = LaunchInfo(
                            info.gameBiz,
                            info.autoRecommend,
                            info.transNo,
                            info.streamingWidth,
                            info.streamingHeight,
                            info.superResolutionSupported,
                            nodeInfo,
                            info.walletInfo,
                            it.data,
                            info.nodeString,
                            skipCheckNetworkType = info.skipCheckNetworkType
                        )
                        succeed(launchInfo)
                    }
                },
                ApiErrorHandler(showToast = false, false) { errorCode, msg, _ ->
                    when (errorCode) {
                        -110003 -> {
                            // Codes -110003 and -110008 both send the launch back to the home page
                            // without tracking. Code -104999 and any unmatched code map to
                            // DISPATCH_FAIL, but -104999 drops the server message.
                            fail(
                                LauncherError.INSTANT_LAUNCH_HOME_PAGE.value,
                                "",
                                track = false
                            )
                        }
                        -104999 -> {
                            fail(LauncherError.DISPATCH_FAIL.value, "")
                        }
                        //登录失效
                        -100 -> {
                            fail(LauncherError.ERROR_ACCOUNT_INVALID.value, msg)
                        }
                        //请求过多
                        ErrorHandler.ERROR_QUERY_LIMITED -> {
                            fail(LauncherError.ERROR_QUERY_LIMITED.value, msg)
                        }
                        //请求超时
                        ErrorHandler.ERROR_NET -> {
                            fail(LauncherError.ERROR_REQUEST_TIME_OUT.value, msg)
                        }
                        -110010 -> {
                            // The rate-limit code keeps the server message, while the area code
                            // just below sends an empty message.
                            fail(LauncherError.GAME_DISPATCH_RATE_LIMIT.value, msg)
                        }
                        //地区不支持
                        -110009 -> {
                            fail(LauncherError.ERROR_AREA_INVALID.value, "")
                        }
                        -110008 -> {
                            fail(LauncherError.INSTANT_LAUNCH_HOME_PAGE.value, "", false)
                        }
                        else -> fail(LauncherError.DISPATCH_FAIL.value, msg)
                    }
                })
            .disposeOnDestroy(activity)
    }

    /**
     * Returns a fixed name for this task.
     */
    override fun getTaskName(): String {
        return "PassDispatchTask"
    }

}
