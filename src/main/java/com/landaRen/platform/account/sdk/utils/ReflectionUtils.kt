/*
 * Creates objects through their no-argument constructor and calls methods by name. getMethod finds
 * public methods only, and null types or args mean none. Reflection errors reach the caller.
 */
package com.landaren.platform.account.sdk.utils

/**
 * 反射调用可选模块
 */
internal object ReflectionUtils {

    fun newInstance(className: String): Any {
        return Class.forName(className).getDeclaredConstructor().newInstance()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> invokeMethod(target: Any, methodName: String, parameterTypes: Array<Class<*>>?, args: Array<Any?>?): T? {
        val method = target.javaClass.getMethod(methodName, *(parameterTypes ?: emptyArray()))
        return method.invoke(target, *(args ?: emptyArray())) as T?
    }
}
