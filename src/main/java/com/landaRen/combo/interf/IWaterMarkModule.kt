package com.landaren.combo.interf

import android.app.Activity
import android.graphics.Bitmap

/**
 * Config and the enable switch arrive from the game as nullable strings, so both may be null or
 * fail to parse.
 */
interface IWaterMarkModule : IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * 游戏传入的水印配置获取回调
     */
    fun callerSetConfig(config: String?)

    /**
     * 游戏传入是否需要显示水印的开关
     * @param enable true需要水印，false不需要水印
     */
    fun callerSetEnable(enable: String?)

    /**
     * 主动请求水印
     * @param width 需要的水印图宽度
     * @param height 需要的水印图高度
     * @param timeout 超时时间
     * @param callback 带结果的回调
     */
    fun requestWatermarkWithSpecialRation(
        width: Int,
        height: Int,
        timeout: Int = 30,
        callback: WatermarkBitmapCallBack
    )

    fun setGameActivity(activity: Activity)

    interface WatermarkBitmapCallBack {
        fun onSuccess(bitmap: Bitmap)
        fun onFailed(code: Int, message: String)
    }

}
