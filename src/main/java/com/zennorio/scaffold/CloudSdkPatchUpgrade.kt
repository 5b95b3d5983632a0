/*
 * Settings for the cloud SDK patch upgrade, holding just an app id.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class CloudSdkPatchUpgrade(val appId: String)
