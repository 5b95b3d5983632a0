package com.landaren.combo.base.annotations

/**
 * @desc :
 * 方法参数标签
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.VALUE_PARAMETER)
@Suppress("unused")
annotation class ComboParam(
    /**
     * 参数名
     */
    val paramName: String = ""
)
