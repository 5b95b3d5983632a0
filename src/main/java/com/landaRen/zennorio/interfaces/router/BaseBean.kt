/*
 * Generic response envelope with a retcode, a message and a typed data payload.
 */
package com.landaren.zennorio.interfaces.router

import androidx.annotation.Keep

@Keep
data class BaseBean<T>(
    val retcode: Int,
    val message: String,
    val data: T
)
