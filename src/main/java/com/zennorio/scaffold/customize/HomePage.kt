/*
 * Carries the ItemConfig used for the wallet card, kept by @Keep from code shrinking.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class HomePage(
    val walletCard: ItemConfig
)
