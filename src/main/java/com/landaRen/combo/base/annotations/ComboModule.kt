package com.landaren.combo.base.annotations

/**
 * @desc :
 * 模块注解，注册在类上。
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ComboModule(
    /**
     * 模块寻址路径
     */
    val dispatchPath: String,

    /**
     * 模块类名
     */
    val moduleName: String,
)
