/*
 * Immutable holder for a guide bubble's single BackgroundV2 value, kept by @Keep from code
 * shrinking.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class GuideBubbleConfig(
    val background: BackgroundV2
)
