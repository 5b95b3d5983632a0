package com.landaren.sdk.payplatform.cashier.viewmodel

import android.graphics.drawable.Drawable
import com.landaren.sdk.payplatform.cashier.viewmodel.base.SubStatus

/**
 * 二维码view可绑定的展示态
 */
sealed class QRViewStatus(drawable: Drawable?) : SubStatus<Drawable?>(drawable) {
    //正常loading态
    class QRGeneralLoading : QRViewStatus(null)

    //正常错误态
    class QRGeneralError : QRViewStatus(null)

    //二维码过期错误态
    class QROutDatedError : QRViewStatus(null)

    //正常二维码态
    class QRGeneralSuccess(drawable: Drawable) : QRViewStatus(drawable)
}
