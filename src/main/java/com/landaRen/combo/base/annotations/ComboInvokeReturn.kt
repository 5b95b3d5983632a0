package com.landaren.combo.base.annotations

/**
 * @desc :
 * 对外可请求的带返回值的方法
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
@Suppress("unused")
annotation class ComboInvokeReturn(
    /**
     * 方法名
     */
    val funcName: String
)
