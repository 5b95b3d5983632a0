/*
 * Activity base that sets up the account SDK when it is created. It initializes the transfer
 * bridge, picks a language and calls MHYCombo.init with the runtime SDK environment. It then hands
 * itself to ComboCompact and records the game version and sign key. Last, it starts the real SDK
 * init, but only when the stored agreement matches the current app version. A successful init
 * triggers payment setup and stores the SDK device id in WalletDataCenter.
 */
package com.landaren.zennorio.app

import android.os.Bundle
import app.config3.UserSession
import app.config3.WalletDataCenter
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.log.SoraLog
import app.notch.NotchActivity
import app.runtime.RuntimeConfigManager
import app.service.ServiceRegistry
import com.landaren.zennorio.BuildConfig
import app.util.LanguageManager
import app.util2.AppContextHolder
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.combo.MHYCombo
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.Locale

open class SdkReconstructActivity : NotchActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val dr = SdkReconstructActivity.runtimeDirector
        if (dr != null && dr.isRedirect("-1289494b", 0)) {
            dr.invocationDispatch("-1289494b", 0, this, savedInstanceState)
            // The explicit return means a redirected onCreate skips super.onCreate and all of the
            // setup below.
            return
        }
        super.onCreate(savedInstanceState)
        val bridge = TransferBridgeFactory.loadITransferBridge()
        bridge.init(this)
        var lang: String
        // Oversea builds use LanguageManager's code, lowercased. Other builds always pass "zh-cn".
        if (BuildConfig.isOversea) {
            lang = LanguageManager.getLanguageCode(this)
            lang = lang.lowercase(Locale.getDefault())
        } else {
            lang = "zh-CN".lowercase(Locale.getDefault())
        }
        // The system language is sent separately in extParams as userAgreementWebLanguage,
        // independent of the lang chosen above.
        val systemLanguage = LanguageManager.getSystemLanguageStandardCode(this, true).lowercase(Locale.getDefault())
        val extParams = mapOf(Pair("userAgreementWebLanguage", systemLanguage))
        SoraLog.v("MHYCombo.init: lang = $lang, extParams = $extParams")
        // The bridge is initialized before MHYCombo.init, and ComboCompact is updated only
        // afterwards.
        MHYCombo.init(RuntimeConfigManager.getConfig().miHoYoSdkEnv, "nap_cn", lang, extParams)
        val compact = ServiceRegistry.getService<ComboCompact>(ComboCompact::class.java)
        compact?.updateActivity(this)

        val info = MHYCombo.info()
        info?.setGameVersion(AppContextHolder.getAppVersion())
        UserSession.setSignKey(SDKInfo.envInfo.appKey)
        this.callRealInitIfAgreeUserAgreement()
    }

    private fun callRealInitIfAgreeUserAgreement() {
        val dr = SdkReconstructActivity.runtimeDirector
        if (dr != null && dr.isRedirect("-1289494b", 1)) {
            dr.invocationDispatch("-1289494b", 1, this, *EmptyArgs.EMPTY)
        } else if (SPUtils.getSharedPreferences2(SPUtils.SpName.SP_TABLE_COMMON).getString("comm_app_first_run_dia_agree_new", "") == AppContextHolder.getAppVersion()) {
            val sdkHolder = TorviNorHolderFactory.torviNorHolder
            if (sdkHolder != null) {
                sdkHolder.safeInit(object : IAccountModule.IAccountModuleInitCallback {
                    // A failure does nothing unless the callback is redirected.
                    override fun onFailed(errorCode: Int, e: Exception) {
                        val dr = SdkReconstructActivity.callRealInitRuntimeDirector
                        if (dr != null && dr.isRedirect("37c3ff78", 0)) {
                            dr.invocationDispatch("37c3ff78", 0, this, errorCode, e)
                        }
                    }

                    override fun onSuccess(message: String) {
                        val dr = SdkReconstructActivity.callRealInitRuntimeDirector
                        if (dr != null && dr.isRedirect("37c3ff78", 1)) {
                            dr.invocationDispatch("37c3ff78", 1, this, message)
                        } else {
                            val compact = ServiceRegistry.getService<ComboCompact>(ComboCompact::class.java)
                            compact?.initPayAfterRealInit()

                            val info = MHYCombo.info()
                            // When MHYCombo.info() is null, the stored device id falls back to an
                            // empty string.
                            val dId = info?.deviceId ?: ""
                            WalletDataCenter.setSdkDeviceId(dId)
                        }
                    }
                })
            }
        }
    }

    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Used by the init callback under key "37c3ff78", with onFailed at index 0 and onSuccess
         * at index 1.
         */
        @JvmField
        var callRealInitRuntimeDirector: RuntimeDirector? = null
    }
}
