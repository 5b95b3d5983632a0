/*
 * Event-name strings for notice tracking; every value begins with notice_, whatever the constant
 * itself is called.
 */
package com.torvinor.module.notice.h5log

object NoticeH5LogConstFunction {

    //小红点变化
    const val NOTICE_RED_POINT_CHANGE = "notice_red_point_change"

    //重要公告红点变化
    const val NOTICE_IMPORTANT_RED_POINT_CHANGE = "notice_important_red_point_change"

    //webview 页面加载超时
    const val NOTICE_LOADING_OVER_TIME = "notice_webview_load_over_time"

    /**
     * The value is the constant's name in lowercase, as with the two red-point events.
     */
    const val NOTICE_PASS_THROUGH = "notice_pass_through"

    //图片点击
    const val PIC_CLICK = "notice_pic_click"

    //图片素材下载完成
    const val PIC_DOWNLOAD_FINISHED = "notice_pic_download_finished"
}
