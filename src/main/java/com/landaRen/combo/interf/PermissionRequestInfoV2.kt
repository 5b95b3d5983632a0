/*
 * Nullable settings for one permission request, defaulting to not silent with empty texts.
 */
package com.landaren.combo.interf

data class PermissionRequestInfoV2(
    var silenceRequest: Boolean? = false, //是否静默请求，true：不弹说明框，false：弹说明框
    var requestDescription: String? = "", //请求前的说明文案
    var rejectDescription: String? = "" //拒绝后的行动文案
)
