/*
 * Lets a QR view controller call back into the view that hosts it for button state, pay-platform
 * selection, layout height, item clicks and fonts, without knowing the host's concrete type.
 */
package com.landaren.sdk.payplatform.cashier.view.adpter

import android.view.View
import android.view.ViewGroup
import com.landaren.sdk.payplatform.cashier.viewmodel.livedata.PayPlatLiveData

/**
 * 提供QRViewController需要使用的接口
 */
interface IQRViewControllerInterface {

    fun changeImmediatelyBtn(id: Int)

    fun setPayPlatInfoWhenSelect(payPlat: PayPlatLiveData)

    fun isCashierEnable(): Boolean

    fun getRootView(): ViewGroup

    fun updateRecyclerViewHigh()

    fun onItemViewClick(view: View)

    fun applyFont(view: View)
}
