/*
 * Wraps a single perf string, which defaults to empty when not supplied.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

@Keep
data class GetUGCStageInfoResp(
    val perf: String = ""
)
