/*
 * Wraps exactly one NewsItem in a data class.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class QueueNews(
    val item: NewsItem,
)
