/*
 * Codes from 1 to 4 that name which side a one-key login error came from.
 */
package com.landaren.platform.account.sdk.constant

internal enum class OneKeyLoginErrCode(val code: Int) {
    SHANYAN(1), PASSPORT(2), NETWORK(3), OTHER(4)
}
