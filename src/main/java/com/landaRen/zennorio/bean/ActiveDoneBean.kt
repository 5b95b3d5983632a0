/*
 * Holds the sends list of ActiveDoneItem entries; @Keep keeps this class from being removed or
 * renamed by code shrinking.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

@Keep
data class ActiveDoneBean(
    val sends: List<ActiveDoneItem>
)
