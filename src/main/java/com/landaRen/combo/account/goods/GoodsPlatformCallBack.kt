/*
 * Receives goods results: a list on success, or code, message and data.
 */
package com.landaren.combo.account.goods

import com.landaren.combo.account.goods.entry.RemoteEntryGoods

internal interface GoodsPlatformCallBack {
    fun onSuccess(goodsList: List<RemoteEntryGoods>)
    fun onFailed(code: Int, message: String, data: Any? = null)
}
