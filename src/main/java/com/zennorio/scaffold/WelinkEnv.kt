/*
 * Holds the host URL, key and secret for one welink environment.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

/**
 * Kept through shrinking, like RuntimeConfigBean, which holds it.
 */
@Keep
data class WelinkEnv(
    val hostUrl: String,
    val key: String,
    val secret: String,
)
