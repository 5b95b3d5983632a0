package weltelor

import android.graphics.Bitmap

/**
 * Receives the result of genWelteLor: a bitmap, or a message and negative code.
 */
interface WelteLorCallback {
    /**
     * rune mark 图片下载成功
     * bitmap 含rune mark 的图片
     */
    fun onBitmapLoaded(bitmap: Bitmap)

    /**
     * rune mark 获取失败
     * message 错误信息
     * code 错误码
     */
    fun onError(message: String, code: Int)


}
