/*
 * Describes one animation step with a type string, a float duration and delay, and X and Y integer
 * offsets that default to zero.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class PaymentViewAnimationItem(
    val type: String,
    val duration: Float,
    val offsetX: Int = 0,
    val offsetY: Int = 0,
    val delay: Float = 0f
) {

    enum class MarginOrientation {
        LEFT, RIGHT, TOP, BOTTOM
    }

    companion object {
        const val ANIMATION_TYPE_ALPHA = "alpha"
        const val ANIMATION_TYPE_POSITION = "position"
    }
}
