/*
 * Declares the payment contract: pay takes a context, a tracking source and three callbacks that
 * default to shared no-op objects, and getWalletInfo returns an Observable of the wallet response.
 * fetchStorePage and payDebugCreateOrder have default bodies that do nothing unless
 * PayServiceDefaults.m__m reports a redirect; in that case they dispatch with a null target and
 * pass the service as the first argument. The companion holds process-wide state: a cost method
 * that two setters write and defaultCostMethod reads, plus the selected tab type.
 */
package com.landaren.zennorio.interfaces.pay

import android.content.Context
import android.view.MotionEvent
import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.Observable
import com.landaren.hotfix.runtime.patch.EmptyArgs

@Keep
interface PayService {

    fun pay(
            context: Context,
            callback: (PayResult) -> Unit = PayServiceDefaults.PayResultNoOp,
            dialogOnTouch: (MotionEvent) -> Unit = PayServiceDefaults.MotionEventNoOp,
            dialogDismiss: (Int) -> Unit = PayServiceDefaults.DismissNoOp,
            source: TrackPlayerRecharge.Source
    )

    /**
     * This uses index 1 of the PayServiceDefaults director and payDebugCreateOrder uses index 0.
     * The companion's own m__m is not consulted here.
     */
    fun fetchStorePage() {
        if (PayServiceDefaults.m__m?.isRedirect("-51cf1be2", 1) == true){
            PayServiceDefaults.m__m?.invocationDispatch("-51cf1be2", 1, null, this)
        }
    }

    fun payDebugCreateOrder(context: Context) {
        if (PayServiceDefaults.m__m?.isRedirect("-51cf1be2", 0) == true){
            PayServiceDefaults.m__m?.invocationDispatch("-51cf1be2", 0, null, this, context)
        }
    }

    /**
     * Both parameters default to the literal 0, not to defaultCostMethod(), so a caller that wants
     * the stored cost method must pass it explicitly.
     */
    fun getWalletInfo(
            costMethod: Int = 0,
            getType: Int = 0): Observable<BaseEntity<WalletInfo>>

    companion object {

         var m__m: RuntimeDirector? = null

        /**
         * 0 默认值
         * 1 通行证
         */
        const val STATUS_DISMISS_DEFAULT = 0
        const val STATUS_DISMISS_PASS = 1
        const val STATUS_DISMISS_COIN = 2

        /**
         * 支付窗口tab
         */
        const val TAB_CONVENTIONAL_GOODS = 0
        const val TAB_ACTIVE_GOODS = 1

        /**
         * 当前对局下发的扣费方式（进入对局时设置，退出时归 0），钱包默认按它查询
         */
        private var dispatchCostMethod: Int = 0

        // setIsWLReady and setPayState both overwrite the same field, so whichever runs last
        // decides what defaultCostMethod returns. For example, setIsWLReady(2) followed by
        // setPayState(0) leaves 0.
        fun setIsWLReady(costMethod: Int) {
            dispatchCostMethod = costMethod
        }

        fun setPayState(costMethod: Int) {
            dispatchCostMethod = costMethod
        }

        fun defaultCostMethod(): Int = dispatchCostMethod

        // Unlike the default members above, this property uses the companion's own m__m, with
        // index 0 for the getter and 1 for the setter. A redirected set leaves the stored tab
        // unchanged.
        var tabType: Int = TAB_CONVENTIONAL_GOODS
            get() {
                if (m__m?.isRedirect("3369e700", 0) == true){
                    return m__m?.invocationDispatch(
                                    "3369e700",
                                    0,
                                    this,
                                    *EmptyArgs.EMPTY
                            ) as Int
                }

                return field
            }
            set(value) {
                if (m__m?.isRedirect("3369e700", 1) == true){
                    m__m?.invocationDispatch("3369e700", 1, this, value)
                }else {
                    field = value
                }
            }

    }

    /**
     * 默认实现
     */
    object PayServiceDefaults {
         var m__m: RuntimeDirector? = null

        /**
         * Each no-op object has its own m__m, separate from PayServiceDefaults.m__m, so invoking
         * it does nothing until that specific field is set and reports a redirect.
         */
        val PayResultNoOp = object : (PayResult) -> Unit {

            var m__m: RuntimeDirector? = null
            override operator fun invoke(p1: PayResult) {
                if (m__m?.isRedirect("-125cc6b7", 0) == true){
                    m__m?.invocationDispatch("-125cc6b7", 0, this, p1)
                }
            }
        }

        val MotionEventNoOp = object : (MotionEvent) -> Unit {

            var m__m: RuntimeDirector? = null
            override operator fun invoke(p1: MotionEvent) {
                if (m__m?.isRedirect("-125cc6b6", 0) == true){
                    m__m?.invocationDispatch("-125cc6b6", 0, this, p1)
                }
            }
        }

        val DismissNoOp = object : (Int) -> Unit  {

            var m__m: RuntimeDirector? = null
            override operator fun invoke(p1: Int) {
                if (m__m?.isRedirect("-125cc6b5", 0) == true){
                    m__m?.invocationDispatch("-125cc6b5", 0, this, p1)
                }
            }
        }
    }
}
