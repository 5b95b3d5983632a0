/*
 * Pairs a reward id with its count.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class RewardItem(
    val id: Int,
    val count: Int
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
