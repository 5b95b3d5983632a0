/*
 * Sorts server order-failure codes into those shown as a dialog and those shown as a toast; no
 * code is in both sets.
 */
package com.landaren.sdk.payplatform.constant

object RemoteCode {

    /**
     * 是否需要弹窗的错误码
     */
    fun checkOrderFailNeedDialog(errorCode: Int): Boolean =
        errorCode in arrayOf(
            1001,
            1000,
            3002,
            3003,
            3004,
            -7000,
            -7001,
        )

    /**
     * 需要弹toast的错误码
     */
    fun checkOrderFailNeedToast(errorCode: Int): Boolean =
        errorCode in arrayOf(
            2000,
            4000,
            6000,
            6100,
            6200,
            6300,
            6400,
        )

}
