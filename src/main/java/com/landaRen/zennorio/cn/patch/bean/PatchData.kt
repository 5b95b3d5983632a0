/*
 * Holds one patch record as read from JSON: the strategy and patch it belongs to, its version, the
 * md5, URL and name of its file, action and update-type codes, and how often and with what text a
 * dialog is shown.
 */
package com.landaren.zennorio.cn.patch.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class PatchData(@SerializedName("patch_strategy_id")
                     var patchStrategyId: Int, // 策略ID
                     @SerializedName("patch_id")
                     var patchId: Int, // 补丁ID
                     @SerializedName("patch_version")
                     var patchVersion: String, // 补丁版本号
                     var md5: String, // 补丁文件md5
                     @SerializedName("file_url")
                     var fileUrl: String, // 补丁下载地址
                     @SerializedName("file_name")
                     var fileName: String, // 文件名
                     @SerializedName("patch_action")
                     var patchAction: Int, // 补丁状态标识
                     @SerializedName("update_type")
                     var updateType: Int, // 升级类型
                     @SerializedName("dialog_num")
                     var dialogNum: Int, // 对话框次数
                     @SerializedName("dialog_period_type")
                     var dialogPeriodType: Int, // 弹窗周期类型
                     @SerializedName("dialog_period")
                     var dialogPeriod: Int, // 间隔周期
                     @SerializedName("dialog_title")
                     var dialogTitle: String, // 弹窗标题
                     @SerializedName("dialog_content")
                     var dialogContent: String, // 弹窗内容
                     @SerializedName("user_defined")
                     var userDefined: String = ""
) {

  companion object {
    @JvmField
    var m__m: RuntimeDirector? = null
  }
}
