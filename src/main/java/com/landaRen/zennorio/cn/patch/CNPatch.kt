/*
 * Implements IPatchService by sending every call either to a hotfix RuntimeDirector held in m__m
 * or to a patch manager, and AutoService registers it as a provider of that interface. Each method
 * reads m__m once, then asks isRedirect with the shared key "-2ebf9dfd" and its own index from 0
 * to 9, each index used once. When that check is true, it dispatches this and its arguments and
 * returns the result cast to its declared type. Otherwise nine methods delegate to
 * SelronexManager.instance, while isFetchingFile reads PatchManager. The only state is the static
 * m__m.
 */
package com.landaren.zennorio.cn.patch

import android.content.Context
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import cloudsdk.patch2.ExecutingCloudSdkPatchDialogConfig
import app.selronex.SelronexManager
import com.google.auto.service.AutoService
import com.landaren.hotfix.runtime.patch.EmptyArgs
import cloudsdk.patch.PatchManager

/**
 * Every method follows one rule: when m__m redirects it, only the dispatched call runs; otherwise
 * the work goes to the SelronexManager singleton.
 */
@AutoService(IPatchService::class)
class CNPatch : IPatchService {

    companion object {
        // Hotfix hook: when set and redirecting, calls are dispatched to the patched implementation.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun getCloudSdkPatchDialogConfig(): ExecutingCloudSdkPatchDialogConfig? {
        // Copying m__m into a local keeps the same director for both the isRedirect check and the
        // dispatch, even if m__m is reassigned in between.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ebf9dfd", 7)) {
            // The cast is to a nullable type, so a null returned by the director passes through to
            // the caller.
            return runtimeDirector.invocationDispatch("-2ebf9dfd", 7, this, *EmptyArgs.EMPTY)
                    as ExecutingCloudSdkPatchDialogConfig?
        }
        return SelronexManager.instance.patchInfo
    }

    override fun showCloudSdkPatchDialogCallback() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ebf9dfd", 6)) {
            runtimeDirector.invocationDispatch("-2ebf9dfd", 6, this, *EmptyArgs.EMPTY)
            return
        }
        // Without redirection, this callback only calls release() on the manager.
        SelronexManager.instance.release()
    }

    override fun fetchCloudSdkPatch(context: Context) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ebf9dfd", 4)) {
            // Arguments are passed in parameter order; methods without parameters spread
            // EmptyArgs.EMPTY instead.
            runtimeDirector.invocationDispatch("-2ebf9dfd", 4, this, context)
            // This return stops the manager from fetching a second time after the patched
            // implementation has run.
            return
        }
        SelronexManager.instance.fetchCloudSdkPatch(context)
    }

    override fun init(context: Context) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ebf9dfd", 0)) {
            runtimeDirector.invocationDispatch("-2ebf9dfd", 0, this, context)
            return
        }
        // Without redirection, init delegates to initSdk with the same context.
        SelronexManager.instance.initSdk(context)
    }

    override fun load() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ebf9dfd", 1)) {
            runtimeDirector.invocationDispatch("-2ebf9dfd", 1, this, *EmptyArgs.EMPTY)
            return
        }
        // The manager decides whether a patch is installed at all.
        SelronexManager.instance.installPatchIfNeeded()
    }

    override fun safeModeShouldUninstallPatch(shouldUninstall: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ebf9dfd", 3)) {
            // The Boolean argument is boxed to fit the dispatch varargs.
            runtimeDirector.invocationDispatch("-2ebf9dfd", 3, this, shouldUninstall)
            return
        }
        SelronexManager.instance.setSafeModeShouldUninstallPatch(shouldUninstall)
    }

    override fun isFetchingFile(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ebf9dfd", 2)) {
            // The cast is to a non-null Boolean, so a null result from the dispatch throws here.
            return runtimeDirector.invocationDispatch("-2ebf9dfd", 2, this, *EmptyArgs.EMPTY)
                    as Boolean
        }
        // Unlike the other fallbacks, this one reads PatchManager's fetching state.
        return PatchManager.isFetchingState()
    }

    override fun canCloudSdkPatchAlert(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ebf9dfd", 5)) {
            return runtimeDirector.invocationDispatch("-2ebf9dfd", 5, this, *EmptyArgs.EMPTY)
                    as Boolean
        }
        // An alert is allowed only when the manager reports that it has a patch.
        return SelronexManager.instance.hasPatch()
    }

    override fun saveCurrentSdkVersion(context: Context, currentSdkVersion: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ebf9dfd", 8)) {
            // The two arguments are dispatched in parameter order: context first, then the version
            // string.
            runtimeDirector.invocationDispatch("-2ebf9dfd", 8, this, context, currentSdkVersion)
            return
        }
        SelronexManager.instance.saveSdkVersion(context, currentSdkVersion)
    }

    override fun checkInstalledPatchReportAfterLoadSDK() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2ebf9dfd", 9)) {
            runtimeDirector.invocationDispatch("-2ebf9dfd", 9, this, *EmptyArgs.EMPTY)
            return
        }
        // Without redirection, this method clears the patch through the manager.
        SelronexManager.instance.clearPatch()
    }
}
