package com.landaren.gamecloud.playcenter.main

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import lj.g_2

// 忽略接口返回结果。
object ResponseConsumerB : g_2<BaseEntity<Any>> {
    /**
     * Accepts null; the body is dropped and nothing is recorded.
     */
    override fun accept(t: BaseEntity<Any>?) {
    }
}
