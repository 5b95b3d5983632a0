/*
 * Generic wrapper pairing a return code and message with typed data.
 */
package com.landaren.zennorio.commonlib.bean

data class BaseBean<T>(
    val retcode: Int,
    val message: String,
    val data: T
)
