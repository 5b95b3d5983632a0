/*
 * Matches the caller's requested products against the price tiers returned by the server and
 * reports the result under "login_get_product_list". Each entry of paramData that has a product_id
 * and a price_tier is paired with the first returned tier whose tierId equals that price_tier. The
 * pair becomes a map of tier, product id, price, display price, currency symbol, country and
 * currency code. An empty result or a failed call is reported as -118 with tracePay(0, 3), and a
 * non-empty list as 0 with tracePay(0, 2). The currency reference is shared with the caller and
 * may be updated here.
 */
package com.torvinor.module.platform

import android.text.TextUtils
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Ref
import org.json.JSONArray

class ProductListCallback(val paramData: JSONArray, val currency: Ref.ObjectRef<String>) :
    ComboResponseCallback<PlatformApiServer.PriceTierListEntity>() {
    override fun onSuccess(response: PlatformApiServer.PriceTierListEntity?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(response))
            return
        }
        if (response == null) {
            CallbackManager.instance.callOtherResult(
                "login_get_product_list",
                -118,
                "getProductList failed | api error"
            )
            MDKTracker.tracePay(0, 3)
        } else {
            val products: ArrayList<HashMap<String, Any?>> = arrayListOf()
            for (i in 0 until paramData.length()) {
                // Entries that are not JSON objects, or that lack product_id or price_tier, are
                // skipped without affecting the others.
                paramData.optJSONObject(i)?.run {
                    val pId = this.optString("product_id")
                    val pTier = this.optString("price_tier")
                    if (TextUtils.isEmpty(pId) || TextUtils.isEmpty(pTier)) {
                        return@run
                    }

                    val pricePlans = response.tiers
                    for (j in 0 until pricePlans.size) {
                        val pricePlanEntity = pricePlans[j] ?: continue
                        val tierId = pricePlanEntity.tierId
                        val prices = pricePlanEntity.gettPrice()
                        if (TextUtils.isEmpty(tierId) || prices.isNullOrEmpty()) {
                            continue
                        }

                        // Only the first price of a tier is used; a tier with no prices, no tierId
                        // or an empty price string is passed over.
                        val highestPrice = prices[0] ?: continue
                        val productPrice = highestPrice.price
                        val productCurrencySymbol = highestPrice.symbol
                        var showPrice = highestPrice.amountDisplay


                        val priceTierMap: HashMap<String, Any?> = hashMapOf()
                        if (TextUtils.isEmpty(productPrice)) {
                            continue
                        }

                        if (TextUtils.equals(tierId, pTier)) {

                            priceTierMap["priceTier"] = pTier
                            priceTierMap["productIdentifier"] = pId
                            priceTierMap["price"] = productPrice
                            if (showPrice.isNullOrEmpty()) {
                                // When no display string is given, price is read as an amount in
                                // hundredths, formatted to two decimals: a price of "699" with
                                // symbol "$" gives "$" followed by 6.99.
                                showPrice = productCurrencySymbol + StringUtils.safeFormat("%.2f", productPrice.toDouble() / 100)
                            }
                            priceTierMap["showPrice"] = showPrice
                            priceTierMap["currencySymbol"] = productCurrencySymbol

                            priceTierMap["countryCode"] = highestPrice.country
                            highestPrice.currency?.run {
                                if (TextUtils.isEmpty(this).not()) {
                                    // A non-empty currency overwrites the shared value, so a later
                                    // tier without one reuses the currency of the last tier that
                                    // had it, or the value the caller passed in.
                                    currency.element = this
                                }
                            }

                            priceTierMap["currencyCode"] = currency.element
                            products.add(priceTierMap)

                            // Only the first matching tier is used for each product; a product
                            // listed twice in paramData yields two entries.
                            break
                        }
                    }
                }
            }
            if (products.isEmpty()) {
                CallbackManager.instance.callOtherResult(
                    "login_get_product_list",
                    -118,
                    "getProductList failed | not find available price_tier"
                )
                MDKTracker.tracePay(0, 3)

            } else {
                CallbackManager.instance.callOtherResult(
                    "login_get_product_list",
                    0,
                    "getProductList succeed",
                    products
                )
                MDKTracker.tracePay(0, 2)
            }
        }
    }

    override fun onFailure(errCode: Int, t: Throwable) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(errCode, t))
            return
        }
        CallbackManager.instance.callOtherResult(
            "login_get_product_list",
            -118,
            "getProductList failed | api error"
        )
        MDKTracker.tracePay(0, 3)
    }

    companion object {
        // 热修复分发器
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
