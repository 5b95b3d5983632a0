/*
 * Declares the third-party cloud channels, currently the single DOUYIN constant, each holding a
 * string key read through typeStr. When the companion's m__m redirects index 0, typeStr comes from
 * invocationDispatch instead of the stored value.
 */
package com.landaren.combo.info

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

enum class ThirdPartyCloudChannel(private val typeStrValue: String) {
    DOUYIN("douyin");

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    val typeStr: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    EmptyArgs.EMPTY
                ) as String
            } else {
                typeStrValue
            }
        }

}
