/*
 * Loads a goods list and reports it through a GoodsPlatformCallBack. fetchGoods reads a work mode
 * from the production config and routes to the authorized remote request, the CDN request, or the
 * remote request with a CDN fallback on network errors. Id and type filters arrive as JSON text.
 * The remote path sends them with the request, while the CDN path filters the downloaded list
 * itself and flags goods above the role's level. CDN results come back through onFailed with code
 * 1000.
 */
package com.landaren.combo.account.goods

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.trace.MDKTracker
import com.google.gson.reflect.TypeToken
import com.landaren.combo.account.AccountModule
import com.landaren.combo.account.goods.constant.FetchGoodsWorkMode
import com.landaren.combo.account.goods.entry.RemoteEntryGoods
import com.landaren.combo.account.goods.entry.RemoteEntryGoodsList
import com.landaren.combo.account.goods.repository.RemoteRepo
import com.landaren.combo.account.goods.repository.RemoteRequestGoodsCallBack
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.utils.JSONHelper

internal object GoodsPlatform {
    /**
     * 获取商品列表
     *
     * @param authKey 用户授权key
     * @param authKeyVersion 用户授权key版本
     * @param currency 货币类型
     * @param goodsIdList 需要获取的商品id列表(json)
     * @param goodsTypeList 需要获取的商品类型列表(json)
     * @param callback 请求结果回调
     */
    fun fetchGoods(
        authKey: String?,
        authKeyVersion: String?,
        currency: String?,
        goodsIdList: String?,
        goodsTypeList: String?,
        callback: GoodsPlatformCallBack
    ) {
        // The default stays when the key is missing, holds another number, or cannot be parsed.
        var workMode = FetchGoodsWorkMode.NORMAL_API_THEN_CDN
        val workModeConfig = ConfigCenter.prodConfig().config[KEY_LIST_GOODS_WORK_MODE]?.toString()
        try {
            // Going through Double accepts "1.0" as well as "1"; text such as "abc" throws
            // NumberFormatException, which is logged and leaves the default.
            when (workModeConfig?.toDouble()?.toInt()) {
                0 -> workMode = FetchGoodsWorkMode.ONLY_NORMAL_API
                1 -> workMode = FetchGoodsWorkMode.NORMAL_API_THEN_CDN
                2 -> workMode = FetchGoodsWorkMode.ONLY_CDN
            }
        } catch (e: NumberFormatException) {
            ComboLog.w("list goods work mode format error:$e")
        }
        when(workMode){
            FetchGoodsWorkMode.ONLY_NORMAL_API -> {
                fetchGoodsFromRemote(
                    authKey,
                    authKeyVersion,
                    currency,
                    goodsIdList,
                    goodsTypeList,
                    false,
                    callback
                )
            }
            FetchGoodsWorkMode.ONLY_CDN -> {
                fetchGoodsFromCDN(
                    currency,
                    goodsIdList,
                    goodsTypeList,
                    callback
                )
            }
            FetchGoodsWorkMode.NORMAL_API_THEN_CDN -> {
                fetchGoodsFromRemote(
                    authKey,
                    authKeyVersion,
                    currency,
                    goodsIdList,
                    goodsTypeList,
                    true,
                    callback
                )
            }
        }
    }

    private fun fetchGoodsFromRemote(
        authKey: String?,
        authKeyVersion: String?,
        currency: String?,
        goodsIdList: String?,
        goodsTypeList: String?,
        needRequestCDNAfter: Boolean = false,
        callback: GoodsPlatformCallBack
    ) {
        // An empty key fails at once with -1, so there is no CDN fallback even in the fallback
        // mode.
        if (authKey.isNullOrEmpty()) {
            MDKTracker.traceGoodsPlatform(3,-1)
            callback.onFailed(-1, "auth_key is empty")
            return
        }

        val type = object : TypeToken<List<String>>() {}.type
        val goodsIdArray: List<String>? =
            JSONHelper.fromJSON(goodsIdList ?: "", type) as List<String>?
        val goodsTypeArray: List<String>? =
            JSONHelper.fromJSON(goodsTypeList ?: "", type) as List<String>?

        RemoteRepo.requestGoods(authKey, authKeyVersion, currency,
            goodsIdArray, goodsTypeArray,
            object : RemoteRequestGoodsCallBack {
            override fun onSuccess(response: RemoteEntryGoodsList?) {
                // A null response or list counts as failure with -1.
                val goodsList = response?.goodsList

                if (goodsList != null) {
                    callback.onSuccess(goodsList)
                } else {
                    MDKTracker.traceGoodsPlatform(3,-1)
                    callback.onFailed(-1, "server response null")
                }
            }

                override fun onFailed(code: Int, message: String?, netError: Boolean) {
                    // Only network errors switch to the CDN, passing the original JSON filter text
                    // on; tracing is left to whichever path fails last.
                    if(needRequestCDNAfter && netError) {
                        fetchGoodsFromCDN(currency, goodsIdList, goodsTypeList, callback)
                        return
                    }
                    MDKTracker.traceGoodsPlatform(3,code)
                    // Codes 4000 to 4999 become 103, so 4031 gives 103, while 500 gives -1; a null
                    // message gets a default text.
                    if(code in 4000..4999){
                        callback.onFailed(103, message?:"goods platform error,error code ${code}")
                    } else {
                        callback.onFailed(-1, message?:"error unknown")
                    }
                }
            }
        )
    }

    private fun fetchGoodsFromCDN(
        currency: String?,
        goodsIdList: String?,
        goodsTypeList: String?,
        callback: GoodsPlatformCallBack
    ) {
        // Only the currency is sent, so id and type filtering happens locally below.
        RemoteRepo.requestGoodsFromCDN(currency, object : RemoteRequestGoodsCallBack {
            override fun onSuccess(response: RemoteEntryGoodsList?) {
                val goodsList = response?.goodsList
                if (goodsList != null) {
                    //筛选商品列表
                    val type = object : TypeToken<ArrayList<String>>() {}.type
                    val goodsIdFilter =
                        JSONHelper.fromJSON(goodsIdList ?: "", type) as ArrayList<String>?
                    val goodsTypeFilter =
                        JSONHelper.fromJSON(goodsTypeList ?: "", type) as ArrayList<String>?
                    val resultList = ArrayList<RemoteEntryGoods>()
                    // A goods is dropped when a non-empty id filter lacks its id or a non-empty
                    // type filter lacks its type; a null or empty filter sets no limit. With ids
                    // ["a"] and no types, only goods "a" stay.
                    goodsList.forEach { goods ->
                        if(goodsIdFilter != null && goodsIdFilter.size > 0 && !goodsIdFilter.contains(goods.goodsId)
                            || goodsTypeFilter != null && goodsTypeFilter.size > 0 && !goodsTypeFilter.contains(goods.goodsType)
                        ) {
                            return@forEach
                        }

                        //检查是否达到购买门槛
                        val currentLevel = AccountModule.getRoleLevel().toIntOrNull()
                        val goodsMinPurchaseLevel = goods.levelMin
                        if( currentLevel!=null && goodsMinPurchaseLevel!=null
                            && currentLevel < goodsMinPurchaseLevel){
                            val notPurchaseEligibleCode = 1
                            goods.purchaseEligible = false
                            goods.purchaseIneligibleCode = notPurchaseEligibleCode
                        }
                        resultList.add(goods)
                    }
                    // Success here arrives as onFailed with code 1000 and the filtered list as
                    // data.
                    callback.onFailed(1000, "cdn request success", resultList)
                } else {
                    callback.onFailed(-1, "cdn response null")
                }
            }

            // netError is ignored; every CDN failure becomes -1.
            override fun onFailed(code: Int, message: String?, netError: Boolean) {
                callback.onFailed(-1, message?:"error unknown")
            }

        })
    }


    /**
     * Its value picks the mode: 0 remote only, 1 remote then CDN, 2 CDN only.
     */
    private const val KEY_LIST_GOODS_WORK_MODE = "list_goods_work_mode"
}
