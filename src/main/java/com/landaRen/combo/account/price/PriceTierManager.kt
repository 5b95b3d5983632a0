/*
 * Turns a JSON list of products, each naming a price tier, into display-ready price maps for a
 * caller callback. fetchProductList first asks the server for the current tier version. When the
 * cached tier list for the currency carries that version, it is reused; otherwise the tier list is
 * fetched, cached through PriceTierSP and then used. handlePriceTierData does the matching and
 * reports one success or one failure to the callback. The retried flag is shared object state that
 * allows at most one fallback to the default currency per fetchProductList call.
 */
package com.landaren.combo.account.price

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONArray
import org.json.JSONObject

internal object PriceTierManager {
    /**
     * Every cache read, cache write and tier request in this object uses this country; callers
     * only choose the currency.
     */
    const val defaultCountry = "CN"
    /**
     * Used when the caller passes a null or empty currency, and as the single fallback currency
     * when a tier request comes back empty.
     */
    const val defaultCurrency = "CNY"
    /**
     * Set once a fallback request has been made, so listPriceTierV2 can recurse at most once;
     * fetchProductList clears it before each run.
     */
    @JvmField
    var retried = false

    enum class TierListResult {
        SUCCEED,
        FAILED
    }

    enum class TierVersionResult {
        NEED_UPDATE,
        NO_NEED_UPDATE
    }

    fun fetchProductList(
        currencyParam: String?,
        data: String?,
        callback: ComboLoginManager.IFetchProductListCallback
    ) {
        // Cleared here so every product-list request gets its own single fallback chance.
        retried = false
        try {
            // Malformed JSON throws here and lands in the catch below, which reports the same -118
            // code as the other failures.
            val array = JSONArray(data)
            if (array.length() == 0) {
                callback.onFailed(
                    -118,
                    RuntimeException("getProductList failed: param data is empty")
                )
                return
            }

            MDKTracker.tracePay(0, 1)

            // Example: null or "" gives CNY, while "USD" stays USD.
            val currency = if (currencyParam.isNullOrEmpty()) defaultCurrency else currencyParam

            // The branch depends only on whether the server's tier version equals the cached one;
            // any server problem yields NEED_UPDATE, so the network path is the fallback.
            getPriceTierVersion(currency) {
                if (it == TierVersionResult.NO_NEED_UPDATE) {
                    // hasLocalTierVersion has just found a non-empty cache for this key, but the
                    // cache is read again here, so a null still has to be handled.
                    val tier = PriceTierSP.getPriceTier(defaultCountry, currency)
                    if (tier == null) {
                        kibanaReport("read local price tier data failed!")
                        callback.onFailed(
                            -118,
                            RuntimeException("getProductList failed: local price tier error")
                        )
                        MDKTracker.tracePay(0, 3)
                        return@getPriceTierVersion
                    }

                    kibanaReport("use local price tier data")
                    handlePriceTierData(currency, array, tier, callback)
                } else {
                    // 请求价格列表
                    kibanaReport("fetch network price tier")
                    listPriceTierV2(defaultCountry, currency) { result, tier ->
                        if (result == TierListResult.FAILED || tier == null || tier.tiers.size == 0) {
                            callback.onFailed(
                                -118,
                                RuntimeException("getProductList failed: api error")
                            )
                            MDKTracker.tracePay(0, 3)
                            return@listPriceTierV2
                        }

                        // Cached only after a usable list arrives, under the caller's currency
                        // key, so the next call can take the local path if the version still
                        // matches.
                        PriceTierSP.savePriceTier(defaultCountry, currency, tier)
                        handlePriceTierData(currency, array, tier, callback)
                    }
                }
            }
        } catch (e: Exception) {
            val msg = "getProductList failed: $e"
            callback.onFailed(
                -118,
                RuntimeException(msg)
            )
            MDKTracker.tracePay(0, 3)
            ComboLog.w(msg, e)
        }
    }

    private fun getPriceTierVersion(
        currency: String,
        callback: (result: TierVersionResult) -> Unit
    ) {
        // Only the tierVersion field of the response is used; the request body is an empty map.
        ComboNetClient.default().requestWithUrlId("getCurrencyAndCountryByIP")
            .withRequestConfig {
                it.post(hashMapOf<String, Any>())
                ComboNetClient.fullCommonHeader(it)
            }
            .enqueue(object : ComboResponseCallback<PlatformApiServer.SuggestCurrencyEntity>() {
                override fun onSuccess(response: PlatformApiServer.SuggestCurrencyEntity?) {
                    // 线上默认兜底
                    if (response == null || response.tierVersion.isNullOrEmpty()) {
                        callback(TierVersionResult.NEED_UPDATE)
                        return
                    }

                    if (hasLocalTierVersion(currency, response.tierVersion)) {
                        callback(TierVersionResult.NO_NEED_UPDATE)
                    } else {
                        callback(TierVersionResult.NEED_UPDATE)
                    }
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    // 线上默认兜底
                    callback(TierVersionResult.NEED_UPDATE)
                    ComboLog.w("getCurrencyAndCountryByIP failed! code: $errCode msg: ${t.message}")
                }
            })
    }

    /**
     * Requests the tier list for one country and currency. An empty or null answer for a
     * non-default currency triggers one repeat with CNY, passing the same callback so the caller
     * sees only the final result.
     */
    private fun listPriceTierV2(
        country: String, currency: String,
        callback: (result: TierListResult, tier: PlatformApiServer.PriceTierListV2Entity?) -> Unit
    ) {
        ComboNetClient.default().requestWithUrlId("listPriceTierV2")
            .withRequestConfig {
                it.queries(
                    "country" to country,
                    "currency" to currency,
                    "game_biz" to ConfigCenter.currentConfig().gameBiz,
                    "language" to SDKInfo.callerInfo.language,
                )
                ComboNetClient.fullCommonHeader(it)
            }.enqueue(object :
                ComboResponseCallback<PlatformApiServer.PriceTierListV2Entity>() {
                override fun onSuccess(response: PlatformApiServer.PriceTierListV2Entity?) {
                    if (response == null || response.tiers.size == 0) {
                        // Example: USD returns no tiers and retried is false, so the flag is set
                        // and CNY is requested. If CNY is also empty, or the currency was already
                        // CNY, FAILED is reported.
                        if (currency != defaultCurrency && !retried) {
                            retried = true
                            kibanaReport("retry list price tier, currency is $currency")
                            listPriceTierV2(defaultCountry, defaultCurrency, callback)
                        } else {
                            callback(TierListResult.FAILED, null)
                        }
                        return
                    }

                    callback(TierListResult.SUCCEED, response)
                }

                // Transport errors are not retried with the default currency; only empty answers
                // are.
                override fun onFailure(errCode: Int, t: Throwable) {
                    callback(TierListResult.FAILED, null)
                    ComboLog.w("listPriceTierV2 failed! code: $errCode msg: ${t.message}")
                }

            })
    }

    /**
     * For each product object with both product_id and price_tier, scans the tiers for the first
     * one whose tierId equals price_tier and whose first tPrice entry has a non-empty price, then
     * emits one map for it. Products with no such tier are skipped silently.
     */
    private fun handlePriceTierData(
        currency: String,
        paramData: JSONArray,
        response: PlatformApiServer.PriceTierListV2Entity,
        callback: ComboLoginManager.IFetchProductListCallback
    ) {
        var data: MutableList<Map<String, Any>> = mutableListOf()

        var paramJs: JSONObject?
        for (index in 0 until paramData.length()) {
            paramJs = paramData.optJSONObject(index)
            if (paramJs == null) {
                continue
            }

            val productId = paramJs.optString("product_id")
            val priceTier = paramJs.optString("price_tier")
            if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(priceTier)) {
                continue
            }

            // 生成对象
            for (tIndex in 0 until response.tiers.size) {
                val tierObj = response.tiers[tIndex]
                if (tierObj == null) {
                    continue
                }

                val thisTierId = tierObj.tierId
                val tPriceList = tierObj.tPrice
                if (TextUtils.isEmpty(thisTierId) || tPriceList == null || tPriceList.isEmpty()) {
                    continue
                }

                // Only the first price entry of a tier is considered.
                val tierPrice = tPriceList[0] ?: continue
                val price = tierPrice.price
                val symbol = tierPrice.symbol
                val amountDisplay = tierPrice.amountDisplay
                if (TextUtils.isEmpty(price) || !TextUtils.equals(thisTierId, priceTier)) {
                    continue
                }

                val map = hashMapOf<String, Any>()
                map["priceTier"] = priceTier
                map["productIdentifier"] = productId
                map["price"] = price
                // 优先使用amount_display，没有的话，用price拼一个
                map["showPrice"] = if (amountDisplay.isNullOrEmpty()) {
                    // The price is read as hundredths: price "648" with symbol "¥" gives "¥6.48".
                    symbol + StringUtils.safeFormat("%.2f", price.toDouble() / 100)
                } else {
                    amountDisplay
                }
                map["currencySymbol"] = symbol
                map["countryCode"] = tierPrice.country
                val retCurrency = tierPrice.currency
                // Falls back to the requested currency when the tier entry names none.
                val realCurrency = if (TextUtils.isEmpty(retCurrency)) currency else retCurrency
                map["currencyCode"] = realCurrency

                data.add(map)
                // Stops at the first match, so each product adds at most one map.
                break
            }
        }

        // Failure is reported only when no product matched at all; partial matches still succeed
        // with just the matched entries.
        if (data.isEmpty()) {
            callback.onFailed(
                -118,
                RuntimeException("getProductList failed: not find available price_tier")
            )
            MDKTracker.tracePay(0, 3)
        } else {
            callback.onSuccess(data)
            MDKTracker.tracePay(0, 2)
        }
    }

    private fun hasLocalTierVersion(currency: String, tierVersion: String): Boolean {
        // Returns true only when a non-empty cached list exists for CN and this currency, and its
        // tierVersion equals the server's exactly.
        val tier = PriceTierSP.getPriceTier(defaultCountry, currency) ?: return false
        if (tier.tiers.size == 0) {
            return false
        }

        return tierVersion == tier.tierVersion
    }

    /**
     * Sends the message as a single price_tier_msg field through H5LogProxy, tracing which
     * price-tier path was taken.
     */
    private fun kibanaReport(msg: String) {
        H5LogProxy.recordEvent(
            hashMapOf(
                "price_tier_msg" to msg
            )
        )
    }

    /**
     * Reads list_price_tierv2_enable from the production config. A null lookup means enabled, and
     * any exception, including a value that is not a Boolean, also yields true.
     */
    fun useV2Interface() :Boolean {
        return try {
            val config = ConfigCenter.prodConfig().config
            (config.get("list_price_tierv2_enable") ?: true) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }
}
