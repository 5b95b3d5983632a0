/*
 * Holds one SimpleBackground value in an immutable data class with value-based equality and copy.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class NewsItem(
    val background: SimpleBackground
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
