/*
 * Pairs the floating view's background settings with its item settings.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class FloatViewConfig(
    val background:Background,
    val item:ItemConfig
)
