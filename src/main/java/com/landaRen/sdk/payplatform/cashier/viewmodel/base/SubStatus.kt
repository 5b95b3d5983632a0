package com.landaren.sdk.payplatform.cashier.viewmodel.base

/**
 * Description:This ViewState is using specific event
 */
open class SubStatus<T>(val data:T?){

    /**
     * One shared instance, so two states built from it compare equal.
     */
    companion object {
        /**
         * 普通状态
         * 用于表示了状态中不需要额外信息的情况 如 Loading或者Success
         */
        val generalStatus  : SubStatus<Any?> by lazy { SubStatus(null) }
    }
}
