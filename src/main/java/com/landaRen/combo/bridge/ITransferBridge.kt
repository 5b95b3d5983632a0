package com.landaren.combo.bridge

import android.app.Activity

/**
 * @desc :
 * 桥接接口
 */
interface ITransferBridge {

    /**
     * 初始化
     */
    fun init(activity: Activity)

    /**
     * 获得当前Activity
     */
    fun currentActivity(): Activity?

    /**
     * 发送消息
     */
    fun sendMessage(gameObject: String, funcName: String, message: String)
}
