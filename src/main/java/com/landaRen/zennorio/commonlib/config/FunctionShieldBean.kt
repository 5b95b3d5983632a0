/*
 * Maps string keys to FunctionShieldValue entries; @Keep keeps its member names through code
 * shrinking.
 */
package com.landaren.zennorio.commonlib.config

import androidx.annotation.Keep

@Keep
data class FunctionShieldBean(
    val config: Map<String, FunctionShieldValue>
)
