package com.landaren.platform.h5log.sdk

/**
 * 上报工具实例获取
 */
object H5LogFactory {
    /**
     * 获取服务实例
     *
     * @param alias 别名
     * @return IH5LogReportModule
     */
    @JvmStatic
    fun getInstance(alias: String) : IH5LogReportModule {
        // Each alias is resolved by H5LogReport.getInstance.
        return H5LogReport.getInstance(alias)
    }
}
