/*
 * Holds one environment's settings as an immutable data class: an integer env, many string values
 * and three nested setting objects, with equality, hashing and copy generated by Kotlin.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its members, so anything that
 * finds them by name at runtime still sees these names.
 */
@Keep
data class AppEnv(
    val env: Int,
    val login: String,
    val takumi: String,
    val upgrade: String,
    val zennorio: String,
    val feedbackRemind: String,
    val matrix: String,
    val mdk: String,
    val cloudOrder: String,
    val cdn: String,
    val announcement: Announcement,
    val box: String,
    val cgBox: String,
    val appKey: String,
    val payAppKey: String,
    val tracker: String,
    val kibanaReportUrl: String,
    val appUpgrade: AppUpgrade,
    val cloudSdkPatchUpgrade: CloudSdkPatchUpgrade,
    val feedback: String,
    val cdKey: String
)
