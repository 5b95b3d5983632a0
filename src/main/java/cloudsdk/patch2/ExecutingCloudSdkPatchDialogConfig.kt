/*
 * Holds mutable settings for a patch dialog: period values, dialog text, a dialog count and a
 * first-alert Long.
 */
package cloudsdk.patch2

/**
 * Only strategyId and taskId have defaults, and taskId may also be null.
 */
data class ExecutingCloudSdkPatchDialogConfig(
    var strategyId: Int = -1,
    var taskId: String? = "",
    var updateType: Int,
    var totalNumPeriod: Int,
    var periodType: Int,
    var periodDay: Int,
    var patchDialogTitle: String,
    var patchDialogContent: String,
    var patchDialogNum: Int,
    var patchPeriodDialogFirstAlert: Long
)
