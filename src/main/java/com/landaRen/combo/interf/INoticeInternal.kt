/*
 * Adds internal notice hooks: a logout notice and raw-string setters for URLs, volume, server ID,
 * level and picture switch.
 */
package com.landaren.combo.interf

/**
 * 首页公告相关的接口扩展。
 */
interface INoticeInternal : INoticeModule {
    // 告诉调用者用户登出了。
    fun logout()
    fun setUrls(params: String?)
    fun setVolume(params: String?)
    fun setServerID(params: String?)
    fun levelUp(params: String?)
    fun setPicSwitch(params: String?)
}
