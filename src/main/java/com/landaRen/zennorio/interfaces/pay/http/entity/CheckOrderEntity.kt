/*
 * Holds an order-check response: a numeric status, an amount string, and a product name and count
 * that carry SerializedName keys goods_title and goods_num with Expose. Four predicates classify
 * status: 900 or 3 means success, 901 timeout, 902 cancel and 903 failure. Any other value,
 * including the default 0, matches none of them. Every accessor and predicate first asks the
 * companion's m__m for a redirect at its own index and returns the dispatched value when one
 * applies.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class CheckOrderEntity {

    /**
     * 订单状态：900等于成功
     */
    var status = 0
        get() {
            if (m__m != null && m__m!!.isRedirect("529fc5f9", 0)) {
                return m__m!!.invocationDispatch("529fc5f9", 0, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (m__m != null && m__m!!.isRedirect("529fc5f9", 1)) {
                m__m!!.invocationDispatch("529fc5f9", 1, this, value)
            } else {
                field = value
            }
        }

    /**
     * The amount is kept as a string that starts empty and is not parsed anywhere in this class.
     */
    var amount = ""
        get() {
            if (m__m != null && m__m!!.isRedirect("529fc5f9", 2)) {
                return m__m!!.invocationDispatch("529fc5f9", 2, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            if (m__m != null && m__m!!.isRedirect("529fc5f9", 3)) {
                m__m!!.invocationDispatch("529fc5f9", 3, this, value)
            } else {
                field = value
            }
        }

    /**
     * 商品名称
     */
    @SerializedName("goods_title")
    @Expose
    var productName = ""
        get() {
            if (m__m != null && m__m!!.isRedirect("529fc5f9", 4)) {
                return m__m!!.invocationDispatch("529fc5f9", 4, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            if (m__m != null && m__m!!.isRedirect("529fc5f9", 5)) {
                m__m!!.invocationDispatch("529fc5f9", 5, this, value)
            } else {
                field = value
            }
        }

    /**
     * 商品数量
     */
    @SerializedName("goods_num")
    @Expose
    var productNumber = 0
        get() {
            if (m__m != null && m__m!!.isRedirect("529fc5f9", 6)) {
                return m__m!!.invocationDispatch("529fc5f9", 6, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (m__m != null && m__m!!.isRedirect("529fc5f9", 7)) {
                m__m!!.invocationDispatch("529fc5f9", 7, this, value)
            } else {
                field = value
            }
        }

    /**
     * Predicate indexes do not follow declaration order: isSuccessful is 8, isTimeOut 9, isCancel
     * 10 and isFailed 11. A redirect must target these numbers.
     */
    fun isCancel(): Boolean{
        if (m__m?.isRedirect("529fc5f9", 10) == true){
            return m__m?.invocationDispatch(
                            "529fc5f9",
                            10,
                            this,
                            *EmptyArgs.EMPTY
                    ) as Boolean
        }

        // Only exactly 902 counts. Without redirects the four predicates test disjoint values, so
        // at most one of them is true for any status.
        return status == 902
    }

    fun isFailed(): Boolean{
        if (m__m?.isRedirect("529fc5f9", 11) == true){
            return m__m?.invocationDispatch(
                            "529fc5f9",
                            11,
                            this,
                            *EmptyArgs.EMPTY
                    ) as Boolean
        }

        return status == 903
    }

    fun isSuccessful(): Boolean{
        if (m__m?.isRedirect("529fc5f9", 8) == true){
            return m__m?.invocationDispatch(
                            "529fc5f9",
                            8,
                            this,
                            *EmptyArgs.EMPTY
                    ) as Boolean
        }

        // Two codes count as success, 900 and 3. For example, status 3 makes this true while
        // isTimeOut, isCancel and isFailed all stay false.
        return (status == 900 || status == 3)
    }

    fun isTimeOut(): Boolean{
        if (m__m?.isRedirect("529fc5f9", 9) == true){
            return m__m?.invocationDispatch(
                            "529fc5f9",
                            9,
                            this,
                            *EmptyArgs.EMPTY
                    ) as Boolean
        }

        return status == 901
    }

    companion object{

         @JvmField
         var m__m: RuntimeDirector? = null

    }

}
