package com.torvinor.module.share.sora

/**
 * All three codes are negative, reported to the front end as their comments say.
 */
object ShareResult {
    val SHARE_SHARE_FAILED = -1//通知前端分享失败
    val SHARE_SHARE_CANCEL = -2//通知前端 取消分享
    val SHARE_SHARE_NOT_INSTALLED = -3//通知前端 分享平台 未安装
}
