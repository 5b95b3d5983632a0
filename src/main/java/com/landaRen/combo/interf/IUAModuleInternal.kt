package com.landaren.combo.interf

/**
 * 用户协议模块-内部接口
 */
interface IUAModuleInternal : IUAModule {
    /**
     * 启用/禁用用户协议
     */
    fun setEnable(enable: Boolean)

    /**
     * 设置数据上报方法
     */
    fun setDataReporter(reporter: (isAccepted: Boolean, isFrozen: Boolean?, uaDataJson: Any?) -> Unit)

    /**
     * 设置skip标记
     */
    fun setSkipFlag(skip: Boolean)

    /**
     * 带参调用
     * @param params JSON格式的调用参数
     * @param callback UA用户交互收口控制器
     */
    fun showWithToken(params: String, callback: IUAModule.IUACallback)

    /**
     * 隐藏UA页
     */
    fun hide()
}
