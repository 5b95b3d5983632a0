/*
 * Holds one integer radius as an immutable data class, kept by the shrinker through @Keep.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class SimpleBackground(
    val radius: Int
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
