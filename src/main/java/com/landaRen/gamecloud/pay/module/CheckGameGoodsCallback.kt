package com.landaren.gamecloud.pay.module

/**
 * 支付前向服务端复核所选商品的结果
 */
interface CheckGameGoodsCallback {
    /** 商品未变，newGoodData 为最新的商品数据 */
    fun onSucceed(newGoodData: Any)

    /** 请求失败 */
    fun onFailed()

    /** 商品已变化或已下架 */
    fun onChange()
}
