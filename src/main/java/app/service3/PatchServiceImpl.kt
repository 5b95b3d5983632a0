/*
 * Provides an IPatchService that does nothing: every method has an empty body or returns a fixed
 * value. No patch is ever fetched, loaded or shown, so calls may come in any order.
 */
package app.service3

import android.content.Context
import com.google.auto.service.AutoService
import cloudsdk.patch2.ExecutingCloudSdkPatchDialogConfig
import com.landaren.zennorio.interfaces.IPatchService

/**
 * AutoService generates the META-INF/services entry, so ServiceLoader lookups for IPatchService
 * find this class.
 */
@AutoService(IPatchService::class)
class PatchServiceImpl : IPatchService {
  override fun init(context: Context) {
  }

  override fun load() {
  }

  override fun isFetchingFile(): Boolean {
    return false
  }

  override fun fetchCloudSdkPatch(context: Context) {
  }

  override fun saveCurrentSdkVersion(context: Context, currentSdkVersion: String) {
  }

  override fun showCloudSdkPatchDialogCallback() {
  }

  /**
   * Because this returns false and the dialog config is null, callers are never offered a patch
   * alert.
   */
  override fun canCloudSdkPatchAlert(): Boolean {
    return false
  }

  override fun safeModeShouldUninstallPatch(shouldUninstall: Boolean) {
  }

  override fun getCloudSdkPatchDialogConfig(): ExecutingCloudSdkPatchDialogConfig? {
    return null
  }

  override fun checkInstalledPatchReportAfterLoadSDK() {
  }
}
