/*
 * Holds the parsed area list, with areas bound to the JSON key of the same name.
 */
package com.landaren.zennorio.main.area

import androidx.annotation.Keep

@Keep
data class ListAreaRsp(
    val areas: List<AreaInfo>
)
