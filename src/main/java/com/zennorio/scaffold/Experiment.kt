/*
 * Immutable name and id pair, kept whole under code shrinking by @Keep.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class Experiment(val name: String, val id: String)
