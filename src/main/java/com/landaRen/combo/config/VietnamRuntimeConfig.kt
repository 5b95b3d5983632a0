/*
 * Holds the two Vietnam feature flags read by RuntimeConfig.
 */
package com.landaren.combo.config

data class VietnamRuntimeConfig(
    val enableLogo18: Boolean,
    val enableLoginSkinChange: Boolean
)
