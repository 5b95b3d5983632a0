package com.torvinor.module.watermark

/**
 * Answer to WatermarkBridgeForUnity.requestWatermarkWithSpecialRation: PNG bytes or a failure code.
 */
interface WatermarkBridgeCallBack {
    fun onSuccess(wrapper: WatermarkByteArrayBridgeWrapper)
    fun onFailed(code: Int, message: String)
}
