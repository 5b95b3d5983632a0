package com.landaRen.sdk.webview.constants

object UniWebViewMessage {

    const val UNMUTEBGM = "uniwebview://unmutebgm"//恢复bgm声音
}
