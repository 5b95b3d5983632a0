/*
 * Runs one node ping test at a time and publishes the resulting node string through a sticky
 * LiveData. getPingResult handles four cases: it posts an empty string when a config flag is off,
 * returns while a test is already running, reposts a cached result that is still valid, or starts
 * a LaunchChain. When the chain succeeds, a request fetches ping-server parameters and hands them
 * to an SDK service that reports a node or an error. Every outcome of that request ends in
 * endPingSpeedTest, which tracks the result, sets the config path, clears isPinging and posts the
 * string. All state lives in this singleton's fields, shared by every caller.
 */
package ping.speedtest

import android.content.Context
import app.config3.UserSession
import app.dialog3.SdkHolderLocator
import app.dispatch.CheckPrineViaPatchTask
import app.dispatch.api.DispatchApi
import app.error.ToastErrorHandler
import app.launch.LaunchChain
import app.lifecycle.disposeOnDestroyByContext
import app.log.SoraLog
import app.ping.callback.NodeListener
import app.service3.RetrofitClient
import app.state.ZennoRioConfig
import app.track3.trackWithBody
import app.util.StickyLiveData
import utils.applySchedulers
import app.util.minutesToMillis
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerSpeedResult
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.bean.ListPingServerRequestBody
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.launch2.LaunchCmdBuilder

object PingSpeedTester {

    @JvmField
    var runtimeDirector: RuntimeDirector? = null


    /**
     * Being sticky, it lets observers that attach late still receive the last posted node string.
     * An empty string means no node was found.
     */
    private val pingResultLiveData = StickyLiveData<String>()

    /**
     * Holds the time in milliseconds and the node string. It is set only when the SDK reports a
     * non-empty node, so a failed test leaves an earlier result in place.
     */
    private var lastPingResult: Pair<Long, String>? = null

    /**
     * This is set true before the chain starts and cleared only in endPingSpeedTest. While it is
     * true, further calls post nothing, so callers must wait for the LiveData.
     */
    private var isPinging = false

    /**
     * Holds the request id of the last tracked result. It stays empty until a tracked
     * endPingSpeedTest runs.
     */
    private var lastTransNo = ""

    /**
     * The first tracked result reports action timing 1 whatever the caller passed; after that the
     * caller's value is used.
     */
    private var firstResult: Boolean = true

    fun getLastTransNo(): String {
        runtimeDirector?.let { r ->
            if (r.isRedirect("-4a773aa0", 0)) {
                return (r.invocationDispatch("-4a773aa0", 0, this) as String)
            }
        }
        return lastTransNo
    }

    fun getPingResultLiveData(): StickyLiveData<String> {
        runtimeDirector?.let { r ->
            if (r.isRedirect("-4a773aa0", 1)) {
                return (r.invocationDispatch("-4a773aa0", 1, this) as StickyLiveData<String>)
            }
        }
        return pingResultLiveData
    }

    /**
     * forcedRetest skips only the cache check: the flag check and the isPinging guard still apply.
     */
    fun getPingResult(context: Context, actionTiming: Int, forcedRetest: Boolean = false) {
        runtimeDirector?.let { r ->
            if (r.isRedirect("-4a773aa0", 2)) {
                r.invocationDispatch("-4a773aa0", 2, this, context, actionTiming, forcedRetest)
                return
            }
        }
        SoraLog.verbose("getPingResult: start, isPinging = $isPinging")
        if (!ZennoRioConfig.falseFlagP) {
            pingResultLiveData.postValue("")
            return
        }
        if (isPinging) {
            SoraLog.verbose("getPingResult: isPinging, wait pingResultLiveData")
            return
        }
        if (!forcedRetest) {
            lastPingResult?.let {
                val currentTime = System.currentTimeMillis()
                // The valid duration comes from Box in minutes, with a default of 10. For example,
                // with a result stored at time t, a call at t+9 minutes reposts it, while a call
                // at t+11 minutes starts a new test. At exactly 10 minutes the result is still
                // reused.
                val pingResultValidTime = Box.getInt("ping_result_valid_duration", 10).minutesToMillis()
                SoraLog.verbose("getPingResult: pingResultValidTime = $pingResultValidTime, currentTime - it.first = ${currentTime - it.first}")
                if (currentTime - it.first <= pingResultValidTime) {
                    SoraLog.verbose("getPingResult: onValid, callback last result, nodeString = ${it.second}")
                    pingResultLiveData.postValue(it.second)
                    return
                }
            }
        }
        SoraLog.verbose("getPingResult: onInValid, begin ping task chain")
        isPinging = true

        // CheckPrineViaPatchTask runs first, and the lambda runs only if it succeeds. A chain failure
        // goes to ResetPingHandler instead.
        LaunchChain(context, { _, _ ->
            SoraLog.verbose("getPingResult: CheckPrineViaPatchTask succeed, start listPingServer")
            // The user id joined with the current milliseconds is sent as trans_no and also used
            // as transNo in tracking.
            val requestId = UserSession.getUserId() + "_" + System.currentTimeMillis()
            val disposable = RetrofitClient.getOrCreate(DispatchApi::class.java)
                .listPingServer(ListPingServerRequestBody(trans_no = requestId))
                .applySchedulers()
                .subscribe({ info ->
                    if (info.data.sdkParam.isEmpty()) {
                        SoraLog.verbose("getPingResult: listPingServer succeed, data is empty")
                        endPingSpeedTest("", needTrack = true, transNo = requestId, action_timing = actionTiming, trackType = 3)
                        return@subscribe
                    }
                    // Any running download is stopped before the SDK starts pinging.
                    if (RichTapManager.isDownloading()) {
                        RichTapManager.stopDownload()
                    }
                    SoraLog.verbose("getPingResult: listPingServer succeed, call sdk startPing")
                    val service = SdkHolderLocator.instance.getService()
                    if (service == null) {
                        endPingSpeedTest("", needTrack = true, transNo = requestId, action_timing = actionTiming, trackType = 4)
                        return@subscribe
                    }
                    service.getNodeList(info.data.sdkParam, object : NodeListener {
                        override fun onNodeChanged(nodeString: String?, originNode: String?) {
                            runtimeDirector?.let { r ->
                                if (r.isRedirect("-65c93d77", 0)) {
                                    r.invocationDispatch("-65c93d77", 0, this, nodeString, originNode)
                                    return
                                }
                            }
                            if (nodeString.isNullOrEmpty()) {
                                SoraLog.verbose("getPingResult: startPing succeed, nodeString is empty")
                                // An empty or null node ends the test with an empty string, and
                                // the SDK's original node is still tracked.
                                endPingSpeedTest("", originNode ?: "", true, transNo = requestId, action_timing = actionTiming, trackType = 4)
                            } else {
                                SoraLog.verbose("getPingResult: startPing succeed, nodeString = $nodeString")
                                lastPingResult = Pair(System.currentTimeMillis(), nodeString)
                                endPingSpeedTest(nodeString, originNode ?: "", true, transNo = requestId, action_timing = actionTiming, trackType = 1)
                            }
                        }

                        override fun onError(
                            errorCode: Int,
                            msg: String?,
                            originNode: String?
                        ) {
                            runtimeDirector?.let { r ->
                                if (r.isRedirect("-65c93d77", 1)) {
                                    r.invocationDispatch("-65c93d77", 1, this, errorCode, msg, originNode)
                                    return
                                }
                            }
                            endPingSpeedTest("", originNode ?: "", true, transNo = requestId, action_timing = actionTiming, trackType = 4)
                        }
                    })
                },
                    ToastErrorHandler(false,
                        false,
                        { _: Int, _: String, _: Throwable ->
                            endPingSpeedTest("", needTrack = true, transNo = requestId, action_timing = actionTiming, trackType = 2)
                        }))

            disposable.disposeOnDestroyByContext(context)
        }, ResetPingHandler)
            .addTask(CheckPrineViaPatchTask())
            .proceed(0, LaunchInfo("", false, "", 0, 0, false))
    }

    fun endPingSpeedTest(
        nodeString: String?,
        originNode: String = "",
        needTrack: Boolean = false,
        transNo: String = "",
        action_timing: Int = 0,
        trackType: Int = 0
    ) {
        runtimeDirector?.let { r ->
            if (r.isRedirect("-4a773aa0", 3)) {
                r.invocationDispatch("-4a773aa0", 3, this, nodeString, originNode, needTrack, transNo, action_timing, trackType)
                return
            }
        }

        SoraLog.verbose("endPingSpeedTest: nodeString = $originNode")
        if (needTrack) {
            // For example, a first tracked call with actionTiming 5 tracks 1, and a later call
            // with 5 tracks 5.
            ActionType.PLAYER_SPEED_RESULT.trackWithBody(TrackPlayerSpeedResult(transNo, if (firstResult) 1 else action_timing, originNode, trackType))
            lastTransNo = transNo
            firstResult = false
        }
        // A null node becomes an empty config path.
        LaunchCmdBuilder.setConfigPath(nodeString ?: "")
        // Clearing isPinging here lets the next getPingResult call start a new test or use the
        // cache.
        isPinging = false
        pingResultLiveData.postValue(nodeString)
    }

    /**
     * This handles a failure of the launch chain. It ends the test with an empty node and no
     * tracking, so lastTransNo and firstResult are left unchanged.
     */
    object ResetPingHandler : (Int, String, Boolean, LaunchChain) -> Unit {
        override fun invoke(reason: Int, msg: String, track: Boolean, chain: LaunchChain) {
            runtimeDirector?.let { r ->
                if (r.isRedirect("-4b04a7d0", 0)) {
                    r.invocationDispatch("-4b04a7d0", 0, this, reason, msg, track, chain)
                    return
                }
            }
            endPingSpeedTest("")
        }
    }
}
