/*
 * Gives each expiry strategy a fixed integer code through value: NONE is 0 and EXPIRED is 1.
 */
package com.landaren.caldelio.shenhe

enum class ExpiredStrategy(val value: Int) {
    NONE(0),
    EXPIRED(1)
}
