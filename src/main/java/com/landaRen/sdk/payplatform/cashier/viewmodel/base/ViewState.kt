package com.landaren.sdk.payplatform.cashier.viewmodel.base

/**
 * Description:这个是BaseStatus
 */
sealed class ViewState{

    /**
     * 初始状态
     */
    @Suppress("ObjectPropertyName")
    object BaseInit : ViewState()

    /**
     * 加载中状态
     */
    data class Loading(val status : SubStatus<*>) : ViewState()

    /**
     * 成功状态
     */
    data class Success(val status : SubStatus<*>) : ViewState()

    /**
     * 错误状态
     */
    data class Error(
        val status : SubStatus<*>,
        val code : Int? = null,
        val message : String? = null,
        val throwable:Throwable? = null
    ) : ViewState()
}
