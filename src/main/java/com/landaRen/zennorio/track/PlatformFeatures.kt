/*
 * Device hardware snapshot: CPU model, core count, frequency, GPU and available storage.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
class PlatformFeatures(
    val cpu: String,    //CPU型号
    val cpu_core: Int,  //cpu核数
    val cpu_freq: Int,  //cpu主频
    val gpu: String,    //GPU
    val available_storage: Long,  //手机存储
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
