/*
 * Holds string keys as constants, grouped into account actions, HTTP and order errors, QR code
 * scanning messages, login and logout confirmation, common button labels, guardian and real-name
 * notices, and notification and camera permission tips. There is no state or logic, and each value
 * is a compile-time constant copied to its use sites.
 */
package com.torvinor.module.platform.constants

object S {
    const val GO_SETTING = "combo_go_setting"
    const val RE_LOGIN = "combo_re_login"

    /**
     * The 4xx and 5xx keys cover whole status ranges, while status 429 has its own key.
     */
    const val HTTP_BUSY_4xx = "status_code_4xx"
    const val HTTP_BUSY_429 = "status_code_429"
    const val HTTP_BUSY_5xx = "status_code_5xx"
    const val CREATE_ORDER_FAILED = "createOrder_failed"
    const val LIST_TOKEN_REQUEST_FAIL = "list_token_request_fail"
    const val PAY_FAILED_COMMON_ERROR = "pay_failed_common_error"
    const val QRCODE_TITLE = "combo_qrcode_title"
    const val QRCODE_SUCCESS = "combo_qrcode_success"
    const val QRCODE_FAILED = "combo_qrcode_failed"
    const val QRCODE_NOTICE_PERMISSION = "combo_qrcode_notice_permission"
    const val QRCODE_NOTICE_SCAN = "combo_qrcode_notice_scan"
    const val EXPIRED_QRCODE = "combo_expired_qrcode"
    const val INVALID_QRCODE = "combo_invalid_qrcode"
    const val LOGIN_FIRST = "combo_login_first"
    const val GUEST_SCAN_INVALID = "combo_guest_scan_invalid"
    const val ENSURE_LOGIN = "combo_ensure_login"
    const val ENSURE_LOGIN_TIPS_RISK = "combo_ensure_login_tips_risk"
    const val ENSURE_LOGIN_TIPS_NEW = "combo_ensure_login_tips_new"
    const val ENSURE_LOGIN_TIPS = "combo_ensure_login_tips"
    const val ENSURE_LOGOUT = "combo_account_ensure_logout"

    /**
     * GO_NEXT and TIPS_OK lack the combo_ prefix that most keys in this object carry.
     */
    const val GO_NEXT = "next"
    const val TIPS_OK = "tips_ok"
    const val ENSURE = "combo_platform_ensure"
    const val CANCEL = "combo_platform_cancel"
    const val ENSURE_EXIT = "combo_platform_ensure_exit"

    /**
     * Both keys start with oversea_ rather than combo_.
     */
    const val NEED_GUARDIAN = "oversea_guardian"
    const val NEED_REALNAME = "oversea_realname"

    const val FATIGUE_REMINDER_TIP = "fatigue_reminder_tip"

    const val REASON_FOR_OPEN_NOTIFICATION = "reason_for_open_notification"
    const val TIPS_FOR_GO_TO_SETTING_NOTIFICATION = "go_to_setting_notification_tips"

    const val FILE_UPLOAD_SETTING_CAMERA_TITLE = "file_upload_setting_camera_title"
    const val SCAN_TIPS_REQUEST_CAMERA_PERMISSION = "scan_tips_request_camera_permission"

}
