package com.landaren.combo.base.annotations

/**
 * @desc :
 * 对外可请求的方法
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
@Suppress("unused")
annotation class ComboInvoke(
    /**
     * 方法名
     */
    val funcName: String
)
