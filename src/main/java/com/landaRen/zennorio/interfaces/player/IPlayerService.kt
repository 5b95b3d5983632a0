/*
 * Gives access to the current SDK holder, which may be null, the cloud SDK version and whether the
 * plugin is installed.
 */
package com.landaren.zennorio.interfaces.player

import androidx.annotation.Keep

import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService

@Keep
interface IPlayerService {
    fun obtainCurrentSdkHolder(): SdkHolderService?

    fun getCloudSdkVersion():String

    fun isPluginInstalled():Boolean
}
