/*
 * Makes sure the cloud SDK is initialized before the launch chain goes on, fetching an SDK patch
 * through IPatchService when needed. If the SDK is already initialized, or no patch service is
 * registered, the task succeeds at once. Otherwise it starts a fetch unless one is already
 * running, then polls once a second. When fetching stops, or the time limit runs out, it calls
 * sdkInit and either fails with the SDK init error or reports the patch, sets the SDK runtime
 * environment and succeeds. The poll is kept in a field so that a new wait disposes an earlier
 * one.
 */
package app.dispatch

import android.content.Context
import app.core.ActivityTracker
import app.dialog3.SdkHolderLocator
import app.runtime.RuntimeConfigManager
import app.language.LanguageManager
import app.launch.LaunchTask
import app.lifecycle.disposeOnDestroyByContext
import app.log.SoraLog
import app.service.ServiceRegistry
import app.config3.UserSession
import app.util.DeviceInfo2
import utils.applySchedulers
import utils.getApplication
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class CheckPrineViaPatchTask : LaunchTask() {
    private var subscription: Disposable? = null

    override fun run2(context: Context, info: LaunchInfo) {
        if (ActivityTracker.isSdkInitialized()) {
            SoraLog.verbose("CheckPrineViaPatchTask: isPluginInstalled = true")
            succeed(info)
            return
        }

        val patchService = app.service.ServiceRegistry.getService(IPatchService::class.java)
        if (patchService == null) {
            succeed(info)
            return
        }

        // Both branches end in the same wait; only the idle case starts a fetch, so a download
        // already under way is not started a second time.
        if (patchService.isFetchingFile()) {
            SoraLog.verbose("CheckPrineViaPatchTask: isFetchingFile = true")
            waitForPatchDownload(context, info, patchService)
        } else {
            SoraLog.verbose("CheckPrineViaPatchTask: isFetchingFile = false")
            patchService.fetchCloudSdkPatch(context)
            waitForPatchDownload(context, info, patchService)
        }
    }

    private fun waitForPatchDownload(context: Context, info: LaunchInfo, patchService: IPatchService) {
        // The limit comes from Box with a default of 5; interval(0, 1s).take(5 + 1) emits ticks 0
        // to 5, about five seconds, and then completes.
        val boxTime = Box.getInt("download_cg_patch_overtime", 5).toLong()
        // Disposing an earlier poll keeps two pollers from both calling succeed or fail for the
        // same task.
        subscription?.dispose()

        // Poll once per second until the patch is fetched or the configured timeout runs out
        val disposable = applySchedulers(
            Observable.interval(0, 1, TimeUnit.SECONDS).take(boxTime + 1)
        ).doOnComplete {
            // Timeout path: reached when the ticks run out undisposed, so sdkInit is tried even if
            // the fetch is still running.
            SoraLog.verbose("CheckPrineViaPatchTask: startWaitDownloadPatch, doOnComplete, boxTime = $boxTime")
            val sdkService = app.dialog3.SdkHolderLocator.instance.getService()
            sdkService?.sdkInit(getApplication())

            // Success is judged by ActivityTracker, not by a result from sdkInit; the loading
            // dialog is dismissed before the failure is reported.
            if (!ActivityTracker.isSdkInitialized()) {
                info.loading?.dismiss()
                fail(LauncherError.WELINK_INIT_ERROR.value, LanguageManager.getString("launcher_cloud_sdk_init_error"))
                return@doOnComplete
            }

            patchService.checkInstalledPatchReportAfterLoadSDK()
            app.dialog3.SdkHolderLocator.instance.getService()?.setSdkRuntimeEnvironment(
                0,
                RuntimeConfigManager.getConfig().appEnv.env,
                app.config3.UserSession.getUserId(),
                DeviceInfo2.instance.getDeviceId(context)
            )
            succeed(info)
        }.doOnNext { time ->
            SoraLog.verbose("CheckPrineViaPatchTask: startWaitDownloadPatch, doOnNext, time = $time, boxTime = $boxTime, isFetchingFile = ${patchService.isFetchingFile()}")
            // The first tick comes at time 0, so a fetch that has already finished goes on without
            // waiting a second.
            if (!patchService.isFetchingFile()) {
                val sdkService = app.dialog3.SdkHolderLocator.instance.getService()
                sdkService?.sdkInit(getApplication())

                if (!ActivityTracker.isSdkInitialized()) {
                    info.loading?.dismiss()
                    fail(LauncherError.WELINK_INIT_ERROR.value, LanguageManager.getString("launcher_cloud_sdk_init_error"))
                    // Disposing after fail stops the remaining ticks and doOnComplete from
                    // reporting a second result.
                    subscription?.takeIf { !it.isDisposed }?.dispose()
                    return@doOnNext
                }

                patchService.checkInstalledPatchReportAfterLoadSDK()
                app.dialog3.SdkHolderLocator.instance.getService()?.setSdkRuntimeEnvironment(
                    0,
                    RuntimeConfigManager.getConfig().appEnv.env,
                    app.config3.UserSession.getUserId(),
                    DeviceInfo2.instance.getDeviceId(context)
                )
                succeed(info)
                subscription?.takeIf { !it.isDisposed }?.dispose()
            }
        }.subscribe()

        subscription = disposable.disposeOnDestroyByContext(context)
    }

    override fun getTaskName(): String {
        return "CheckPrineViaPatchTask"
    }
}
