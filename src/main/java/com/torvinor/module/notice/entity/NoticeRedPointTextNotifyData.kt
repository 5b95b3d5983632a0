package com.torvinor.module.notice.entity

/**
 * 红点变化结构体
 */
data class NoticeRedPointTextNotifyData(
    val retcode: Int,
    val text: String
)
