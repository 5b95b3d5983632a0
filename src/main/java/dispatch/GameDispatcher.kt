/*
 * Builds a signed cloud-game dispatch request from the launch settings, network type and user
 * session, and sends it through the Retrofit API. On a finished result, it stores the node and
 * region details in WalletDataCenter before handing the SDK message to success. The subscription
 * runs on applySchedulers and is disposed with the activity.
 */
package dispatch

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dispatch.api.GamerApi
import com.landaRen.support.utils.Tools
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.PaasDispatchHint
import com.landaren.gamecloud.playcenter.bean.PaasGameDispatchRequestBody
import app.config3.UserSession
import app.config3.WalletDataCenter
import app.error.ToastErrorHandler
import app.keys.AppPrefKeys
import app.launch2.LaunchCmdBuilder
import app.lifecycle.disposeOnDestroy
import app.service3.RetrofitClient
import app.dialog3.SdkHolderLocator
import app.util.NetworkMonitor
import utils.applySchedulers
import app.util.getBooleanWithDefault
import app.util.isDebugPanelEnabled
import app.util.isCustomFpsEnabled

object GameDispatcher {
    fun dispatchGame(context: Context, dispatchType: Int, success: (String) -> Unit, failure: () -> Unit) {
        // The context must be an AppCompatActivity, since any other type makes this cast throw
        // before anything is sent.
        val activity = context as AppCompatActivity
        val activityResolution = LaunchCmdBuilder.getActivityResolution(activity)
        val width = activityResolution[0]
        val height = activityResolution[1]
        // This is the selected bitrate item's top value, or 5000 when none is selected, times
        // 1024; for example, 5000 becomes 5,120,000.
        val bitrate = (LaunchCmdBuilder.getSelectedBitrateItem()?.top ?: 5000) * 1024
        val codeType = SdkHolderLocator.getService()?.getMediaCodecType() ?: 0
        // The resolution field uses the streaming size, while the activity's width and height go
        // only into the launch JSON. The fps is the selected id only when custom fps is on and the
        // id is not -1. The trans_no is the user id and current millis joined by an underscore.
        val request = PaasGameDispatchRequestBody(
            bit_rate = bitrate,
            biz_key = "nap_cn",
            codec_type = codeType,
            env = "2",
            fps = if (isCustomFpsEnabled() && LaunchCmdBuilder.getSelectedId() != -1) LaunchCmdBuilder.getSelectedId() else LaunchCmdBuilder.getLastSelectFps(activity),
            node = LaunchCmdBuilder.getConfigPath(),
            hint = if (isDebugPanelEnabled(context) && SPUtils.getInstance().getBooleanWithDefault("debug_enable_dispatch_directly_link")) {
                // The hint is sent only when both the debug panel and the direct-link flag are on,
                // and the saved IP and region default to empty strings.
                PaasDispatchHint(
                    SPUtils.getInstance().getString("debug_dispatch_directly_link_ip", "")!!,
                    SPUtils.getInstance().getString("debug_dispatch_directly_region_id", "")!!
                )
            } else null,
            resolution = LaunchCmdBuilder.streamingWidth.toString() + "x" + LaunchCmdBuilder.streamingHeight,
            // Maps the network type reported by NetworkMonitor to the dispatch request's network code
            net_state = when {
                // Only Wi-Fi, 4G and 5G map to 1, 2 and 3; every other type becomes 4.
                // getNetworkType is called again for each branch tried.
                NetworkMonitor.getNetworkType(activity) == NetworkMonitor.TYPE_WIFI -> 1
                NetworkMonitor.getNetworkType(activity) == NetworkMonitor.TYPE_4G -> 2
                NetworkMonitor.getNetworkType(activity) == NetworkMonitor.TYPE_5G -> 3
                else -> 4
            },
            user_data = LaunchCmdBuilder.buildLaunchJson(activity, width, height),
            queue_type = "",
            game_id = WalletDataCenter.getGameId(),
            dispatch_type = dispatchType,
            trans_no = "${UserSession.getUserId()}_${System.currentTimeMillis()}"
        )
        // The signature is set after construction from signMap and the session sign key, and a
        // null result is stored as an empty string.
        request.sign = Tools.signNew(request.signMap, UserSession.getSignKey()) ?: ""
        RetrofitClient.getOrCreate(GamerApi::class.java).dispatchGame(request)
            .applySchedulers()
            .subscribe({
                // Success needs both a FINISHED code and a non-null SDK message; any other
                // response, or any error reaching the toast handler, calls failure.
                if (it.data.result_code == DispatchResultCode.FINISHED.name && it.data.finish_result?.sdk_msg != null) {
                    // Missing node info falls back to net value 0 and queue state 1, and missing
                    // finish fields become empty strings, or "-" for the region.
                    WalletDataCenter.setNetValue(it.data.getNodeInfo()?.netValue ?: 0)
                    WalletDataCenter.setQueueState(it.data.getNodeInfo()?.queueState ?: 1)
                    WalletDataCenter.setCloudProvider(it.data.finish_result?.cloud_provider ?: "")
                    WalletDataCenter.setRegionId(it.data.finish_result?.region_id ?: "-")
                    WalletDataCenter.setQueueType(it.data.finish_result?.queue_type ?: "")
                    // These assertions hold because of the check above.
                    success(it.data.finish_result!!.sdk_msg!!)
                } else failure()
            }, ToastErrorHandler(false, false) { _, _, _ -> failure() })
            .disposeOnDestroy(activity)
    }
}
