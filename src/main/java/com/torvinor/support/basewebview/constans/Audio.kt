/*
 * Holds asset paths for navigation click sounds under one folder; refresh, next and back share one
 * file, close another.
 */
package com.torvinor.support.basewebview.constans

object Audio {
    const val PATH = "sdk/audio/"
    const val WEBVIEW_NAV_REFRESH_AUDIO = "${PATH}webview_common_btn_click.mp3"
    const val WEBVIEW_NAV_NEXT_AUDIO = "${PATH}webview_common_btn_click.mp3"
    const val WEBVIEW_NAV_BACK_AUDIO = "${PATH}webview_common_btn_click.mp3"
    const val WEBVIEW_NAV_CLOSE_AUDIO = "${PATH}webview_close_btn_click.mp3"
}
