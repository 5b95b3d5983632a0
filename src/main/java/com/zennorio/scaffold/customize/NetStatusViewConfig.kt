/*
 * Holds two Bias values, detail and simple, both required since neither has a default.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class NetStatusViewConfig(
    val detail: Bias,
    val simple: Bias
)
