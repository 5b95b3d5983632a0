/*
 * Receives the outcome of a goods request. netError separates transport failures from server-side
 * or null replies.
 */
package com.landaren.combo.account.goods.repository

import com.landaren.combo.account.goods.entry.RemoteEntryGoodsList

public interface RemoteRequestGoodsCallBack {
    public fun onSuccess(response: RemoteEntryGoodsList?)

    public fun onFailed(code: Int, message: String?, netError: Boolean)

}
