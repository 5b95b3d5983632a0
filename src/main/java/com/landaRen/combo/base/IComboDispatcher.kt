package com.landaren.combo.base

/**
 * 方法调用分发器接口
 */
interface IComboDispatcher {
    /**
     * 异步执行包含[functionName]对应方法名的方法，同时根据[index]单独为每个方法返回结果
     *
     * @param functionName 目标方法名称
     * @param params 参数
     * @param index 注册是方法的index
     */
    fun invoke(functionName: String, params: String?, index: Int)

    /**
     * 同步执行包含[functionName]对应方法名的方法，同时直接返回
     *
     * @param functionName 目标方法名称
     * @param params 参数
     *
     * @return 执行结果
     */
    fun invokeReturn(functionName: String, params: String?): String
}
