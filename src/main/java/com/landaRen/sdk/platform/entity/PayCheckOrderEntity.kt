/*
 * Order status snapshot: Gson fills product name, count, status and amount, and the predicates
 * classify the integer status code.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PayCheckOrderEntity {
    @Expose
    @SerializedName("goods_title")
    var productName = ""

    @Expose
    @SerializedName("goods_num")
    var productNumber = 0
    /**
     * Defaults to 0, which none of the predicates below match.
     */
    var status = 0
    var amount = ""

    fun isTimeOut(): Boolean {
        return status == 901
    }

    fun isCancel(): Boolean {
        return status == 902
    }

    fun isFailed(): Boolean {
        return status == 903
    }

    /**
     * Two codes count as success here: 900 and 3.
     */
    fun isSuccessful(): Boolean {
        return status == 900 || status == 3
    }

    fun isWaitingResult(): Boolean {
        return status == 1
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
