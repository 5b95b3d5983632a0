package com.landaren.combo.base.annotations

/**
 * @desc :
 * **入口的分发器，转发到其他模块。**
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ComboDispatcher(
    /**
     * 分发路径
     */
    val dispatchPath: String,

    /**
     * 模块类名
     */
    val moduleName: String,
)
