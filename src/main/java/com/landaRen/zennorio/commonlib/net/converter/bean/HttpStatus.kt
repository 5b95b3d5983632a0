/*
 * Generic response wrapper; every field has a default, so absent values become empty or zero.
 */
package com.landaren.zennorio.commonlib.net.converter.bean

data class HttpStatus(
        // 错误信息
        val message: String = "",
        // 错误码
        var retcode: Int = 0,
        // 错误码
        val code: Int = 0,
        // 返回结果
        val data: Any = Any()
)
