/*
 * Carrier codes run from 1 to 3, while ActionType's one-key actions list the same carriers in the
 * same order as 3 to 5.
 */
package com.landaren.platform.account.sdk.constant

internal enum class OneKeyLoginType(val type: Int) {
    CMCC(1),
    CTCC(2),
    CUCC(3)
}
