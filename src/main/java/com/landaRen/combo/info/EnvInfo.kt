/*
 * Holds an environment code together with an app id and its key.
 */
package com.landaren.combo.info

data class EnvInfo(
    val env: Int,
    val appId: Int,
    val appKey: String,
)
