/*
 * Holds one Background, and both HomeNews and HomePage reuse this type for their items.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class ItemConfig(
    val background: Background
)
