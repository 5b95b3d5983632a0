/*
 * Matches each requested product in paramData against the server's price tiers, then reports
 * either the matched product maps or error -118. For each request entry that has both product_id
 * and price_tier, the tiers are scanned in order. The first tier whose tierId equals price_tier
 * and whose first price entry has a non-empty price produces one product. realCurrency is shared
 * mutable state: it holds the last non-empty currency code seen and fills currencyCode for tiers
 * that have none. Success and failure each also log a pay trace.
 */
package com.landaren.combo.account

import android.text.TextUtils
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.ComboResponseCallback
import org.json.JSONArray
import kotlin.jvm.internal.Ref

/**
 * Matches the requested products against the returned price tiers and reports the resulting product list.
 */
class FetchProductListResponseCallback(
    private val callback: ComboLoginManager.IFetchProductListCallback,
    private val paramData: JSONArray,
    private val realCurrency: Ref.ObjectRef<String>
) : ComboResponseCallback<PlatformApiServer.PriceTierListEntity?>() {

    /**
     * Any API error becomes -118 with a fixed message, and errCode and t are not passed on.
     */
    override fun onFailure(errCode: Int, t: Throwable) {
        callback.onFailed(-118, RuntimeException("getProductList failed: api error"))
        MDKTracker.tracePay(0, 3)
    }

    override fun onSuccess(response: PlatformApiServer.PriceTierListEntity?) {
        response?.let { res ->
            val productList = ArrayList<MutableMap<String, Any?>>()
            val length = paramData.length()
            for (i in 0 until length) {
                // Entries that are not objects are skipped; optString yields an empty string for a
                // missing key, which the emptiness check below then skips.
                val obj = paramData.optJSONObject(i) ?: continue
                val gamePriceTierId = obj.optString("product_id")
                val currencyPriceTierId = obj.optString("price_tier")

                if (TextUtils.isEmpty(gamePriceTierId) || TextUtils.isEmpty(currencyPriceTierId)) {
                    continue
                }
                for (j in res.tiers.indices) {
                    val tPriceTier = res.tiers[j] ?: continue
                    val internalPriceTierId = tPriceTier.tierId
                    val priceTierIdList = tPriceTier.gettPrice()
                    if (TextUtils.isEmpty(internalPriceTierId) || priceTierIdList.isNullOrEmpty()) continue
                    // Only the first price entry of a tier is used, and any later entries are
                    // ignored.
                    val priceTierId = priceTierIdList[0] ?: continue
                    val price = priceTierId.price
                    val currencySymbol = priceTierId.symbol
                    val localPrice = priceTierId.amountDisplay
                    val currencyCode = priceTierId.currency
                    val countryCode = priceTierId.country
                    // A tier with a matching id but an empty price does not end the scan, so a
                    // later tier with the same id can still match.
                    if (!TextUtils.isEmpty(price) && TextUtils.equals(internalPriceTierId, currencyPriceTierId)) {
                        val product = HashMap<String, Any?>()
                        product["priceTier"] = currencyPriceTierId
                        product["productIdentifier"] = gamePriceTierId
                        product["price"] = price
                        product["currencySymbol"] = currencySymbol
                        // Without a display amount, price is read as hundredths; for example,
                        // price "699" with symbol "$" gives "$6.99".
                        product["showPrice"] = if (localPrice.isNullOrEmpty()) {
                            currencySymbol + StringUtils.safeFormat("%.2f", price.toDouble() / 100)
                        } else {
                            localPrice
                        }
                        product["countryCode"] = countryCode
                        // A previous value is kept when this tier has no currency; for example, a
                        // first match with "USD" followed by one with an empty currency gives both
                        // "USD".
                        if (!TextUtils.isEmpty(currencyCode)) {
                            realCurrency.element = currencyCode
                        }
                        product["currencyCode"] = realCurrency.element
                        productList.add(product)
                        // Only one product is added per request entry, even if more tiers match.
                        break
                    }
                }
            }
            // A response with no matches is reported as failure, with the same code as an API
            // error.
            if (productList.isEmpty()) {
                callback.onFailed(-118, RuntimeException("getProductList failed: not find available price_tier"))
                MDKTracker.tracePay(0, 3)
            } else {
                callback.onSuccess(productList)
                MDKTracker.tracePay(0, 2)
            }
        } ?: run {
            callback.onFailed(-118, RuntimeException("getProductList failed: api error"))
            MDKTracker.tracePay(0, 3)
        }
    }
}
