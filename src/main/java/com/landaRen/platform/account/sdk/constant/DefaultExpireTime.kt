/*
 * Default token lifetimes in seconds: two days and one year.
 */
package com.landaren.platform.account.sdk.constant

internal object DefaultExpireTime {

    const val cookieTokenExpireTime: Long = 2 * 24 * 3600

    const val lTokenExpireTime: Long = 365 * 24 * 3600
}
