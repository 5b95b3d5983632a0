/*
 * Reads the AppsFlyer dev key from the app's manifest meta-data and returns it. It returns null
 * when the key is missing or empty, or when the lookup throws. Either way it logs the outcome
 * through AppsFlyerLogUtil.
 */
package com.landaren.combo.attribution.appsFlyer.combo.config

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.landaren.combo.attribution.appsFlyer.constant.AppsFlyerConstant
import com.landaren.combo.attribution.appsFlyer.utils.AppsFlyerLogUtil
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object ComboConfigHandler {
    /**
     * When set and its isRedirect(0) is true, analyzeComboAppsFlyerConfig passes its context to
     * invocationDispatch and returns that result instead of reading the manifest.
     */
    @JvmField
    var m__m: RuntimeDirector? = null;

    fun analyzeComboAppsFlyerConfig(context: Application): String? {
        val m__m = ComboConfigHandler.m__m
        if (m__m != null && m__m.isRedirect(0)) {
            return m__m.invocationDispatch(0, this, arrayOf<Any?>(context)) as String?;
        }
        try {
            // GET_META_DATA is needed for metaData to be filled. If the manifest has no meta-data
            // at all, metaData is null, getString throws, and the catch below returns null.
            val appInfo: ApplicationInfo = context.packageManager
                .getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            val appsFlyerDevKey = appInfo.metaData.getString(AppsFlyerConstant.APPS_FLYER_DEV_KEY)
            // An empty value is treated the same as a missing key, and both are logged with tkCode
            // -1.
            if (appsFlyerDevKey.isNullOrEmpty()) {
                AppsFlyerLogUtil.e(
                    "Load module config failed",
                    "module_config_load_failed",
                    "appsFlyerDevKey is null or empty",
                    -1
                )
                return null
            }
            AppsFlyerLogUtil.i(
                "Load module config success",
                "module_config_load_success"
            )
            return appsFlyerDevKey
        } catch (e: Exception) {
            AppsFlyerLogUtil.e(
                "Unexpected error occurred while reading appsFlyerDevKey from AndroidManifest.xml",
                "module_config_load_failed",
                e.message,
                -1
            )
            return null
        }
    }
}
