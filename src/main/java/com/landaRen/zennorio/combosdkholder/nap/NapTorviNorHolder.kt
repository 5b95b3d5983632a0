/*
 * Implements the holder interface for the "nap" game by passing requests on to combo SDK modules,
 * whose accessors may return null and then turn the call into a no-op. A config flag and the
 * oversea build flag each choose between two SDK calls. The cookie token result comes back through
 * shared callback singletons that save it to the user session.
 */
package com.landaren.zennorio.combosdkholder.nap

import android.app.Activity
import android.os.Build
import app.log.SoraLog
import com.google.auto.service.AutoService
import com.landaren.zennorio.BuildConfig
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.PermissionRequestInfoV2
import com.landaren.gamecloud.torvinor.sdkholder.ITorviNorHolder
import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback
import app.language.LanguageManager

@AutoService(ITorviNorHolder::class)
class NapTorviNorHolder : ITorviNorHolder {
    override fun requestPermissionV2ForNative(activity: Activity, requestCode: Int) {
        // POST_NOTIFICATIONS is only a runtime permission from API 33 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The prompt text is localised by key through the language manager.
            val info = PermissionRequestInfoV2(true, LanguageManager.getString("request_permission_notification"), "")
            // A null launch module skips the request silently.
            MHYCombo.launchModule()?.requestPermissionV2ForNative(activity, "android.permission.POST_NOTIFICATIONS", info, PermissionCallback())
        }
    }

    override fun invokeResultProcess(invokeResult: InvokeResult) {
        SoraLog.verbose("NapTorviNorHolder: invokeResultProcess start")
        // Passes the result's own fields back into its process method, so the result object
        // decides how it is handled.
        invokeResult.process(invokeResult.invokeIndex, invokeResult.invokeName, invokeResult.returnCode, invokeResult.returnMessage, invokeResult
                .data, invokeResult.errMsg);
    }

    override fun showWithParams(
        params: String,
        callback: IUAModule.IUACallback,
        activityCallback: IUAModule.IUAActivityCallback,
    ) {
        // Compliance mode is the default when the config key is missing; only an explicit false
        // selects the plain UA call.
        if (Box.getBoolean("enabled_user_agreement_compliance", true)) {
            SoraLog.verbose("call showWithParamsCompliance")
            MHYCombo.uaModule()?.showWithParamsCompliance(params, callback, activityCallback)
        } else {
            SoraLog.verbose("call showWithParams")
            MHYCombo.uaModule()?.showWithParams(params, callback, activityCallback)
        }
    }

    override fun safeInit(callback: IAccountModule.IAccountModuleInitCallback) {
        MHYCombo.accountModule()?.safeInit(callback)
    }

    override fun gameBiz(): String {
        return "nap"
    }

    override fun getCookieTokenCloud() {
        // Oversea builds use the OS-specific token request; both callbacks log the token length
        // and save only a non-empty token.
        if (BuildConfig.isOversea) {
            MHYCombo.getCookieTokenCloudOS(OverseasCookieTokenCallback.instance)
        } else {
            MHYCombo.getCookieTokenCloud(CookieTokenCallback.instance)
        }
    }

    override fun getDeferredDeeplink(): String? {
        // Returns null when the info module is unavailable.
        return MHYCombo.info()?.getDeferredDeeplink()
    }

    override fun clearDeferredDeeplink() { }

    class PermissionCallback : IRequestPermissionV2ResultCallback {
        override fun onFailure() {
        }

        override fun onPermissionDenied() {
        }

        override fun onPermissionGranted() {
        }

        override fun onPermissionRejectRequest() {
        }

    }
}
