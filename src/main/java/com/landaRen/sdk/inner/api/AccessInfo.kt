/*
 * Carries activity id, device model and optional system version into IConfigChecker.access.
 */
package com.landaRen.sdk.inner.api

data class AccessInfo(
    val activityId: String = "",
    val deviceModel: String = "",
    val systemVersion: String?
)
