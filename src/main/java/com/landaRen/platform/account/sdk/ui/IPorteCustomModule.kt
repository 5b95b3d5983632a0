/*
 * Declares a module contract with one setup call and one teardown call.
 */
package com.landaren.platform.account.sdk.ui

interface IPorteCustomModule {
    /**
     * 必须实现的一个方法，用于初始化UI等模块
     */
    fun init()

    /**
     * 必须实现的一个方法，用于全局业务完成后释放内存使用
     */
    fun unInit()
}
