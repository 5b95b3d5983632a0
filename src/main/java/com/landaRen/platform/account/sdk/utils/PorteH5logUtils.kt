/*
 * Wraps the "porte_login" H5Log instance for the account SDK. init maps the SDK environment and
 * sets the shared base parameters once an application context exists. alarm and report check the
 * remote config's disable switches first, then attach the current account's aid and mid and any
 * source device alias. The caller's extra data is then merged over these before sending.
 */
package com.landaren.platform.account.sdk.utils

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteEnv
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.config.PorteBoxConfigManager
import com.landaren.platform.h5log.sdk.BaseParamsBuilder
import com.landaren.platform.h5log.sdk.H5LogEnv
import com.landaren.platform.h5log.sdk.H5LogFactory
import com.landaren.platform.h5log.sdk.H5LogTopic
import com.landaren.platform.h5log.sdk.ReportConfig
import com.landaren.platform.sdk.devicefp.cn.DeviceUniqueIdentifierCN
import com.landaren.platform.utilities.XDeviceUtils

/**
 * @Desc: H5log 封装
 * - 内部封装 BaseParamsBuilder 属性， 统一由 PorteInfo 获取数据
 */
object PorteH5logUtils {

    private var reportInvoke: ((String) -> Unit)? = null

    private fun needReport(module: String?): Boolean {
        // With no config loaded, reporting defaults to on. Otherwise a global disable or a module
        // listed in disabledModules suppresses it.
        val config = PorteBoxConfigManager.obtain() ?: return true
        if (config.h5logConfig?.disabled == true) {
            return false
        }
        if (config.h5logConfig?.disabledModules?.contains(module) == true) {
            return false
        }
        return true
    }

    /**
     * 错误日志 上报
     */
    fun alarm(module: String?, function: String? = null, tkCode: Int, tkMessage: String, extraData: Map<String, Any?>? = null) {
        if (!needReport(module)) return

        //当前账号信息
        val currentAccount = PorteAccountManager.getCurrentAccount()
        // aid and mid are always present as keys, with null values when no account is current.
        val preExtraData = mutableMapOf<String, Any?>().apply {
            put("aid", currentAccount?.aid)
            put("mid", currentAccount?.mid)
            if (PorteInfo.sourceDeviceID.isNotEmpty()) {
                // 当前设备别名
                put("sourceDeviceId", PorteInfo.sourceDeviceID)
            }
        }
        //update extraData
        if (extraData?.isNotEmpty() == true) {
            // Caller entries are merged last, so keys such as aid can be overridden.
            preExtraData += extraData
        }
        H5LogFactory.getInstance("porte_login")
            .alarm(tkCode, tkMessage, module, function, preExtraData)
    }

    /**
     * 记录本地网络访问异常
     */
    fun alarmLocalNetworkError(url: String, errMsg: String?) {
        // Without an application context nothing is reported, because the network and operator
        // types need it.
        val context = PorteInfo.applicationContext ?: return
        alarm("porte", "local_network_error", -1, errMsg ?: "",
            mapOf(
                "url" to url,
                "network_type" to XDeviceUtils.getNetworkType(context),
                "operate_type" to XDeviceUtils.getOperatorType(context)
            ))
    }

    /**
     * 自定日志 上报
     */
    fun report(module: String?, function: String? = null, extraData: Map<String, Any?>? = null) {
        if (!needReport(module)) return

        //当前账号信息
        val currentAccount = PorteAccountManager.getCurrentAccount()
        val preExtraData = mutableMapOf<String, Any?>().apply {
            put("aid", currentAccount?.aid)
            put("mid", currentAccount?.mid)
            if (PorteInfo.sourceDeviceID.isNotEmpty()) {
                // 当前设备别名
                put("sourceDeviceId", PorteInfo.sourceDeviceID)
            }
        }
        //update extraData
        if (extraData?.isNotEmpty() == true) {
            preExtraData += extraData
        }
        // Same filtering and enrichment as alarm, but sent as a custom report without a code or
        // message.
        H5LogFactory.getInstance("porte_login").report(module, function, preExtraData)
    }

    internal fun registKibanaReport(reportInvoke: (String) -> Unit) {
        this.reportInvoke = reportInvoke
    }

    internal fun init(env: PorteEnv) {
        //environment mapping
        val h5LogEnv = when(env) {
            // DEV and SANDBOX both map to the DEV_CN log environment; every other environment
            // reports to PRODUCT_CN.
            PorteEnv.DEV, PorteEnv.SANDBOX -> H5LogEnv.DEV_CN
            else -> H5LogEnv.PRODUCT_CN
        }

        //setup base params
        val params = BaseParamsBuilder()
            .clientType(PorteInfo.clientType)
            .sdkEnv(env.toString())
            .sdkVersion("2.46.0")
            .appId(PorteInfo.appId)
            .appVersion(PorteInfo.appVersion)
            .gameBiz(PorteInfo.gameBiz)
            .packageName(PorteInfo.packageName)
            .deviceFp(DeviceUniqueIdentifierCN.obtain()) // 设备指纹
            .deviceId(PorteInfo.deviceID)
            .deviceName(PorteInfo.deviceName)
            .deviceModel(PorteInfo.deviceModel)
            .sysVersion(PorteInfo.deviceOs)
            .build()

        // Setup is skipped silently if no application context is set yet, leaving the logger
        // unconfigured.
        PorteInfo.applicationContext?.also {
            val topic = ReportConfig(h5LogEnv, H5LogTopic.H5LOG_ACCOUNT_SDK)
            H5LogFactory.getInstance("porte_login").setUp(it, topic, params)
        }
    }

}
