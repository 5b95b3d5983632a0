/*
 * Addresses a call as a module name and a method name joined by the first underscore, plus a
 * params string and a callback index. fromPath parses such a joined string, and path rebuilds it.
 */
package com.landaren.combo.base

/**
 *
 * 调用地址，目前通过[moduleName]检索出模块，通过[methodName]检索出模块内的方法
 *
 * @property moduleName 模块名称
 * @property methodName 方法名称
 * @property params 调用时参数内容
 * @property index 回调唯一标记
 */
class InvokePath(
    val moduleName: String,
    val methodName: String,
    val params: String,
    val index: Int
) {

    /**
     * 获取[moduleName]、[methodName]同时通过"_"连接后的地址
     */
    fun path(): String {
        return "$moduleName" + "_" + methodName
    }

    companion object {
        /**
         * [fromPath]能让调用者灵活的通过方法全路径获取[InvokePath]的值
         */
        fun fromPath(invokePath: String, params: String?, index: Int = -1): InvokePath {
            if (invokePath == "") {
                throw RuntimeException("invokeFuncName must not be empty.")
            }
            if (!"_".toRegex().containsMatchIn(invokePath)) {
                throw RuntimeException("cannot parse invokeFuncName: $invokePath to method call.")
            }
            // The string is split at the first underscore only, so "pay_create_order" gives module
            // "pay" and method "create_order", and path() returns the input unchanged. A leading
            // underscore gives an empty module name, and null params become "".
            return InvokePath(
                invokePath.substring(0, invokePath.indexOf("_", 0, false)),
                invokePath.substring(invokePath.indexOf("_", 0, false) + 1, invokePath.length),
                params ?: "",
                index
            )
        }
    }
}
