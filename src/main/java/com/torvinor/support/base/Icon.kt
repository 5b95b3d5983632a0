/*
 * Central list of image asset paths under the "sdk/img/" prefix. The constants are joined with
 * PATH at compile time. getIcon adds that prefix to bare file names and leaves names that already
 * have it unchanged.
 */
package com.torvinor.support.base

import android.text.TextUtils

object Icon {
    const val PATH = "sdk/img/"
    fun getIcon(subName: String): String {
        if (TextUtils.isEmpty(subName)) {
            return ""
        }

        // For example, "nav_back_default.png" becomes "sdk/img/nav_back_default.png", while
        // NAV_BACK is returned unchanged. The check is a plain prefix test, so "img/x.png" becomes
        // "sdk/img/img/x.png".
        return if (subName.startsWith(PATH)) {
            subName
        } else {
            PATH + subName
        }
    }

    /**
     * Unlike the other constants, this one has no PATH prefix and no file extension, so it is a
     * bare name.
     */
    const val NOTICE_ICON_LOCAL_NAME = "jpush_notification_icon"

    //事件通用
    const val STATE_FAILURE = PATH + "states_failure_default.png"

    //Lodding动画black
    const val DBG_LOADING = PATH + "loading_dbg_default.png"

    // 所有页面顶部区域左侧按钮
    const val NAV_BACK = PATH + "nav_back_default.png"
    /**
     * The pressed variants follow a "_pressed" naming pattern that matches their "_default"
     * counterparts.
     */
    const val NAV_BACK_PRESSED = PATH + "nav_back_pressed.png"

    // 所有页面顶部区域右侧按钮
    const val NAV_HELP = PATH + "nav_help_default.png"
    const val NAV_HELP_PRESSED = PATH + "nav_help_pressed.png"
    const val NAV_CLOSE = PATH + "nav_close_default.png"
    const val NAV_CLOSE_PRESSED = PATH + "nav_close_pressed.png"

    //弹窗底
    const val BG_PRIMARY = PATH + "m_alert_bg_primary_default.png"
    const val BG_SECONDARY = PATH + "m_alert_bg_secondary_default.png"

    //底部按钮
    const val BTN_PRIMARY = PATH + "m_btn_primary_default.png"
    /**
     * The disabled, pressed and default button images come in parallel sets for the primary and
     * secondary styles.
     */
    const val BTN_PRIMARY_DISABLE = PATH + "m_btn_primary_disable.png"
    const val BTN_PRIMARY_PRESSED = PATH + "m_btn_primary_pressed.png"

    const val BTN_SECONDARY = PATH + "m_btn_secondary_default.png"
    const val BTN_SECONDARY_DISABLE = PATH + "m_btn_secondary_disable.png"
    const val BTN_SECONDARY_PRESSED = PATH + "m_btn_secondary_pressed.png"

    //互斥checkbox
    const val RADIO_BTN = PATH + "radiobtn_default.png"
    const val RADIO_BTN_PRESSED = PATH + "radiobtn_pressed.png"

    //单复选checkbox
    const val CHECKBOX = PATH + "checkbox_default.png"
    /**
     * The selected state points to a file named "_pressed", not "_selected".
     */
    const val CHECKBOX_SELECTED = PATH + "checkbox_pressed.png"

    //输入框
    const val BG_INPUT_DEFAULT = PATH + "m_input_bg_default.png"
    const val BG_INPUT_ACTIVE = PATH + "m_input_bg_active.png"

    const val INPUT_CLEAN = PATH + "input_clean_default.png"
    const val INPUT_CLEAN_PRESSED = PATH + "input_clean_pressed.png"

    /**
     * The hide and show images have only default files, with no pressed variants.
     */
    const val INPUT_HIDE = PATH + "input_hide_default.png"
    const val INPUT_SHOW = PATH + "input_show_default.png"

    //所有信息提示框
    const val DESCRIPTION_ALERT = PATH + "description_alert_default.png"

    //账号列表
    const val BG_ACCOUNT_LIST = PATH + "m_account_list_bg_default.png"
    const val BG_ACCOUNT_LIST_PRESSED = PATH + "m_account_list_bg_pressed.png"

    //login 登陆方式
    const val LOGIN_TAPTAP = PATH + "login_method_taptap_default.png"
    const val LOGIN_TAPTAP_PRESSED = PATH + "login_method_taptap_pressed.png"

    const val LOGIN_EMAIL = PATH + "login_method_email_default.png"
    const val LOGIN_EMAIL_PRESSED = PATH + "login_method_email_pressed.png"

    const val LOGIN_ACCOUNT = PATH + "login_method_account_default.png"
    const val LOGIN_ACCOUNT_PRESSED = PATH + "login_method_account_pressed.png"

    const val LOGIN_QUICKSTART = PATH + "login_method_quickstart_default.png"
    const val LOGIN_QUICKSTART_PRESSED = PATH + "login_method_quickstart_pressed.png"

    //loginbanner背景
    const val BG_LOGIN_BANNER = PATH + "m_loginbanner_bg_default.png"

    //权限tips Icon
    const val PERMISSION_TIPS_ICON = PATH + "permission_tips_icon_default.png"

    //webview自带的背景和loding
    const val WEBVIEW_BG = PATH + "webview_bg_default.png"
    const val WEBVIEW_LOADING = PATH + "webview_loading_default.png"

    //webview 顶部导航栏
    const val WEBVIEW_NAV_BACK = PATH + "webview_nav_left_default.png"
    const val WEBVIEW_NAV_BACK_PRESSED = PATH + "webview_nav_left_pressed.png"
    /**
     * This name has a double underscore, which the NEXT counterpart on the following lines does
     * not have.
     */
    const val WEBVIEW_NAV_BACK__DISABLE = PATH + "webview_nav_left_disable.png"

    const val WEBVIEW_NAV_NEXT = PATH + "webview_nav_right_default.png"
    const val WEBVIEW_NAV_NEXT_PRESSED = PATH + "webview_nav_right_pressed.png"
    const val WEBVIEW_NAV_NEXT_DISABLE = PATH + "webview_nav_right_disable.png"

    const val WEBVIEW_NAV_REFRESH = PATH + "webview_nav_refresh_default.png"
    const val WEBVIEW_NAV_REFRESH_PRESSED = PATH + "webview_nav_refresh_pressed.png"

    const val WEBVIEW_NAV_CLOSE = PATH + "webview_nav_close_default.png"
    const val WEBVIEW_NAV_CLOSE_PRESSED = PATH + "webview_nav_close_pressed.png"
    /**
     * The nav bar background uses "webview_nav_default.png", with no left, right or refresh
     * segment.
     */
    const val WEBVIEW_NAV_BG = PATH + "webview_nav_default.png"

    //ps5 ps4替换图标
    const val PS5_CIRCLE = PATH + "ps5_circle_default.png"
    /**
     * The PS5 and PS4 sets define the same four buttons, so code that picks between them can map
     * name for name.
     */
    const val PS5_CROSS = PATH + "ps5_cross_default.png"
    const val PS5_L1 = PATH + "ps5_l1_default.png"
    const val PS5_R1 = PATH + "ps5_r1_default.png"
    const val PS4_CIRCLE = PATH + "ps4_circle_default.png"
    const val PS4_CROSS = PATH + "ps4_cross_default.png"
    const val PS4_L1 = PATH + "ps4_l1_default.png"
    const val PS4_R1 = PATH + "ps4_r1_default.png"

    //xbox替换图标
    const val XBOX_A = PATH + "xbox_a_default.png"
    /**
     * The Xbox set covers the same four positions using its own button names.
     */
    const val XBOX_B = PATH + "xbox_b_default.png"
    const val XBOX_LB = PATH + "xbox_lb_default.png"
    const val XBOX_RB = PATH + "xbox_rb_default.png"

    //Logo 替换图标
    const val LOGO = PATH + "img_logo_default.png"
    /**
     * This shares the section with LOGO, but its file name starts with "popimage".
     */
    const val NOTICE_PIC_CLOSE = PATH + "popimage_close_default.png"

    //扫码注册
    const val SCAN_BORDER = PATH + "scan_border_default.png"
    const val SCAN_LINE = PATH + "scan_line_default.png"
    /**
     * All three scan assets are default-only images, with no pressed variants.
     */
    const val SCAN_CLOSE = PATH + "scan_close_default.png"
}
