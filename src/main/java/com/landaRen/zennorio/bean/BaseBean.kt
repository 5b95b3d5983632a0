/*
 * Generic response wrapper holding a numeric code, a message and a typed payload.
 */
package com.landaren.zennorio.bean

data class BaseBean<T>(
    val retcode: Int,
    val message: String,
    val data: T
)
