/*
 * Payload of PermitHttpStatus: info and msg text plus an integer status.
 */
package com.landaren.zennorio.commonlib.net.converter.bean

data class PermitHttpStatusData(
        val info: String,
        val msg: String,
        val status: Int
)
