/*
 * Queue types, each carrying its string value; only coin exists.
 */
package com.landaren.gamecloud.playcenter.bean

enum class QueueType(val value: String) {
    COIN("coin")
}
