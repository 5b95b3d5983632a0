/*
 * Hooks a module receives: init with the application and context, then language, environment and
 * game lifecycle events.
 */
package com.landaren.combo.extern.api

import android.app.Application

interface IComboExternInterface {
    //初始化
    fun init(context: Application, comboExternContext: IComboExternContext)

    //设置语言
    fun setLanguage(lang: String)

    //设置环境
    fun setEnvironment(env: Int)

    //当前进入游戏
    fun onGameEnter(userId: String, region: String)

    //游戏初始化结束
    fun onGameInitSuccess()

    //游戏开始初始化
    fun onGameInitStart()

    //游戏重连
    fun onGameReconnection()

    //退出游戏
    fun onGameExit()
}
