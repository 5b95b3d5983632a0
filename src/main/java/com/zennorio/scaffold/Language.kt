/*
 * Immutable pair of URL strings, kept unrenamed under code shrinking by @Keep.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class Language(
    /**
     * 语言典版本
     */
    val versionUrl: String,

    /**
     * 语言内容
     */
    val contentUrl: String
)
