/*
 * Exposes the SDK and log version strings as compile-time constants.
 */
package com.landaren.sdk.payplatform.caller

/**
 * @Desc: 版本信息
 */
object LasionVersion {

    const val SDK_VERSION = "2.45.0"
    const val LOG_VERSION = "1.0"

}
