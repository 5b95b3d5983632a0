/*
 * Copies each caller log map, adds shared order, cashier, pay-choice and app-signature fields, and
 * passes the result to LasionConfig.comboInterface.h5LogReport. It also holds the caller's OkHttp
 * interceptor. NetRequest reads that interceptor only when it first builds its Retrofit client, so
 * setNetInterceptor must run before NetRequest is first used.
 */
package com.landaren.sdk.payplatform.h5log

import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.ContextUtils
import com.landaren.sdk.payplatform.utils.InstallStateUtils

import okhttp3.Interceptor

/**
 * H5LogTrack
 * h5 log 上报
 */
internal object H5LogTrack {

    /**
     * 调用方设置的网络上报拦截器
     */
    var netReportInterceptor: Interceptor? = null
        /**
         * Can only be written through setNetInterceptor.
         */
        private set

    /**
     * 补充公共字段后上报 h5 log
     */
    fun reportH5Log(data: Map<String, Any?>?) {
        // A null map reports nothing. Working on a copy leaves the caller's map untouched. The
        // shared fields overwrite any caller keys with the same names.
        data?.toMutableMap()?.apply {
            this["pay_platform_lifecycle_id"] = CashierConfig.currentLifeCycle
            this["pay_platform_cashier_model_id"] = CashierConfig.cashierModelId
            // Without a current order, an empty string is sent, not null.
            this["pay_platform_caller_order_id"] = CashierConfig.currentOrderInfo?.orderId ?: ""
            this["pay_platform_select_pay_type"] =
                EventTrack.currentSelectPayType
            this["pay_platform_select_pay_plat"] =
                EventTrack.currentSelectPayPlat
            // The signature field is only added when a context is available.
            ContextUtils.getContext()?.let {
                this["pay_platform_package_signature"] =
                    InstallStateUtils.getSignature(it)
            }
            //记录payFromType 以区分订单来源
            LasionConfig.customPayInfo?.payFromType?.let { payFromType ->
                this["pay_platform_select_pay_from_type"] = payFromType
            }
            //联运的配置接口 log 上报
            LasionConfig.comboInterface?.h5LogReport(this)
        }

    }

    /**
     * runCatching swallows any exception thrown while collecting fields or reporting, so a logging
     * failure never reaches the pay flow.
     */
    fun reportH5LogSafely(data: Map<String, Any?>?) {
        kotlin.runCatching {
            reportH5Log(data)
        }
    }

    fun setNetInterceptor(callerNetReportInterceptor: Interceptor) {
        netReportInterceptor = callerNetReportInterceptor
    }
}
