/*
 * Contract for a patch service. It covers setup and loading, fetching a cloud SDK patch, and the
 * patch dialog's config, alert check and callback. It also covers reporting installed patches
 * after the SDK loads, saving the current SDK version and safe-mode uninstall.
 */
package com.landaren.zennorio.interfaces

import android.content.Context
import androidx.annotation.Keep
import cloudsdk.patch2.ExecutingCloudSdkPatchDialogConfig

@Keep
interface IPatchService {
    fun init(context: Context)
    fun load()
    fun getCloudSdkPatchDialogConfig(): ExecutingCloudSdkPatchDialogConfig?
    fun canCloudSdkPatchAlert(): Boolean
    fun showCloudSdkPatchDialogCallback()
    fun checkInstalledPatchReportAfterLoadSDK()
    fun isFetchingFile(): Boolean

    /**
     * 安全模式下是否需要卸载补丁
     * @param shouldUninstall 是否需要卸载补丁
     */
    fun safeModeShouldUninstallPatch(shouldUninstall: Boolean)

    fun saveCurrentSdkVersion(context: Context, currentSdkVersion: String)
    fun fetchCloudSdkPatch(context: Context)
}
