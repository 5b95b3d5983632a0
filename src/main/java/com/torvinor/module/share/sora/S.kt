/*
 * String keys for the share permission and go-to-settings tips.
 */
package com.torvinor.module.share.sora

/**
 * 分享相关tips
 */
object S {
    const val TIPS_SHARE_PERMISSION = "tips_share_permission"
    const val TIPS_SHARE_GOTO_SETTING = "tips_share_goto_setting"
}
