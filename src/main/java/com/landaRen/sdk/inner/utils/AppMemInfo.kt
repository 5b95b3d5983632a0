package com.landaRen.sdk.inner.utils

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * App内存信息
 *
 * 详解：包含 PSS内存以及Java堆内存信息
 *
 * @param pss PSS内存(单位M)
 * @param javaHeap Java堆内存(单位M)
 *
 */
data class AppMemInfo(
    val pss: Int = 0,
    val javaHeap: Int = 0
) {

    /**
     * Zero defaults differ from MemTools.INVALID_MEM_VALUE (-1), which marks a failed reading.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
