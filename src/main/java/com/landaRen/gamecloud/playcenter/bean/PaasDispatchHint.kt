/*
 * Immutable pair of strings, hint_ip and hint_region_id, compared by value.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Keep stops code shrinkers from removing or renaming this class.
 */
@Keep
data class PaasDispatchHint(
    val hint_ip: String,
    val hint_region_id: String
) {

    companion object {
        /**
         * Exposed to Java as a plain static field, without accessors.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
