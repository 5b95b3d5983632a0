/*
 * Exposes the SDK holder, its SDK version and the SDK's initialization state through
 * IPlayerService, registered with AutoService for ServiceLoader lookup, and keeps no state of its
 * own.
 */
package com.landaren.gamecloud.playcenter

import app.core.ActivityTracker
import app.dialog3.SdkHolderLocator
import com.google.auto.service.AutoService
import com.landaren.zennorio.interfaces.player.IPlayerService
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService

@AutoService(IPlayerService::class)
class PlayerServiceImpl : IPlayerService {
    /**
     * Yields an empty string when the locator finds no holder.
     */
    override fun getCloudSdkVersion(): String {
        // SDK容器SDK版本
        return SdkHolderLocator.getService()?.getSdkVer() ?: ""
    }

    override fun isPluginInstalled(): Boolean {
        return ActivityTracker.isSdkInitialized()
    }

    override fun obtainCurrentSdkHolder(): SdkHolderService? {
        return SdkHolderLocator.getService()
    }
}
