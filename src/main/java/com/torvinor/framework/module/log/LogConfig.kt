/*
 * Holds the parsed h5log_config switch: logging turns on only when enable is 1, and level names
 * the minimum LogLevel.
 */
package com.torvinor.framework.module.log

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal
data class LogConfig(
    @SerializedName("enable") val enable: Int = 0,
    @SerializedName("level") val level: String = "Info"
) {
companion object {
    @JvmField
    public var runtimeDirector: RuntimeDirector? = null

}
}
