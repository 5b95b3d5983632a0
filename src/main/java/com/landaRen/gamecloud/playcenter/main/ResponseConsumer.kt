/*
 * Success consumer that accepts any response, including null, and does nothing with it.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import io.reactivex.functions.Consumer

// 忽略接口返回结果。
object ResponseConsumer : Consumer<BaseEntity<Any>> {
    override fun accept(t: BaseEntity<Any>?) {
    }
}
