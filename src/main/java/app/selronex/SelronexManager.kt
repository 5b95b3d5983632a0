/*
 * Coordinates two patch paths: a hotfix SDK that is initialized with channel and device data and
 * then installs or uninstalls its app patch, and a cloud SDK patch flow in which a lazily created
 * PatchManager fetches patches and hands them to an installer that updates or rolls back the
 * player service's current SDK holder. One shared instance is reached through the companion's
 * instance. initSdk must run before installPatchIfNeeded, because installation does nothing until
 * initialized is true. shouldUninstall, set through the safe-mode setter, makes that step
 * uninstall instead of install, and results and events are logged and reported through
 * H5LogReporter.
 */
package app.selronex

import android.content.Context
import com.landaren.zennorio.BuildConfig
import app.config3.H5LogReporter
import app.keys.AppPrefKeys
import app.log.SoraLog
import app.ping.callback.CodeListener
import app.runtime.RuntimeConfigManager
import app.service.ServiceRegistry
import app.util.DeviceInfo2
import utils.getVersionName
import app.util2.AppContextHolder
import app.util2.DeviceIdProvider
import channel.ChannelConfigReader
import cloudsdk.patch.PatchInstaller
import cloudsdk.patch.PatchManager
import cloudsdk.patch2.ExecutingCloudSdkPatchDialogConfig
import com.landaren.zennorio.cn.patch.bean.PatchData
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.manager.SelronexStep
import com.landaren.zennorio.interfaces.player.IPlayerService
import com.landaren.hotfix.runtime.event.SelronexEvent
import hotfix.patch.HotfixConfig
import hotfix.patch.HotfixManager
import java.io.File
import patch.report.ElektoEventReporter
import supervisor.SdkInitParams

/**
 * 管理 Selronex 热修复 SDK 与云 SDK 补丁
 */
class SelronexManager private constructor() {
    /**
     * Set to true only at the end of initSdk, and read by installPatchIfNeeded as its gate.
     */
    var initialized = false
    /**
     * When true, installPatchIfNeeded uninstalls the app patch instead of installing it;
     * isSafeMode returns this same value.
     */
    var shouldUninstall = false
    /**
     * Created by the first fetchCloudSdkPatch call that passes the provider and service checks,
     * then reused, so its constructor arguments come from that first call; while null, hasPatch is
     * false and patchInfo is null.
     */
    private var patchManager: PatchManager? = null
    val patchInfo: ExecutingCloudSdkPatchDialogConfig?
        get() = patchManager?.buildDialogState()

    fun hasPatch(): Boolean {
        return patchManager?.shouldShowDialog() ?: false
    }

    fun clearPatch() {
        patchManager?.reportPendingPatchResult()
    }

    val isSafeMode: Boolean
        get() = shouldUninstall

    fun setSafeModeShouldUninstallPatch(shouldUninstall: Boolean) {
        SoraLog.d("SafeModeShouldUninstallPatch: shouldUninstall = $shouldUninstall")
        this.shouldUninstall = shouldUninstall
    }

    fun saveSdkVersion(context: Context, currentSdkVersion: String) {
        PatchManager.saveSdkVersion(context, currentSdkVersion)
    }

    /**
     * 请求 CloudSdkPatch
     */
    fun fetchCloudSdkPatch(context: Context) {
        // Default channel name, replaced only when the channel config supplies a
        // "selronex_channel" value.
        var channelName = "mihoyo"
        //非云厂商渠道，不必继续请求sdk
        if (BuildConfig.CLOUD_PROVIDER != "mihoyo") {
            SoraLog.d("SelronexManager $this : fetchCloudSdkPatch cloudProvider is not mihoyo, stop fetchCloudSdkPatch")
            return
        }
        // If the player service is not registered, the method returns before patchManager is
        // created, so a later call can still create it.
        val sdkHolderService =
            ServiceRegistry.getService(IPlayerService::class.java) ?: return

        // 获取渠道名字
        val channelConfig = ChannelConfigReader.readChannelConfig(context)
        // A missing config, params map or "selronex_channel" key keeps the default channel name.
        channelConfig?.params?.let {
            channelName = it["selronex_channel"] ?: channelName
        }

        if (patchManager == null) {
            // Env type 0 maps to "dev"; any other value maps to "release".
            val environmentName = if (AppPrefKeys.state.getEnvType() == 0) {
                "dev"
            } else {
                "release"
            }
            // 获取 APPID
            val appId = if (RuntimeConfigManager.getConfig().appEnv.cloudSdkPatchUpgrade.appId.isNullOrEmpty()) {
                "0"
            } else {
                RuntimeConfigManager.getConfig().appEnv.cloudSdkPatchUpgrade.appId
            }
            // An unset or empty appId becomes "0", which toInt turns into 0; the default_pts build
            // flag forces the channel to "pts" whatever the config says.
            patchManager = PatchManager(
                context,
                environmentName,
                appId.toInt(),
                if (BuildConfig.default_pts) "pts" else channelName,
                DeviceIdProvider.getDeviceId(context),
                AppContextHolder.getVersion()
            )
        }

        SoraLog.d("SelronexManager $this : fetch patch begin")
        // A fetch is started on every call, not only the call that created the manager.
        patchManager?.fetchPatch(
            SdkPatchInstaller(
                context,
                sdkHolderService
            )
        )
    }

    /**
     * 初始化Elekto SDK
     */
    fun initSdk(context: Context) {
        // Reads the channel the same way as fetchCloudSdkPatch, but this init always uses
        // "release" and app id 0 and skips the cloud provider check.
        val channelConfig = ChannelConfigReader.readChannelConfig(context)
        var channelName = "mihoyo"
        channelConfig?.params?.let {
            channelName = it["selronex_channel"] ?: channelName
        }
        // The message records initialized before this call sets it, so a second initSdk call
        // reports true.
        H5LogReporter.getInstance().reportSelronex(
            LinkedHashMap<String, Any>(),
            SelronexStep.INIT,
            "env is release,appid is 0,channel is $channelName , isInit is $initialized"
        )
        val supervisor = SdkInitParams(
            context,
            "release",
            0,
            channelName,
            DeviceInfo2.instance.getDeviceId(context),
            getVersionName(context)
        )
        val config = HotfixConfig.Builder(context)
            .setSupervisor(supervisor)
            .addListener(
                SelronexEventLogger
            )
            .build()
        // initialized is set only after init returns, so if init throws, the flag stays false.
        HotfixManager.instance().init(config)
        initialized = true
    }

    /**
     * 安装补丁
     */
    fun installPatchIfNeeded() {
        // Before initSdk has completed, this method does nothing.
        if (initialized) {
            if (shouldUninstall) {
                SoraLog.d("SafeModeShouldUninstallPatch = true，卸载AppPatch")
                HotfixManager.instance().uninstallPatch()
            } else {
                HotfixManager.instance().delegateInstallPatch(InstallResultListener)
            }
        }
    }

    fun release() {
        // Does nothing until fetchCloudSdkPatch has created a patch manager.
        patchManager?.recordDialogShown()
    }

    /**
     * A single shared callback that logs the hotfix install result code and reports it as a
     * string.
     */
    private object InstallResultListener : HotfixManager.InstallCallback {
        override fun onInstallResult(resultCode: Int) {
            SoraLog.d("补丁安装结果：$resultCode")
            H5LogReporter.getInstance().reportSelronex(
                LinkedHashMap<String, Any>(),
                SelronexStep.INSTALL_PATCH_RESULT,
                resultCode.toString()
            )
        }
    }

    /**
     * Registered as a listener in initSdk; each event and its detail are logged and reported, with
     * null values printed as "null".
     */
    private object SelronexEventLogger : ElektoEventReporter {
        override fun report(event: SelronexEvent?, detailMsg: String?) {
            SoraLog.d("selronex reporter :$event , $detailMsg")
            H5LogReporter.getInstance().reportSelronex(
                LinkedHashMap(),
                SelronexStep.REPORTER,
                "event is $event,detail is $detailMsg"
            )
        }
    }

    /**
     * SDK Patch安装器
     */
    private class SdkPatchInstaller(
        private val context: Context,
        private val sdkHolderService: IPlayerService
    ) : PatchInstaller {

        /**
         * Passes the patch version, the patch directory and the downloaded file to the current SDK
         * holder's updateSdk; when no holder exists, the call is skipped and callback is never
         * invoked.
         */
        override fun applyPatch(patchFile: File, patchInfo: PatchData, callback: (Int) -> Unit) {
            SoraLog.d("fetch patch $patchInfo")
            H5LogReporter.getInstance().reportMhyPatch(
                mutableMapOf<String, Any>(
                    "step" to "fetchPatch",
                    "info" to patchInfo.toString()
                )
            )

            SoraLog.d("onFetchFile: workPath = ${CloudConfig.getPatchDir(context.applicationContext).absolutePath}, updateFile = ${patchFile.absolutePath}")
            sdkHolderService.obtainCurrentSdkHolder()?.updateSdk(
                patchInfo.patchVersion,
                CloudConfig.getPatchDir(context.applicationContext).absolutePath,
                patchFile.absolutePath,
                UpdateCallback(callback)
            )
        }

        /**
         * Rolls back the current SDK holder in the patch directory; as with applyPatch, a missing
         * holder means callback never runs.
         */
        override fun checkPatch(callback: (Int) -> Unit) {
            SoraLog.d("should uninstall the patch")
            H5LogReporter.getInstance().reportMhyPatch(
                mutableMapOf<String, Any>("step" to "callUninstallMihoyoPatch")
            )
            sdkHolderService.obtainCurrentSdkHolder()?.rollbackSdk(
                CloudConfig.getPatchDir(context.applicationContext).absolutePath,
                RollbackCallback(callback)
            )
        }

        /**
         * Adapts CodeListener to the Kotlin callback, passing the result code through unchanged.
         */
        private class UpdateCallback(private val callback: (Int) -> Unit) : CodeListener {
            override fun onResult(code: Int) {
                callback(code)
            }
        }

        /**
         * Same pass-through as UpdateCallback, used for rollback results.
         */
        private class RollbackCallback(private val callback: (Int) -> Unit) : CodeListener {
            override fun onResult(code: Int) {
                callback(code)
            }
        }
    }

    /**
     * Read from InstanceHolder when the companion initializes, so every caller shares one
     * SelronexManager.
     */
    companion object {
        val instance: SelronexManager = InstanceHolder.instance
    }

    object InstanceHolder {
        val instance = SelronexManager()
    }
}
