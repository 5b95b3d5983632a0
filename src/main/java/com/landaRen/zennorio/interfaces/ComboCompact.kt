/*
 * Payment contract: implementers must supply product lookup, per-platform pay, plain pay and
 * activity and order hooks. The four platform-pay methods have default bodies that forward to
 * ComboCompactNoOps. By default those report onUnknown("no-op") to the callback, return false or
 * do nothing, unless the RuntimeDirector in ComboCompactNoOps.m__m redirects them.
 */
package com.landaren.zennorio.interfaces

import android.app.Activity
import androidx.annotation.Keep
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
interface ComboCompact {
    /**
     * If this default is not overridden, the callback gets onUnknown("no-op") instead of a success
     * or failure.
     */
    fun payWithPlatform(data: String, callback: SdkPayCallback) {
        ComboCompactNoOps.payWithPlatform(this, data, callback)
    }

    fun closePayPlatform() {
        ComboCompactNoOps.closePayPlatform(this)
    }

    fun payGameGoodWithPlatform(data: String, callback: SdkPayCallback) {
        ComboCompactNoOps.payGameGoodWithPlatform(this, data, callback)
    }

    fun getProductList(products: GoodItemList, exchange: Int, callback: CloudProductListCallback)

    fun payPlat(payPlat: Int): String

    fun payWithPlat(activity: Activity, payPlat: Int, data: String, isHuabei: Boolean, callback: SdkPayCallback)

    fun pay(amount: Int, productId: String, productName: String, productDesc: String, expand: String, currency: String, callback: SdkPayCallback)

    /**
     * Unless overridden or redirected, callers are told no pay platform was used.
     */
    fun didUsePayPlatform(): Boolean {
        return ComboCompactNoOps.didUsePayPlatform(this)
    }

    fun updateActivity(activity: Activity)

    fun hideLoginSuccessMessageWithDuration()

    fun retryOrder()

    fun initPayAfterRealInit()

    /**
     * Holds the default bodies shared by every implementer. Each one takes the calling
     * ComboCompact as an argument and redirects with a null receiver. All four use the key
     * "65e32a5c", with indices 0 to 3.
     */
    object ComboCompactNoOps {
        @JvmField
        var m__m: RuntimeDirector? = null

        fun payWithPlatform(compact: ComboCompact, data: String, callback: SdkPayCallback) {
            m__m?.let {
                if (it.isRedirect("65e32a5c", 0)) {
                    it.invocationDispatch("65e32a5c", 0, null, compact, data, callback)
                    return
                }
            }
            callback.onUnknown("no-op")
        }

        fun didUsePayPlatform(compact: ComboCompact): Boolean {
            m__m?.let {
                if (it.isRedirect("65e32a5c", 1)) {
                    // The redirected result is cast to Boolean, so a null or non-Boolean return
                    // throws here.
                    return it.invocationDispatch("65e32a5c", 1, null, compact) as Boolean
                }
            }
            return false
        }

        // Has no callback to notify, so with no redirect it simply returns.
        fun closePayPlatform(compact: ComboCompact) {
            m__m?.let {
                if (it.isRedirect("65e32a5c", 3)) {
                    it.invocationDispatch("65e32a5c", 3, null, compact)
                    return
                }
            }
        }

        fun payGameGoodWithPlatform(compact: ComboCompact, data: String, callback: SdkPayCallback) {
            m__m?.let {
                if (it.isRedirect("65e32a5c", 2)) {
                    it.invocationDispatch("65e32a5c", 2, null, compact, data, callback)
                    return
                }
            }
            callback.onUnknown("no-op")
        }
    }
}
