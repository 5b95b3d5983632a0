/*
 * Fetches a cloud patch strategy for this app, channel and version, then decides on a
 * single-thread executor whether to download and apply a patch (action 1) or roll one back (action
 * 2), and reports each stage to the server and to tracking. Device filters, a comma-separated
 * blacklist and a per-version download-failure counter all gate a download. Installed strategy id,
 * action and version are stored in shared preferences so that a later run can confirm the outcome
 * against the stored SDK version and then clear them. A process-wide fetching flag stops
 * overlapping fetches and is cleared on every path that ends a fetch. Separately, a dialog state
 * built from the patch data limits how often an update prompt is offered.
 */
package cloudsdk.patch

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.log.SoraLog
import app.patch.PatchDownloader
import app.patch2.PatchApi
import app.service3.RetrofitClient
import app.track.TrackHelper2.track
import app.config3.H5LogReporter
import app.util.ActivityUtils
import app.util.DeviceInfo2
import app.util.GsonUtils2
import app.util.Md5Helper
import app.util.PreferenceUtils2
import utils.applySchedulers
import utils.deleteFile
import utils.toIntOrDefault
import cloudsdk.patch2.ExecutingCloudSdkPatchDialogConfig
import com.landaren.zennorio.cn.patch.bean.PatchData
import com.landaren.zennorio.cn.patch.bean.ReportPatchStrategyData
import com.landaren.zennorio.interfaces.patch.ExecutingCloudSdkPatchDialogPeriodType
import com.landaren.zennorio.interfaces.patch.ExecutingCloudSdkPatchDialogUpdateType
import com.landaren.zennorio.interfaces.router.BaseBean
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerPatchDownloadEnd
import com.landaren.zennorio.track.TrackPlayerPatchDownloadStart
import com.landaren.zennorio.track.TrackPlayerPatchInstallEnd
import com.landaren.zennorio.track.TrackPlayerPatchInstallStart
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.Executors

/**
 * Throws from init when currentVersion is null, so every instance has a version to send. With the
 * JVM overloads, Java callers may leave out patchCacheDir, and context.cacheDir is used instead.
 */
class PatchManager @JvmOverloads constructor(
    private val context: Context,
    env: String?,
    private val appId: Int,
    private val channel: String,
    private val deviceId: String,
    private val currentVersion: String?,
    private val patchCacheDir: File = context.cacheDir
) {

    /**
     * Set by StrategyConsumer.accept and read by InstallTask on the executor thread. Every report
     * made during download and install uses this value, the id from the latest accepted response.
     */
    @Volatile
    private var currentStrategyId = 0

    /**
     * Holds the patch that last installed or rolled back successfully. accept also replaces it
     * when the strategy id is unchanged. canInstall, the dialog logic and reportPendingPatchResult
     * all compare against it.
     */
    private var patchData: PatchData? = null

    /**
     * Null until shouldShowDialog first runs with patch data. It is rebuilt with zeroed counters
     * whenever the strategy or the dialog limits change.
     */
    private var dialogState: ExecutingCloudSdkPatchDialogConfig? = null

    private var retryLimit = 5

    /**
     * Caches the blacklist string last read or written. Every check re-reads preferences, so this
     * never acts as the source of truth.
     */
    private var blackList = ""

    /**
     * Runs one InstallTask at a time, in submission order, away from the thread that delivers the
     * fetch response.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Sends the stage code for a strategy: 1 download start, 2 download done, 3 install done, 4
     * confirmed install, 5 confirmed rollback, 6 rollback start. Only a successful response is
     * logged.
     */
    @SuppressLint("CheckResult")
    fun reportPatchStrategy(patchStrategyId: Int, step: Int) {
        val api = RetrofitClient.instance.createService(PatchApi::class.java)
        // The timestamp is in whole seconds. For example, 1700000000123 ms becomes 1700000000.
        val baseBean = ReportPatchStrategyData(
            appId,
            patchStrategyId,
            System.currentTimeMillis() / 1000,
            step,
            channel,
            currentVersion ?: ""
        )
        api.reportPatchStrategyData(baseBean).applySchedulers()
            .subscribe(ReportResultConsumer)
    }

    /**
     * Empty strings for all three keys act as the cleared state; checkInstalledPatchReport skips
     * its work when the strategy id is empty.
     */
    fun saveInstalledStrategy(strategyId: String, action: String, version: String) {
        SoraLog.verbose("saveInstalledStrategy: strategyId = $strategyId, action = $action")
        PreferenceUtils2.putString(context, SP_NAME, KEY_INSTALLED_STRATEGY_ID, strategyId)
        PreferenceUtils2.putString(context, SP_NAME, KEY_INSTALLED_ACTION, action)
        PreferenceUtils2.putString(context, SP_NAME, KEY_INSTALLED_VERSION, version)
    }

    init {
        checkCurrentVersion()
    }

    private fun checkCurrentVersion() {
        if (currentVersion == null) {
            throw RuntimeException("currentVersion shouldn't be null.")
        }
    }

    fun setRetryLimit(limit: Int) {
        retryLimit = limit
    }

    /**
     * Must be called by whoever shows the dialog, or the count limit in shouldShowDialog never
     * advances. The first-alert time is stamped only while the count is 0, which also happens
     * after a period reset.
     */
    fun recordDialogShown() {
        dialogState?.apply {
            if (patchDialogNum == 0) {
                patchPeriodDialogFirstAlert = System.currentTimeMillis()
            }
            patchDialogNum = patchDialogNum + 1
        }
    }

    /**
     * Any empty patchVersion refuses. Action 1 needs the version to differ from the stored SDK
     * version, the in-memory patch and the stored installed version. Any other action needs the
     * stored SDK version to be non-empty and equal to patchVersion, with the other two still
     * different.
     */
    private fun canInstall(patchVersion: String, action: Int): Boolean {
        if (patchVersion.isNotEmpty()) {
            val currentSDKVersion = PreferenceUtils2.getString(context, SP_NAME, KEY_CUR_SDK_VERSION)
            val currentInstalledPatchVersion = this.patchData?.patchVersion ?: ""
            val installedPatchVersion = PreferenceUtils2.getString(context, SP_NAME, KEY_INSTALLED_VERSION)
            SoraLog.verbose("currentSDKVersion = $currentSDKVersion, currentInstalledPatchVersion = $currentInstalledPatchVersion, patchVersion = $patchVersion, installedPatchVersion = $installedPatchVersion")
            // Example for action 1: SDK "2.0", in-memory "", stored installed "", patch "2.1"
            // gives true. If stored installed is "2.1", it gives false, so a patch waiting for
            // confirmation is not applied twice.
            return if (action == 1) {
                currentSDKVersion != patchVersion && currentInstalledPatchVersion != patchVersion && installedPatchVersion != patchVersion
            } else {
                currentSDKVersion.isNotEmpty() && currentSDKVersion == patchVersion && currentInstalledPatchVersion != patchVersion && installedPatchVersion != patchVersion
            }
        }
        return false
    }

    /**
     * Silent updates never prompt. A new or changed configuration always prompts once, with fresh
     * counters. After that, prompts are limited by count, optionally reset per period.
     */
    fun shouldShowDialog(): Boolean {
        patchData?.let {
            // silent update.
            if (it.updateType == ExecutingCloudSdkPatchDialogUpdateType.SILENT.value) {
                return false
            }

            // This is the first evaluation for this manager, so a state is created with a count of
            // 0 and a first-alert time of 0, and the prompt is allowed.
            if (dialogState == null) {
                dialogState = ExecutingCloudSdkPatchDialogConfig(
                    it.patchStrategyId,
                    null,
                    it.updateType,
                    it.dialogNum,
                    it.dialogPeriodType,
                    it.dialogPeriod,
                    it.dialogTitle,
                    it.dialogContent,
                    0,
                    0
                )
                // Labelled returns leave shouldShowDialog itself, not just the let block.
                return@shouldShowDialog true
            } else {
                // not same dialogState , renew compare params
                if (it.patchStrategyId != dialogState?.strategyId ||
                    it.dialogNum != dialogState?.totalNumPeriod ||
                    it.dialogPeriodType != dialogState?.periodType ||
                    it.dialogPeriod != dialogState?.periodDay
                ) {
                    dialogState = ExecutingCloudSdkPatchDialogConfig(
                        it.patchStrategyId,
                        null,
                        it.updateType,
                        it.dialogNum,
                        it.dialogPeriodType,
                        it.dialogPeriod,
                        it.dialogTitle,
                        it.dialogContent,
                        0,
                        0
                    )
                    return@shouldShowDialog true
                }
            }


            // Reached only when an existing state still matches the current strategy and dialog
            // limits.
            dialogState?.apply {
                // no period mode
                if (totalNumPeriod == 0) {
                    // A total of 0 means no limit is configured, so every call allows the prompt.
                    return@shouldShowDialog true
                }
                // period mode
                if (periodType == ExecutingCloudSdkPatchDialogPeriodType.PERIOD.ordinal) {
                    // compare period duration
                    if ((System.currentTimeMillis() - patchPeriodDialogFirstAlert) / 1000 > periodDay * 24 * 3600) {
                        // Example: periodDay 1, first alert at T. Once more than 86400 s have
                        // passed since T, the count resets to 0 and the next recordDialogShown
                        // re-stamps the first-alert time.
                        dialogState?.patchDialogNum = 0
                        return@shouldShowDialog true
                    }
                }
                // num limit
                if (totalNumPeriod - patchDialogNum > 0) {
                    // Example: dialogNum 3 allows the prompt while patchDialogNum is 0, 1 or 2,
                    // and refuses it at 3.
                    return@shouldShowDialog true
                }
            }
            return false
        }
        return false
    }

    /**
     * Confirms the outcome against the in-memory patch data instead of preferences. When patchData
     * is null, action "2" still matches because null differs from the stored version, and it
     * reports with strategy id 0.
     */
    fun reportPendingPatchResult() {
        val currentSDKVersion = PreferenceUtils2.getString(context, SP_NAME, KEY_CUR_SDK_VERSION)
        val action = PreferenceUtils2.getString(context, SP_NAME, KEY_INSTALLED_ACTION)
        if (action == "1" && patchData?.patchVersion == currentSDKVersion) {
            reportPatchStrategy(this.patchData?.patchStrategyId ?: 0, 4)
            // if install success
            saveInstalledStrategy("", "", "")
            // if patch roll back
        } else if (action == "2" && patchData?.patchVersion != currentSDKVersion) {
            // Step 5 is sent when a stored rollback no longer matches the SDK version. Clearing
            // the stored keys afterwards keeps it from being reported again.
            reportPatchStrategy(this.patchData?.patchStrategyId ?: 0, 5)
            saveInstalledStrategy("", "", "")
        }
    }

    /**
     * Runs at the start of every fetch. It reports only when a stored strategy id exists and
     * differs from the in-memory patch's id; after a restart patchData is null, so any stored id
     * qualifies.
     */
    fun checkInstalledPatchReport() {
        try {
            val installedPatchStrategyId =
                PreferenceUtils2.getString(context, SP_NAME, KEY_INSTALLED_STRATEGY_ID)
            val installedPatchVersion =
                PreferenceUtils2.getString(context, SP_NAME, KEY_INSTALLED_VERSION)
            val currentSDKVersion =
                PreferenceUtils2.getString(context, SP_NAME, KEY_CUR_SDK_VERSION)
            val action = PreferenceUtils2.getString(context, SP_NAME, KEY_INSTALLED_ACTION)
            SoraLog.verbose("checkInstalledPatchReport: installedPatchStrategyId = $installedPatchStrategyId, installedPatchVersion = $installedPatchVersion, currentSDKVersion = $currentSDKVersion, action = $action")
            if (!TextUtils.isEmpty(installedPatchStrategyId) && this.patchData?.patchStrategyId?.toString() != installedPatchStrategyId) {
                // check the status
                if (action == "1" && installedPatchVersion == currentSDKVersion) {
                    // A non-numeric stored id throws here. The catch below only logs it, and the
                    // keys stay in place.
                    val strategyId = installedPatchStrategyId.toInt()
                    reportPatchStrategy(strategyId, 4)
                    // if install success
                    saveInstalledStrategy("", "", "")// clear SP
                    // if patch roll back
                } else if (action == "2" && installedPatchVersion != currentSDKVersion) {
                    val strategyId = installedPatchStrategyId.toInt()
                    reportPatchStrategy(strategyId, 5)
                    saveInstalledStrategy("", "", "")// clear SP
                }
            }
        } catch (e: Exception) {
            // Any failure leaves the stored keys in place, so the same check runs again on the
            // next fetch.
            SoraLog.verbose("checkInstalledReport error, ${e.message}")
        }
    }

    /*
    *{ targetModelRegex : "压盖模糊匹配",targetBrand : "品牌",
    * }
    * */
    fun checkDeviceModel(userDefined: Map<String, String>): Boolean {
        // The brand and regex filters both apply when present. A missing or empty brand is not
        // checked, and if the device passes both it is accepted.
        val deviceName = ActivityUtils.getDeviceName(context)
        userDefined["targetBrand"]?.let {
            // The brand is a case-insensitive substring check. For example, brand "abc" passes
            // device name "ABC Phone 5".
            if (it.isNotEmpty() && !deviceName.contains(it, true)
            ) {
                SoraLog.verbose("checkUserDefine refused : brand $it, deviceName : $deviceName")
                return false
            }
        }
        userDefined["targetModelRegex"]?.let {
            try {
                // matches requires the whole device name to match. For example, "X1.*" accepts "X1
                // Pro" but refuses "Phone X1 Pro".
                val regex = it.toRegex()
                if (!regex.matches(deviceName)) {
                    SoraLog.verbose("checkUserDefine refused : regex $it, deviceName : $deviceName")
                    return false
                }
            } catch (e: Exception) {
                // An invalid regex is printed and then ignored, so the device passes this check.
                e.printStackTrace()
            }
        }
        SoraLog.verbose("check model paas , $deviceName")
        return true
    }

    /**
     * Filters on API level first and then delegates to the device model check. Any refusal returns
     * false, and InstallTask then ends the fetch without downloading.
     */
    private fun checkUserDefine(userDefined: Map<String, String>): Boolean {
        SoraLog.verbose("cloudSdkPatch checkUserDefine $userDefined")
        val apiLevel = Build.VERSION.SDK_INT
        // A value of 0 or below turns the check off. Otherwise the API level must match exactly:
        // with targetApiLevel "30", a device at 33 is refused.
        userDefined["targetApiLevel"]?.let {
            val targetApiLevel = it.toIntOrDefault(0)
            if (targetApiLevel > 0 && targetApiLevel != apiLevel) {
                SoraLog.verbose("checkUserDefine refused : targetApiLevel $targetApiLevel, localApiLevel : $apiLevel")
                return false
            }
        }
        // A device below the minimum is refused. For example, with minApiLevel "26" a device at 24
        // is refused and one at 26 passes.
        userDefined["minApiLevel"]?.let {
            val minApiLevel = it.toIntOrDefault(0)
            if (minApiLevel > 0 && apiLevel < minApiLevel) {
                SoraLog.verbose("checkUserDefine refused : minApiLevel $minApiLevel, localApiLevel : $apiLevel")
                return false
            }
        }

        SoraLog.verbose("check apiLevel paas , $apiLevel")
        return checkDeviceModel(userDefined)
    }

    /**
     * Counts failures per patch version under their own preference key, and after enough failures
     * blacklists that version so later fetches skip it.
     */
    fun onDownloadFailed(version: String) {
        track(
            ActionType.PLAYER_PATCH_DOWNLOAD_END,
            TrackPlayerPatchDownloadEnd(System.currentTimeMillis().toString(), 2, version),
            false
        )

        // The key embeds the version. For example, version "2.1" uses
        // "download_failure_times_2.1".
        val key = "${KEY_DOWNLOAD_FAILURE_TIMES}_$version"
        val times = PreferenceUtils2.getString(context, SP_NAME, key).takeIf { it.isNotEmpty() }?.toInt() ?: 0
        // Trace: failures one to three store 1, 2 and 3. The fourth failure reads 3, which is at
        // least MAX_DOWNLOAD_FAILURES, so the version is blacklisted and the counter is not raised
        // again.
        if (times >= MAX_DOWNLOAD_FAILURES) {
            addToBlackList(version)
        } else {
            PreferenceUtils2.putString(context, SP_NAME, key, times.inc().toString())
        }
    }

    /**
     * Starts one fetch cycle and returns at once. The result arrives in StrategyConsumer, and
     * network errors arrive in FetchErrorConsumer.
     */
    @SuppressLint("CheckResult")
    fun fetchPatch(patchFetchListener: PatchInstaller) {
        // Runs before the in-flight guard, so pending results are confirmed even when no new fetch
        // starts.
        checkInstalledPatchReport()
        // The flag lives in the companion, so a fetch running in any instance blocks this one.
        if (isFetching) {
            return
        }

        // Set before the request. Every path that ends the cycle clears it: empty response,
        // refusal, download failure, install callback, rollback callback, exception or network
        // error.
        isFetching = true
        val api = RetrofitClient.instance.createService(PatchApi::class.java)
        api.getPatch(
            appId,
            channel,
            currentVersion ?: ""
        ).applySchedulers()
            .subscribe(StrategyConsumer(this, patchFetchListener), FetchErrorConsumer)
    }

    /**
     * Copies the display fields from the current patch onto the dialog state and returns it. It
     * returns null if shouldShowDialog has not created a state yet.
     */
    fun buildDialogState(): ExecutingCloudSdkPatchDialogConfig? {
        dialogState?.patchDialogTitle = patchData?.dialogTitle ?: ""
        dialogState?.patchDialogContent = patchData?.dialogContent ?: ""
        dialogState?.updateType = patchData?.updateType
            ?: ExecutingCloudSdkPatchDialogUpdateType.RECOMMEND.value
        return dialogState
    }

    /**
     * Handles the fetched strategy. It records the strategy id and hands the heavy work to the
     * executor, so the caller's thread does no downloading.
     */
    private inner class StrategyConsumer(
        private val patchManager: PatchManager,
        private val patchFetchListener: PatchInstaller
    ) : Consumer<BaseBean<PatchData>> {

        /**
         * Carries out one fetched action on the executor thread. Action 1 goes through the checks
         * and then download and install; action 2 goes through the check and then rollback; any
         * other action just ends the fetch.
         */
        private inner class InstallTask(
            private val consumer: StrategyConsumer,
            private val patchAction: Int,
            private val patchData: PatchData
        ) : Runnable {

            /**
             * Every early return clears isFetching. After a successful download, the flag stays
             * set until applyPatch calls back.
             */
            override fun run() {
                //check installed version
                try {
                    // 下载补丁
                    if (patchAction == 1) {
                        // 1 判断是否可安装
                        if (!consumer.patchManager.canInstall(patchData.patchVersion, patchAction)) {
                            // Returns when canInstall refuses, for example when this version is
                            // already installed or is still awaiting confirmation.
                            SoraLog.verbose("isFetchingFile = false 2"); isFetching = false; return
                        }
                        // 2 判断黑名单
                        if (consumer.patchManager.isInBlackList(
                                BLACK_LIST_KEY,
                                patchData.patchVersion
                            )
                        ) {
                            // The version is blacklisted, either after repeated download failures
                            // or after a failed install.
                            SoraLog.verbose("patch in black list.")
                            SoraLog.verbose("isFetchingFile = false 3"); isFetching = false; return
                        }
                        //compare api device.
                        val userDefined = GsonUtils2.fromJsonMap<String>(patchData.userDefined)
                        // userDefined is parsed from JSON into a string map and feeds both the
                        // device filter and the 32-bit download URL.
                        if (!consumer.patchManager.checkUserDefine(userDefined)) {
                            isFetching = false
                            SoraLog.verbose("this device can not match userDefined")
                            return
                        }
                        // Step 1 is reported only after all checks pass, immediately before
                        // downloading.
                        consumer.patchManager.reportPatchStrategy(
                            consumer.patchManager.currentStrategyId,
                            1
                        )
                        // 数据统计
                        track(
                            ActionType.PLAYER_PATCH_DOWNLOAD_START,
                            TrackPlayerPatchDownloadStart(
                                System.currentTimeMillis().toString(),
                                patchData.patchVersion
                            ),
                            false
                        )

                        // Used to measure download time for the size and cost report sent after a
                        // successful download.
                        val startDownloadTime = System.currentTimeMillis()
                        // 3 下载
                        SoraLog.verbose("DevicesUtils.getCurrentAbi() = ${DeviceInfo2.instance.cpuAbi}, DevicesUtils.is64BitArchitecture() = ${DeviceInfo2.instance.is64Bit}")
                        // A 64-bit device uses the main URL. Other devices use "arm32Url" from
                        // userDefined, or an empty URL when it is missing.
                        val fileUrl = if (DeviceInfo2.instance.is64Bit) {
                            patchData.fileUrl
                        } else {
                            GsonUtils2.fromJsonMap<String>(patchData.userDefined)["arm32Url"] ?: ""
                        }

                        // A null or missing file counts as a failed download.
                        val patchFile = PatchDownloader.downloadFileToCache(
                            fileUrl,
                            consumer.patchManager.patchCacheDir,
                            patchData.fileName
                        )
                        if (patchFile != null && patchFile.exists()) {
                            val md5 = Md5Helper.fileMd5(patchFile)
                            // available() on a fresh file stream returns the file's remaining byte
                            // count, which here is its size.
                            val size = FileInputStream(patchFile).use { it.available() }
                            SoraLog.verbose("patchFile exist, md5 = $md5 size = $size")
                            // 打点
                            H5LogReporter.getInstance().reportMhyPatch(
                                mutableMapOf(
                                    "download_size" to size,
                                    "download_cost" to System.currentTimeMillis() - startDownloadTime,
                                    "patch_id" to patchData.patchStrategyId,
                                    "download_url" to fileUrl
                                )
                            )
                            // Step 2 is sent after the file exists, before install starts.
                            consumer.patchManager.reportPatchStrategy(
                                consumer.patchManager.currentStrategyId,
                                2
                            )
                            SoraLog.verbose("Patch file download succeed.")
                            // 数据统计
                            track(
                                ActionType.PLAYER_PATCH_DOWNLOAD_END,
                                TrackPlayerPatchDownloadEnd(
                                    System.currentTimeMillis().toString(),
                                    1,
                                    patchData.patchVersion
                                ),
                                false
                            )
                            // 4 安装补丁
                            installPatch(patchData, patchFile)
                        } else {
                            // Updates the failure counter and ends the fetch. No install is
                            // attempted.
                            consumer.patchManager.onDownloadFailed(patchData.patchVersion)
                            SoraLog.verbose("isFetchingFile = false 4"); isFetching = false
                        }
                    } else if (patchAction == 2) {
                        // 恢复补丁
                        // 1 判断是否可回滚
                        if (!consumer.patchManager.canInstall(patchData.patchVersion, patchAction)) {
                            // Rollback is allowed only when the stored SDK version equals this
                            // patch's version.
                            SoraLog.verbose("isFetchingFile = false 8"); isFetching = false; return
                        }
                        // Step 6 is sent before asking the listener to run the rollback.
                        consumer.patchManager.reportPatchStrategy(
                            consumer.patchManager.currentStrategyId,
                            6
                        )
                        // An error code below 10 counts as success. Only then are the strategy,
                        // action and version stored and the in-memory patch replaced, and the
                        // fetch ends either way.
                        consumer.patchFetchListener.checkPatch { errorCode ->
                            if (errorCode < 10) {
                                // rollback succeed
                                consumer.patchManager.saveInstalledStrategy(
                                    consumer.patchManager.currentStrategyId.toString(),
                                    patchData.patchAction.toString(),
                                    patchData.patchVersion
                                )
                                // Storing the patch here makes canInstall refuse the same version
                                // on later fetches in this process.
                                consumer.patchManager.patchData = patchData
                            }
                            SoraLog.verbose("isFetchingFile = false 9"); isFetching = false
                        }
                    } else {
                        // An unknown action code needs no work, so the fetch simply ends.
                        SoraLog.verbose("isFetchingFile = false 6"); isFetching = false
                    }
                } catch (e: Exception) {
                    // Any exception ends the fetch, so a failure cannot leave isFetching set.
                    e.printStackTrace()
                    SoraLog.verbose("isFetchingFile = false 11, Exception = ${e.message}")
                    isFetching = false
                }
            }

            /**
             * Hands the downloaded file to the listener. The callback records success for
             * confirmation on a later run; on failure it removes the file and blacklists the
             * version.
             */
            private fun installPatch(response: PatchData, patchFile: File) {
                track(
                    ActionType.PLAYER_PATCH_INSTALL_START,
                    TrackPlayerPatchInstallStart(System.currentTimeMillis().toString(), response.patchVersion),
                    false
                )
                // As with rollback, an error code below 10 counts as success.
                consumer.patchFetchListener.applyPatch(patchFile, response) { errorCode ->
                    if (errorCode < 10) {
                        // 数据统计
                        track(
                            ActionType.PLAYER_PATCH_INSTALL_END,
                            TrackPlayerPatchInstallEnd(
                                System.currentTimeMillis().toString(),
                                1,
                                response.patchVersion
                            ),
                            false
                        )
                        // apply patch succeed
                        consumer.patchManager.patchData = response
                        // Step 3 is sent from the install callback. Steps 4 and 5 come later, from
                        // the preference checks, once the stored SDK version shows the outcome.
                        consumer.patchManager.reportPatchStrategy(
                            consumer.patchManager.currentStrategyId,
                            3
                        )
                        // These stored values are what checkInstalledPatchReport and
                        // reportPendingPatchResult later compare with the SDK version.
                        consumer.patchManager.saveInstalledStrategy(
                            consumer.patchManager.currentStrategyId.toString(),
                            response.patchAction.toString(),
                            response.patchVersion
                        )
                    } else {
                        // 数据统计
                        track(
                            ActionType.PLAYER_PATCH_INSTALL_END,
                            TrackPlayerPatchInstallEnd(
                                System.currentTimeMillis().toString(),
                                2,
                                response.patchVersion
                            ),
                            false
                        )
                        // The failed file is deleted so it is not kept in the cache.
                        deleteFile(patchFile)
                        // A failed install blacklists the version immediately, with no retry count
                        // as for downloads.
                        consumer.patchManager.addToBlackList(response.patchVersion)
                    }
                    // This clears the flag for the download path that reached installPatch.
                    SoraLog.verbose("isFetchingFile = false 7"); isFetching = false
                }
            }
        }

        /**
         * Handles each fetch response and runs on whatever thread the subscription delivers to.
         */
        override fun accept(bean: BaseBean<PatchData>?) {
            // A missing response or strategy id 0 means there is no patch to act on.
            if (bean == null || bean.data.patchStrategyId == 0) {
                SoraLog.verbose("isFetchingFile = false 1"); isFetching = false
                return
            }
            val response = bean.data
            SoraLog.verbose("PatchResult : $response, patchVersion = ${response.patchVersion}")
            val patchAction = response.patchAction
            // Set before the task is queued, so the task's reports carry this response's strategy
            // id.
            patchManager.currentStrategyId = response.patchStrategyId
            // refresh patchData when the strategy is unchanged
            if (patchManager.patchData != null && patchManager.patchData?.patchStrategyId == patchManager.currentStrategyId) {
                // Refreshes the data only for the same strategy. A different strategy replaces
                // patchData only after its install or rollback succeeds.
                patchManager.patchData = response
            }
            // Queued behind any earlier task, so two responses never install at once.
            patchManager.executor.submit(InstallTask(this, patchAction, response))
        }
    }

    /**
     * Network or parsing errors from the fetch only log and clear the flag, so the next fetchPatch
     * can try again.
     */
    private object FetchErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            SoraLog.verbose("isFetchingFile = false 10, throwable = ${throwable.message}")
            isFetching = false
        }
    }

    /**
     * Receives only successful report responses, and only logs their result code.
     */
    private object ReportResultConsumer : Consumer<BaseBean<Any?>> {
        override fun accept(response: BaseBean<Any?>) {
            SoraLog.verbose("reportPatchStrategyData : retcode = ${response.retcode}")
        }
    }

    /**
     * Re-reads the list from preferences on every call. Because the stored list ends with a comma,
     * the empty last entry never matches a non-empty version.
     */
    private fun isInBlackList(spName: String, patchVersion: String): Boolean {
        blackList = PreferenceUtils2.getString(context, SP_NAME, spName)
        if (TextUtils.isEmpty(blackList)) {
            return false
        }

        // An exact match is required. For example, "2.1,2.2," blacklists "2.1" but not "2.10".
        blackList.split(",").forEach {
            if (it == patchVersion) {
                return true
            }
        }

        return false
    }

    /**
     * Appends the version followed by a comma. A version can be appended again; that does not
     * change the result of isInBlackList.
     */
    private fun addToBlackList(patchVersion: String) {
        // For example, stored "2.1," and version "2.2" become "2.1,2.2,".
        blackList = PreferenceUtils2.getString(context, SP_NAME, BLACK_LIST_KEY) + "$patchVersion,"
        PreferenceUtils2.putString(context, SP_NAME, BLACK_LIST_KEY, blackList)
    }

    companion object {

        /**
         * Used with >=, so a version is blacklisted on the fourth failed download.
         */
        private const val MAX_DOWNLOAD_FAILURES = 3

        /**
         * Every key below lives in this one preference file.
         */
        private const val SP_NAME = "cloud_sdk_patch"
        private const val BLACK_LIST_KEY = "cloud_sdk_patch_black-list"
        private const val KEY_INSTALLED_STRATEGY_ID = "installed_patch_strategy_id"
        private const val KEY_INSTALLED_ACTION = "installed_patch_action"
        private const val KEY_INSTALLED_VERSION = "installed_patch_version"
        private const val KEY_CUR_SDK_VERSION = "cur_sdk_version"
        private const val KEY_DOWNLOAD_FAILURE_TIMES = "download_failure_times"

        /**
         * Shared by all PatchManager instances in the process. It is written from the subscription
         * thread, the executor and the listener callbacks.
         */
        @Volatile
        private var isFetching = false
        fun isFetchingState() = isFetching


        /**
         * Lets callers force the flag, for example to clear it when a listener never calls back.
         */
        fun setFetchingState(fetching: Boolean) {
            isFetching = fetching
        }

        /**
         * Stores the running SDK version that canInstall and both confirmation checks compare with
         * patch versions; it should be saved before fetching so those checks have a value.
         */
        fun saveSdkVersion(context: Context, currentSdkVersion: String) {
            PreferenceUtils2.putString(context, SP_NAME, KEY_CUR_SDK_VERSION, currentSdkVersion)
        }
    }
}
