/*
 * Accepts every response, including null, and discards it without reading any field.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import io.reactivex.functions.Consumer

// 忽略接口返回结果。
object ResponseConsumerB : Consumer<BaseEntity<Any>> {
    override fun accept(t: BaseEntity<Any>?) {
    }
}
