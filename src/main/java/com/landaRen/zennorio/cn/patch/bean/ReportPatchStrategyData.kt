/*
 * Carries one patch strategy report: app, strategy, step, time, channel and version.
 */
package com.landaren.zennorio.cn.patch.bean

data class ReportPatchStrategyData(
    val app_id: Int,
    val patch_strategy_id: Int,
    val time: Long,
    val step: Int,
    val channel: String,
    val app_version: String,
) {

}
