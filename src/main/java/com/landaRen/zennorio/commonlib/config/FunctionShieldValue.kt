/*
 * Wraps a list of version strings; @Keep keeps its field name through code shrinking.
 */
package com.landaren.zennorio.commonlib.config

import androidx.annotation.Keep

@Keep
data class FunctionShieldValue(
    val versions: List<String>
)
