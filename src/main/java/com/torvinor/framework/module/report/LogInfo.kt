/*
 * Six event log fields that Gson writes under their snake_case names. All carry @Expose and
 * default to empty or 0, so none is null.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * log_info of an uploaded event.
 */
class LogInfo {
    @SerializedName("region") @Expose var region: String = ""
    @SerializedName("action_id") @Expose var actionId: Int = 0
    @SerializedName("action_name") @Expose var actionName: String = ""
    @SerializedName("c_body") @Expose var cBody: String = ""
    @SerializedName("log_time") @Expose var logTime: String = ""
    @SerializedName("platform_type") @Expose var platformType: String = ""
}
