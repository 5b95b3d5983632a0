/*
 * Lists queue guide kinds: none, pay, or switch to coin or playcard.
 */
package com.landaren.gamecloud.playcenter.bean

enum class QueueGuideType {
    QUEUE_GUIDE_NONE, QUEUE_GUIDE_PAY, QUEUE_GUIDE_SWITCH_COIN, QUEUE_GUIDE_SWITCH_PLAYCARD
}
