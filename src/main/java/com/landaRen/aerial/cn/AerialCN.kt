/*
 * Serves as the CN region singleton over the shared base. init adds extra parameter providers to
 * the caller's config before the base setup runs, and every other method passes its arguments
 * unchanged to the matching base helper.
 */
package com.landaren.aerial.cn

import app.device.info.CarrierProvider
import app.device.info.OaidProvider
import app.device.info.TimeZoneProvider
import com.landaren.aerial.core.AbstractAerial
import com.landaren.aerial.core.AerialConfig

/**
 * 国服业务接口
 */
object AerialCN  : AbstractAerial() {

    /**
     * 初始化 sdk
     */
    override fun init(config: AerialConfig) {
        // The copy keeps every field of the given config and appends the three providers below, in
        // this order, after any providers it already listed.
        val cnConfig = AerialConfig.Builder(config)
            .addExtraParamProvider(OaidProvider())
            .addExtraParamProvider(TimeZoneProvider())
            .addExtraParamProvider(CarrierProvider())
            .build()

        // Only the first call, or the first call after disable(), does any setup; later calls
        // return without reading this config.
        doInit(cnConfig)
    }

    /**
     * 上报归因参数
     *
     * @param  json json 序列化的归因参数
     */
    override fun reportAttribution(json: String) {
        doReportAttribution(json)
    }

    /**
     * 更新字段值
     */
    override fun updateProviderValue(key: String, value: String) {
        doUpdateProviderValue(key, value)
    }

    override fun updateProviderValueInWhiteList(key: String, value: String) {
        doUpdateProviderValueInWhiteList(key, value)
    }

    override fun reportAttribution(map: Map<String, String>) {
        doReportAttribution(map)
    }
}
