/*
 * Holds a hint bubble's single SimpleBackground, and @Keep stops shrinkers from removing or
 * renaming it.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class HintBubble(val background: SimpleBackground)
