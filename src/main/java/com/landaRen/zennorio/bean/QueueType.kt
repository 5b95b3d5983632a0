/*
 * Maps each queue kind to its string value; only COIN exists.
 */
package com.landaren.zennorio.bean

enum class QueueType(val value: String) {
    COIN("coin"),
}
