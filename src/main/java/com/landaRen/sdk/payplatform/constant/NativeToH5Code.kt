/*
 * Integer result codes sent from native code to H5: zero for success, negatives for cancel, error
 * or a missing WeChat or Alipay app.
 */
package com.landaren.sdk.payplatform.constant

object NativeToH5Code {
    const val SUCCESS = 0
    const val PAY_CANCEL = -2
    const val PAY_ERROR = -1
    const val PAY_NOT_INSTALL_WX = -3
    const val PAY_NOT_INSTALL_ALIPAY = -4
}
