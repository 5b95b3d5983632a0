package com.landaren.sdk.payplatform.cashier.viewmodel.livedata

/**
 * 核心数据类
 * 付款界面
 */
data class LiveDataPayTypeList(
    val selectedIndex: Int,
    val needFoldPayChannel: Boolean,
    var payPlats: List<PayPlatLiveData>
)
