/*
 * Pairs an isGame flag with an optional gameBiz that defaults to null.
 */
package com.landaren.platform.account.sdk.login.qr

data class ScannedUrlInfo(
    val isGame: Boolean,
    val gameBiz: String? = null
)
