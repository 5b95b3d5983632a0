/*
 * Envelope for Gson-parsed paged list replies: a status code and message around one page of items.
 */
package com.landaren.zennorio.commonlib.http.entity

import com.google.gson.annotations.SerializedName

data class CommonResponseListBean<T>(
    val retCode: String = "",
    val msg: String = "",
    val data: CommonPagedListBean<T> = CommonPagedListBean()
) {
    /**
     * Its defaults describe an empty final page: offset "0", isLast true and no items.
     */
    data class CommonPagedListBean<T>(
        @SerializedName("next_offset")
        val nextOffset: String = "0",
        @SerializedName("is_last")
        val isLast: Boolean = true,
        var items: List<T> = emptyList()
    )
}
