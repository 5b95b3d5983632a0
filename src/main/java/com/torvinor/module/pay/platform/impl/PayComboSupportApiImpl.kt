/*
 * Implements IComboSupportApi by reading two page URLs from the current config, routing log and
 * trace events to reporting helpers, and exposing the plugin-UI flag and an OAID. Each method has
 * its own m__m index, 0 to 5, that can redirect it. A redirected method hands its argument in an
 * array to invocationDispatch.
 */
package com.torvinor.module.pay.platform.impl

import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.tracer.ComboTraceProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sdk.payplatform.IComboSupportApi
import com.landaren.hotfix.runtime.patch.EmptyArgs

class PayComboSupportApiImpl : IComboSupportApi {
    override fun getH5CashierDomainUrl(): String {
        return if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
        } else {
            // The URL is read from the config current at call time, so a changed config shows on
            // the next call.
            val url = ConfigCenter.currentConfig().url("payPlatH5URL")
            url.removeSuffix("?")
        }
    }

    override fun getQRPageDomainUrl(): String {
        return if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
        } else {
            val url = ConfigCenter.currentConfig().url("payPlatQRCodeURL")
            url.removeSuffix("?")
        }
    }

    override fun h5LogReport(eventString: Map<String, Any>?) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, arrayOf(eventString))
        } else {
            // The map, which may be null, is sent under the fixed name "pay_platform_log" with the
            // pay-platform flag set.
            MDKKibanaReport.payModuleKibanaReport(
                "pay_platform_log",
                eventString,
                isPayPlatForm = true
            )
        }
    }

    override fun dataUploadReport(eventString: String) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, arrayOf(eventString))
        } else {
            ComboTraceProxy.recordEvent(eventString)
        }
    }

    override fun pluginUI(): Boolean {
        return if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, EmptyArgs.EMPTY) as Boolean
        } else {
            // Reports whether a plugin UI has been registered, read on each call.
            ReplaceableUIManager.hasRegisterPluginUi
        }
    }

    override fun getOaid(): String? {
        return if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(5, this, EmptyArgs.EMPTY) as String?
        } else {
            val module = ComboInternal.oaidInternal()
            // If no OAID module is available, the safe call returns null without calling
            // getValidOAID.
            module?.getValidOAID()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
