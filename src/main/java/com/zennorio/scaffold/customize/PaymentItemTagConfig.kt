/*
 * Holds left and right label padding as plain Int values, and nothing here checks their range or
 * sign.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class PaymentItemTagConfig(
    val labelPaddingLeft: Int,
    val labelPaddingRight: Int
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
