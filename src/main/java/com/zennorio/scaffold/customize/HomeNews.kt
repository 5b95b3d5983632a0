/*
 * Wraps one ItemConfig for news items, so data-class equality compares only that field.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class HomeNews(
    val item: ItemConfig
)
