package com.landaRen.sdk.inner.utils

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 系统内存信息
 *
 * 详解：包含 系统可用内存信息以及低内存场景运行时内存阈值
 *
 * @param sysAvailMem 系统可用内存信息(单位M)
 * @param lowMemRuntimeMemLimit 低内存场景运行时内存阈值(单位M)
 *
 */
data class SysMemInfo(
    val sysAvailMem: Int,
    val lowMemRuntimeMemLimit: Int
) {

    /**
     * These fields have no defaults. MemTools fills both with -1 when the reading throws.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
