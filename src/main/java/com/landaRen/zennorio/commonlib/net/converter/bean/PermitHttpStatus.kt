/*
 * Response with a code and structured data, neither with a default.
 */
package com.landaren.zennorio.commonlib.net.converter.bean

data class PermitHttpStatus(
        val code: Int,
        val data: PermitHttpStatusData
)
