package com.landaren.platform.utilities.permissions

import android.app.Activity
import android.view.ViewGroup

/**
 * 权限请求信息
 * 点击授权前提示描述
 * 用户拒绝后弹窗提示标题
 * 用户拒绝后弹窗提示语
 * 用户拒绝后弹窗提示语，用户拒绝按钮文案
 * 用户拒绝后弹窗提示语，用户去系统设置页面启用文案
 * 可自定义权限弹窗内的内容
 */
data class PermissionV2ShowInfo(
    var slice: Boolean,
    var requestDescription: String,
    var rejectPopTitle: String,
    var rejectPopDescription: String,
    var rejectPopRejectButtonText: String,
    var rejectPopConfirmButtonText: String,
    var permissionTipsView: ((activity: Activity, info: PermissionV2Request) -> ViewGroup?)?
)
