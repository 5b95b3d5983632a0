/*
 * Holds the txid and order_no fields that Gson maps from JSON. Each getter and toString first asks
 * the shared m__m director whether its index under key "6a67c684" is redirected; if so, it returns
 * the dispatch result instead of the field.
 */
package app.pay

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class FirstPaymentEntity {

    @SerializedName("txid")
    @Expose
    @JvmField
    val txId: String? = ""

    @SerializedName("order_no")
    @Expose
    @JvmField
    val orderNo: String = ""

    fun getOrderNo(): String {
        // This getter uses index 1, getTxId uses 0 and toString uses 2. While m__m is null, the
        // safe call yields null, which is not true, so orderNo is returned.
        return if (m__m?.isRedirect("6a67c684", 1) == true) {
            m__m?.invocationDispatch(
                "6a67c684",
                1,
                this,
                arrayOfNulls<Any>(0)
            ) as String
        } else {
            orderNo
        }
    }

    fun getTxId(): String? {
        return if (m__m?.isRedirect("6a67c684", 0) == true) {
            m__m?.invocationDispatch(
                "6a67c684",
                0,
                this,
                arrayOfNulls<Any>(0)
            ) as String?
        } else {
            txId
        }
    }

    override fun toString(): String {
        return if (m__m?.isRedirect("6a67c684", 2) == true) {
            // The dispatch result is cast to String, so a non-String result throws
            // ClassCastException.
            m__m?.invocationDispatch(
                "6a67c684",
                2,
                this,
                arrayOfNulls<Any>(0)
            ) as String
        } else {
            "FirstPaymentEntity(txid='$txId', orderNo='$orderNo')"
        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
