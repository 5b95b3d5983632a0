/*
 * WebViews are loaded with an activity, url and name, then shown and closed by that same name.
 * load defaults userAgent to empty and the result listener to null. When given, the listener
 * receives a JSON string. User agent text can be added per name or globally. Most joypad setters
 * take nullable strings.
 */
package com.landaren.combo.interf

import android.app.Activity

/**
 * 通用活动模块
 */
interface IWebViewModule : IComboModuleInterfaceRoot {

    /**
     * 加载WebView
     */
    fun load(
        activity: Activity,
        url: String,
        name: String,
        userAgent: String = "",
        uniWebViewListener: ((resultJson: String) -> Unit)? = null
    )

    /**
     * 显示WebView
     */
    fun show(name: String)

    /**
     * 关闭WebView
     */
    fun close(name: String)

    /**
     * 给UA追加自定义字段
     */
    fun appendUserAgent(name: String, content: String)

    /**
     * 给全局UA追加自定义字段
     */
    fun appendGlobalUserAgent(name: String)

    /**
     * 是否可用内置WebView打开
     */
    fun canOpenUseInnerWebView(activityId: String?): Boolean

    // 云游戏内置浏览器虚拟滚轮

    /**
     * 设置虚拟手柄类型
     */
    fun setJoYPadType(joyPadType: String?)

    /**
     * 设置虚拟手柄开关
     */
    fun setJoYPadEnable(joyPadEnable: String?)

    /**
     * 设置手柄功能映射
     */
    fun setJoYPadExchange(joyPadExchange: String?)

    /**
     * 设置手柄关闭按钮
     */
    fun setJoYPadCloseButtonType(joyPadCloseBtn: String?)

    /**
     * Unlike the other joypad setters, this one takes a non-null Boolean.
     */
    fun setJoYPadCloseEnable(joyPadCloseEnable: Boolean)

    /**
     * Returns the runtime memory figure as a String, not a number.
     */
    fun getRuntimeMem(): String

    fun beginTest()
}
