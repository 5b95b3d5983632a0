package com.landaren.aerial.core

import com.landaren.aerial.core.bean.MDKTrackerEvent

/**
 * 业务接口
 */
interface IAerial  {


    /**
     * 初始化 sdk 服务
     */
    fun init(config: AerialConfig)

    /**
     * 上报归因参数
     *
     * @param  json json 序列化的归因参数
     */
    fun reportAttribution(json: String)

    /**
     * 更新字段值
     */
    fun updateProviderValue(key: String, value: String)

    /**
     * 更新字段值
     */
    fun updateProviderValueInWhiteList(key: String, value: String)

    /**
     * 设置 h5 log 的获取
     */
    fun setH5LogReporter(reporter: ((Map<String, String?>) -> Unit)?)

    /**
     * 跟踪归因数据更新
     */
    fun trackAttribution(tracker: ((MDKTrackerEvent, Map<String, String>?) -> Unit)?)

    /**
     * 上报归因参数
     *
     * @param  map map 表示的归因参数
     */
    fun reportAttribution(map: Map<String, String>)

    /**
     * 关闭归因
     */
    fun disable()
}
