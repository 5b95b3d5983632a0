/*
 * Shared string constants for identifier type names and the SDK version.
 */
package com.landaren.platform.sdk.devicefp

object SDKConstant {
    const val CN = "cn"
    const val OS = "os"
    const val SDK_VERSION = "1.7.1"
}
