/*
 * Holds the Chinese user-facing texts for the account SDK's dialogs, notices and toasts as
 * compile-time constants. Several format strings are built by joining a shared prefix with
 * placeholders, so changing a prefix changes every text derived from it.
 */
package com.landaren.platform.account.sdk.constant

internal object Tips {

    const val AGREEMENT_DIALOG_PRE = "请您仔细阅读下述文本并确认是否同意"
    /**
     * Expects exactly two %s arguments joined by 和, so String.format with fewer arguments throws
     * MissingFormatArgumentException.
     */
    const val AGREEMENT_DIALOG_FORMAT = AGREEMENT_DIALOG_PRE + "%s和%s"
    const val AGREEMENT_TITLE = "用户协议及隐私政策"
    const val AGREE = "同意"
    const val DISAGREE = "不同意"

    const val AGREEMENT_NOTICE_PRE = "我已阅读并同意"
    const val AGREEMENT_NOTICE_FORMAT = AGREEMENT_NOTICE_PRE + "%s和%s"

    /**
     * Both protocol names carry a leading and a trailing space, which gives spacing around them
     * when they are substituted into the format strings.
     */
    const val USER_PROTOCOL_NAME = " 《示例公司用户协议》 "
    const val PRIVACY_PROTOCOL_NAME = " 《示例公司隐私政策》 "

    const val ACCOUNT_LOCK_TEXT = "当前账号已锁定，需要先解除锁定才能正常登录"
    const val ACCOUNT_LOCK_TITLE = "账号已锁定"

    const val GO_TO_UNLOCK = "去解锁"

    const val CAMERA_TITLE = "相机权限"
    const val REAL_PERSON_CAMERA_SETTING_TIP =
        "请在设置-应用中开启相机权限，以正常使用人脸识别功能。"
    const val REAL_PERSON_CAMERA_TIP =
        "为了正常使用人脸识别功能，需要获取您的相机权限。"

    const val MEDIA_TITLE = "储存权限"

    const val RISK_DIALOG_TITLE = "安全验证"

    const val AUTH_LOGIN = "授权登录"

    const val SWITCH_ACCOUNT_FAILED = "登录失败，请稍后再试"
    const val LOGIN_CHANGE_PWD_SUCCEED = "修改密码成功"
    const val EXIT_DIALOG_TITLE = "中断登录"
    const val EXIT_DIALOG_MESSAGE = "点击“返回”将中断登录，确定返回？"
    const val NETWORK_ERR_TIP = "网络异常，请检查网络环境后再试"
    const val TOKEN_INVALID_TIP = "登录态失效，请重新登录"
    const val PHONE_NUMBER_ERR_TIP = "手机号格式错误"
    const val ONEKEY_LOGIN_GETPHONE_ERR_TIP = "一键登录失败，请使用普通登录方式"
    /**
     * Takes three %s arguments rather than two, with the first placed directly before the second
     * and no separator, so it cannot be formatted with the two-argument layout used by
     * AGREEMENT_DIALOG_FORMAT.
     */
    const val ONEKEY_AGREEMENT_DIALOG_FORMAT =
        AGREEMENT_DIALOG_PRE + "%s%s和%s"
    const val ONEKEY_AGREEMENT_NOTICE_FORMAT =
            AGREEMENT_NOTICE_PRE + "%s%s和%s"

    const val BIND_PHONE_SUCCESS = "手机号绑定成功"
    const val CAPTCHA_IS_SEND = "请填写已发送的验证码"
    const val GEETEST_ERR_TIP = "智能验证码失败，请重试"
    const val RESET_PASSWORD_DIALOG_TITLE = "重置密码"
    const val DELETING_DIALOG_TITLE ="账号注销中"
    /**
     * Contains literal \n breaks, so the dialog shows this message as four separate lines.
     */
    const val DELETING_DIALOG_MESSAGE = "当前账号正在“注销确认期”中\n是否重新激活账号并登录？\n请注意，重新激活后注销流程将取消。\n※注销确认期为自提交注销起3天内。"
    const val REACTIVE = "重新激活"
    const val GO_SETTING = "去开启"
    const val CONFIRM = "确定"
    const val CANCEL = "取消"

    const val USER_CENTER_REQUEST_FAILED = "请求失败，请返回重试"
    const val USER_CENTER_CHANGE_PWD_SUCCEED = "修改密码成功，下次登录请使用新密码"

    const val USER_APPEAL_CAMERA_TIP = "为了正常使用反馈中心图片上传功能，需要获取您的相机权限。"
    const val USER_APPEAL_CAMERA_SETTING_TIP = "请在设置-应用中开启相机权限，以正常使用拍照功能。"
    const val USER_APPEAL_MEDIA_TIP = "为了正常使用反馈中心图片上传功能，需要获取您的储存权限。"
    const val USER_APPEAL_MEDIA_SETTING_TIP = "请在设置-应用中开启储存空间权限，以正常使用图片上传功能。"
}
