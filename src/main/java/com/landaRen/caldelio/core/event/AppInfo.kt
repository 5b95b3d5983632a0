/*
 * Gathers app, channel and user identifiers from Params.App, DeviceInfo2 and Caldelio into the map
 * that BaseEvent sends under AppInfo.
 */
package com.landaren.caldelio.core.event

import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.common.Params
import app.util3.DeviceInfo2

class AppInfo {

    /**
     * A new map is built on every call, so identifiers that change between reports (user, account,
     * area) show their values at build time.
     */
    fun getAppInfo(): Map<String , Any> {
        return mapOf(
            KEY_APP_VERSION to Params.App.appVersionName,
            KEY_PACKAGE_NAME to DeviceInfo2.EnvInfo2.packageName,
            KEY_CHANNEL to Caldelio.channel,
            KEY_APP_ID to Params.App.appId,
            KEY_REGION to Caldelio.region,
            KEY_COMPILE_TYPE to Params.App.compileType,
            KEY_AREA to Caldelio.internalArea.value,
            KEY_USER_DEVICE_ID to Caldelio.userDeviceId,
            KEY_USER_ID to Caldelio.userId,
            KEY_ACCOUNT_ID to Caldelio.accountId,
            KEY_LIFECYCLE_ID to Params.App.lifecycleId,
        )
    }

    companion object{
        const val KEY_APP_VERSION = "AppVersion"
        const val KEY_PACKAGE_NAME = "PackageName"
        const val KEY_CHANNEL = "Channel"
        const val KEY_APP_ID = "AppId"
        const val KEY_REGION = "Region"
        const val KEY_COMPILE_TYPE = "CompileType"
        /**
         * Holds the same internalArea value that IServiceInfo.switchEnv uses to choose the upload
         * host.
         */
        const val KEY_AREA = "Area"
        const val KEY_USER_DEVICE_ID = "UserDeviceId"
        const val KEY_USER_ID = "UserId"
        /**
         * Note that the account id is sent under the short key Aid.
         */
        const val KEY_ACCOUNT_ID = "Aid"
        const val KEY_LIFECYCLE_ID = "LifecycleId"
    }

}
