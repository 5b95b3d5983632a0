package com.landaren.combo.interf

import android.app.Application

/**
 * 所有模块的根接口，包含SDK的基础函数。
 */
interface IComboModuleInterfaceRoot {
    /**
     * 初始化，会传入当前的Context
     * @param context
     */
    fun init(context: Application)

    /**
     * 设置当前的SDK环境
     * @param env 当前的SDK环境
     */
    fun setEnvironment(env: Int)

    /**
     * 接口透传当前的游戏地区，如：zh-cn、de-de等
     * @param lang 当前游戏地区
     */
    fun setLanguage(lang: String)
}
