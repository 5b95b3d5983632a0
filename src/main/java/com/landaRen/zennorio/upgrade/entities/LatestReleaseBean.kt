/*
 * Holds a latest-release result, made of its data and an integer result code, plus a shared
 * runtimeDirector.
 */
package com.landaren.zennorio.upgrade.entities

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * ## 最新正式版本数据bean
 *
 *
 * * @param code 结果码。
 */
data class LatestReleaseBean(val data: LatestReleaseData, val code: Int) {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

}
