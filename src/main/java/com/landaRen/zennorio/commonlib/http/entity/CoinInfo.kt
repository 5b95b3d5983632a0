/*
 * Holds a coin balance and a conversion rate, and turns the balance into whole exchanged units.
 * The rate defaults to 10 and has no @Expose, so a Gson that requires @Expose leaves it at 10.
 * Each method may first be redirected through the companion m__m.
 */
package com.landaren.zennorio.commonlib.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

@Keep
data class CoinInfo(
    @SerializedName("coin_num")
    @Expose
    val coinNum: Long? = null,
    @SerializedName("coin_limit")
    @Expose
    val coinLimit: Long? = null,
    @SerializedName("exchange")
    val exchange: Int = 10
) {
    // 按兑换比例换算后的币数, 向下取整
    fun coinNumExchange(): Long? {
        m__m?.let { rd ->
            if (rd.isRedirect("-65fc86f9", 0)) {
                return rd.invocationDispatch("-65fc86f9", 0, this, *EmptyArgs.EMPTY) as Long?
            }
        }
        // A null balance stays null. Negative balances are shifted so that integer division rounds
        // toward minus infinity: -11 gives (-11+1-10)/10 = -2, and -10 gives -19/10 = -1. An
        // exchange of 0 throws ArithmeticException.
        return coinNum?.let {
            if (it >= 0) {
                it / exchange
            } else {
                (it + 1 - exchange) / exchange
            }
        }
    }

    // 币数至少足够兑换一份
    fun hasEnoughCoin(): Boolean {
        m__m?.let { rd ->
            if (rd.isRedirect("-65fc86f9", 1)) {
                return rd.invocationDispatch("-65fc86f9", 1, this, *EmptyArgs.EMPTY) as Boolean
            }
        }
        // A null balance counts as 0, and the comparison is inclusive: 10 coins with exchange 10
        // gives true.
        return (coinNum ?: 0L) >= exchange
    }

    /**
     * While this stays null, both methods run their local bodies.
     */
    companion object {

        /**
         * 热修复运行时注入的重定向对象
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
