/*
 * Pairs two PaymentItemTagConfig values in one data class, compared and copied by value.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class PaymentConfig(
    val cloudpassTag: PaymentItemTagConfig,
    val springFesTag: PaymentItemTagConfig
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
