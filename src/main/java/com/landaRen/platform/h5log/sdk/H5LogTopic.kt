/*
 * Lists the log topics; each value becomes the upload URL's topic parameter.
 */
package com.landaren.platform.h5log.sdk

public enum class H5LogTopic(public val value:String){
    H5LOG_SDK("plat_explog_sdk_v2"),
    H5LOG_ACCOUNT_SDK("plat_account_sdk")
}
