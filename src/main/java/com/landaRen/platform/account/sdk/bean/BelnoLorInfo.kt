/*
 * Holds an app's name, package name, signature and auth key, all defaulting to empty strings.
 */
package com.landaren.platform.account.sdk.bean

data class BelnoLorInfo(
    /**
     * 游戏名称
     */
    var appName: String? = "",
    /**
     * 游戏包名
     */
    val packageName: String? = "",
    val signature: String? = "",
    val authKey: String? = ""
)
