/*
 * Holds the fields of an order response and renders them in toString(). The properties are
 * read-only vals with "" or false defaults, which Gson fills by reflection. Each getter and
 * toString() first consults the static m__m hook. When that hook is set and isRedirect is true for
 * the member's index (0–7), invocationDispatch returns the value instead.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CreateOrderEntity {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @SerializedName("order_no")
    @Expose
    val orderNo: String = ""

    get() {
        var runtimeDirector = m__m

        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) runtimeDirector.invocationDispatch(
            0, this, arrayOfNulls(0)
        ) as String else field
    }

    val currency: String = ""
        get() {
            var runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) runtimeDirector.invocationDispatch(
                1, this, arrayOfNulls(0)
            ) as String else field
        }

    /**
     * Kept as the String received, and no numeric parsing happens in this class.
     */
    val amount: String = ""
        get() {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) runtimeDirector.invocationDispatch(
            2,
            this,
            arrayOfNulls(0)
        ) as String else field
    }

    @SerializedName("foreign_serial")
    @Expose
    val foreignSerial: String = ""
        get() {
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) runtimeDirector.invocationDispatch(
            3,
            this,
            arrayOfNulls(0)
        ) as String else field
    }

    @SerializedName("encode_order")
    @Expose
    val encodeOrder: String = ""
        get() {
            var runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) runtimeDirector.invocationDispatch(
                4,
                this,
                arrayOfNulls(0)
            ) as String else field
        }

    @SerializedName("notice_amount")
    @Expose
    val noticeAmount: String = ""
        get() {
            var runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) runtimeDirector.invocationDispatch(
                5,
                this,
                arrayOfNulls(0)
            ) as String else field
        }

    /**
     * Bound to the display_dont_show_again key. The private setter leaves reflection as the only
     * writer from outside the class.
     */
    @SerializedName("display_dont_show_again")
    @Expose
    var showCheckBox: Boolean = false
        get() {
            var runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) runtimeDirector.invocationDispatch(
                6,
                this,
                arrayOfNulls(0)
            ) as Boolean else field
        }
        private set


    /**
     * Reads every property through its getter, so redirected getters change the text. The Boolean
     * is quoted too, giving showCheckBox='false'.
     */
    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, arrayOfNulls(0)) as String
        } else {
            "CreateOrderEntity(orderNo='" + this.orderNo + "', currency='" + this.currency + "', amount='" + this.amount + "', foreignSerial='" + this.foreignSerial + "', encodeOrder='" + this.encodeOrder + "', noticeAmount='" + this.noticeAmount + "', showCheckBox='" + this.showCheckBox + "')"
        }
    }
}
