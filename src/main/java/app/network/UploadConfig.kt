/*
 * Describes the upload configuration returned by the config request: whether reporting is on, its
 * details, a device blacklist string and the interval in seconds, with Kotlin defaults on every
 * field.
 */
package app.network

import com.google.gson.annotations.SerializedName

data class UploadConfig(
    // 是否开启上报
    @SerializedName("enabled") val enabled: Boolean = true,

    // 上报的细节
    @SerializedName("report_detail") val params: String = "",

    // 黑名单
    @SerializedName("device_blacklist") val blackList: String = "",

    // 上报的间隔
    @SerializedName("report_interval_seconds") val interval: Int = 3
) : Validatable{
    constructor(uploadConfig: UploadConfig) : this(
        enabled = uploadConfig.enabled,
        params = uploadConfig.params,
        blackList = uploadConfig.blackList,
        interval = uploadConfig.interval
    )

    override fun isValid(): Boolean {
        // Rebuilding the object checks each non-null field again, so a null set during
        // deserialization makes runCatching fail and this returns false.
        return runCatching { UploadConfig(this) }.isSuccess
    }

    /**
     * The raw string is not trimmed, so the output keeps its leading newline and indentation.
     */
    override fun toString(): String {
        // 格式化的文本
        return """
            {
                "enabled": $enabled,
                "report_detail": $params,
                "black_device_info": $blackList,
                "report_interval_second": $interval
            }
        """
    }
}
