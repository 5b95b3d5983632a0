/*
 * Wraps one Background value as an immutable data class, kept by the shrinker through @Keep.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class TipConfig(
    val background: Background
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
