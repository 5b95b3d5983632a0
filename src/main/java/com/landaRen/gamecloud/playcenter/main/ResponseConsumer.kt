package com.landaren.gamecloud.playcenter.main

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import lj.g_2

// 忽略接口返回结果。
object ResponseConsumer : g_2<BaseEntity<Any>> {
    /**
     * Accepts null and discards the body whatever it holds.
     */
    override fun accept(t: BaseEntity<Any>?) {
    }
}
