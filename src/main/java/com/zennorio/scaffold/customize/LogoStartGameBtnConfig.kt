/*
 * Holds a single required Boolean, stroke, which is read-only after construction.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class LogoStartGameBtnConfig(
    val stroke: Boolean
)
