package com.landaren.zennorio.interfaces.patch

/**
 * How the patch dialog limit counts: by number of shows, or within a period of days (compared by ordinal).
 */
enum class ExecutingCloudSdkPatchDialogPeriodType {
    NUM,
    PERIOD
}
