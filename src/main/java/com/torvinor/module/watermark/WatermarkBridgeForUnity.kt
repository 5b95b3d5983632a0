/*
 * Passes a Unity request for a watermark of a given size to WatermarkHandler and relays the result
 * through WatermarkBridgeCallBack. A performance action starts before the request and ends in
 * whichever callback fires, marked FAILURE or DEFAULT. On success the bitmap is encoded as PNG
 * bytes and wrapped for the caller; on failure the code is folded into -2 or -1, with the raw code
 * appended to the message.
 */
package com.torvinor.module.watermark

import android.graphics.Bitmap
import annotation.InternalApi
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IWaterMarkModule
import java.io.ByteArrayOutputStream

/**
 *
 * 给Unity提供的调用接口
 */
object WatermarkBridgeForUnity {

    /**
     * 根据所需大小获取水印图片，成功时以PNG字节数组回调
     * 错误码-10006和-2统一回调为-2，其余错误回调为-1，原始错误码附在消息后面
     */
    @JvmStatic
    @InternalApi
    fun requestWatermarkWithSpecialRation(width: Int,
        height: Int,
        timeout: Int = 30,
        callback: WatermarkBridgeCallBack) {

        val performanceModule = ComboInternal.performanceModule()
        performanceModule?.onActionStart("SET_WATER_MARK", "LOCAL")
        WatermarkHandler.requestWatermarkWithSpecialRatio(width, height, timeout, object : IWaterMarkModule.WatermarkBitmapCallBack {
            override fun onFailed(code: Int, message: String) {
                // For example, raw code -10006 arrives as -2 with a message ending "|raw
                // code:-10006", while 5 arrives as -1.
                if (code == -10006 || code == Const.COMBO_WATER_MARK_CLIENT_CLOSE) {
                    callback.onFailed(Const.COMBO_WATER_MARK_CLIENT_CLOSE, "$message|raw code:$code")
                } else {
                    callback.onFailed(-1, "$message|raw code:$code")
                }
                val performanceModule = ComboInternal.performanceModule()
                performanceModule?.onActionEnd("SET_WATER_MARK", "FAILURE")
            }

            override fun onSuccess(bitmap: Bitmap) {
                val stream = ByteArrayOutputStream()
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                val byteArray = stream.toByteArray() // 这个是byte[]，是byte数组
                stream.close()
                callback.onSuccess(WatermarkByteArrayBridgeWrapper().apply {
                    bytes = byteArray
                })
                val performanceModule = ComboInternal.performanceModule()
                performanceModule?.onActionEnd("SET_WATER_MARK", "DEFAULT")
            }
        })
    }

}
