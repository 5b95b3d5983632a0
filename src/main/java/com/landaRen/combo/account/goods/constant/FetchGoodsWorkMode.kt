/*
 * Three goods-fetching strategies, each tied to an integer mode code.
 */
package com.landaren.combo.account.goods.constant

enum class FetchGoodsWorkMode(
    val mode: Int
) {
    ONLY_NORMAL_API(0),
    NORMAL_API_THEN_CDN(1),
    ONLY_CDN(2);
}
