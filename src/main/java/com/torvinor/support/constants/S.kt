/*
 * Holds the string keys used to fetch localized text for permission, file-upload and notification
 * prompts.
 */
package com.torvinor.support.constants

internal object S {
    const val PERMISSION_GOTO_SETTING_CONFIRM = "permission_go_setting_confirm"

    /**
     * The cancel counterpart of PERMISSION_GOTO_SETTING_CONFIRM; both key strings use
     * "go_setting", not "goto".
     */
    const val PERMISSION_GOTO_SETTING_CANCEL = "permission_go_setting_cancel"

    // 通用的确定按钮文案key
    const val IPS_BUTTON_CONFIRM = "tips_button_confirm"

    // 文件上传前询问用户的提示key
    const val FILE_UPLOAD_SETTING_CONFIRM = "file_upload_setting_confirm"

    /**
     * The cancel counterpart of FILE_UPLOAD_SETTING_CONFIRM.
     */
    const val FILE_UPLOAD_SETTING_CANCEL = "file_upload_setting_cancel"

    // 开启系统推送的原因说明
    const val REASON_FOR_OPEN_NOTIFICATION = "reason_for_open_notification"

    // 前往设置页开启通知的提示
    const val TIPS_FOR_GO_TO_SETTING_NOTIFICATION = "go_to_setting_notification_tips"
}
