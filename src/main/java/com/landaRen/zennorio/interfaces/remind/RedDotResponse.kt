/*
 * Holds the list of RedDotItem entries from one red-dot response.
 */
package com.landaren.zennorio.interfaces.remind

import androidx.annotation.Keep

@Keep
data class RedDotResponse(
    val infos: List<RedDotItem>
)
