/*
 * Groups the notice module's fixed values into nested objects: event names, string keys, one
 * config number and callback return codes. All of them are compile-time constants, so each use
 * site inlines the value.
 */
package com.torvinor.module.notice.constants

internal object NoticeConst {

    object NotifyEvent {
        const val UNI_WEBVIEW = "uniwebview"
        const val NOTICE_RED_POINT = "notice_red_point"
        const val NOTICE_RED_POINT_TEXT = "notice_red_point_text"
        const val NOTICE_IMPORTANT_RED_POINT = "notice_important_red_point"
        const val NOTICE_LOGOUT_RED_POINT = "notice_logout_red_point"
        const val BEFORE_HIDE_NOTICE = "before_hide_notice"
        const val NOTICE_POP_IMAGE = "notice_pop_image"
        const val SHOW_POP_NOTICE = "show_pop_notice"
    }

    object Key {
        const val NOTICE_PRELOAD_DISABLE = "notice_preload_disable"
        const val NOTICE_PRE_NAME = "combo_sdk_pic_notice_no_interruptions"
        const val RED_POINT_TEXT_ENABLE = "enable_red_point_text"
        /**
         * Unlike the plain keys around them, these two are full URLs with a scheme, not bare
         * names.
         */
        const val UNI_WEBVIEW_GAME_GOTO = "uniwebview://gamegoto"
        const val UNI_WEBVIEW_PIC_CLOSE = "uniwebview://notice_pic_close"
        const val ENABLE_LOGOUT_ANN_RED_POINT =
            "enable_logout_ann_redpoint" // 控制退游状态公告小红点开关

        const val URL = "url"

        const val AUTH_APPID = "auth_appid"

        const val NO_INTERRUPTIONS = "no_interruptions"

        const val ANDROID = "android"
    }

    object Config {
        const val NO_INTERRUPTIONS_MODE = 3
    }

    /**
     * Success is 0 and failure is -1, so any other value matches neither constant.
     */
    object CallbackRetCode {
        const val SUCCESS = 0
        const val FAILED = -1
    }
}
