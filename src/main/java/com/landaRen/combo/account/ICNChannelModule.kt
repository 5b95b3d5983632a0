package com.landaren.combo.account

import java.util.HashMap
import org.json.JSONObject

interface ICNChannelModule  {

    /**
     * 检查并初始化云游戏子渠道
     * @param successAction 初始化成功回调
     * @param failedAction 初始化失败回调
     */
    fun checkAndInitCloudSubChannel(successAction: () -> Unit, failedAction: (() -> Unit)?)

    /**
     * 查询云游戏防沉迷
     * @param callback 结果回调
     */
    fun checkAntiAddiction(callback: IAntiAddictionCallback)

    /**
     * 防沉迷间隔时间
     */
    fun antiAddictionIntervalTime(): Long

    /**
     * 获取二维码 raw data
     * @return qr_code_raw_data_map
     */
    fun getQrCodeRawData(): HashMap<String, Any>

    /**
     * onSuccess receives the raw result JSON; onFailed pairs an error code with its exception.
     */
    interface IAntiAddictionCallback {
        fun onSuccess(json: JSONObject)

        fun onFailed(errorCode: Int, e: Exception)
    }
}
