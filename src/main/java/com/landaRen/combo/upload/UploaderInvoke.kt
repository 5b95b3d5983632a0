/*
 * Exposes static upload entry points that forward to one UploadInterface, chosen on first use:
 * AWSUploader when the current config's isOversea() is true, OSSUploader otherwise. If
 * constructing that class throws NoClassDefFoundError, the invoker stays null. In that case
 * initUploader does nothing and both upload methods return null.
 */
package com.landaren.combo.upload

import androidx.annotation.Keep
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.upload.cn.OSSUploader
import com.landaren.combo.upload.os.AWSUploader

@Keep
object UploaderInvoke {
    /**
     * lazy computes this once and caches even a null result, so a missing uploader class is not
     * tried again.
     */
    private val realInvoker: UploadInterface? by lazy {
        if (ConfigCenter.currentConfig().isOversea()) {
            try {
                /**
                 * 使用[com.landaren.combo.upload.os.AWSUploader]
                 * 防止 NoClassDefFoundError
                 * */
                AWSUploader()
            } catch (e: NoClassDefFoundError) {
                null
            }
        } else {
            try {
                OSSUploader()
            } catch (e: NoClassDefFoundError) {
                null
            }
        }
    }

    @JvmStatic
    fun initUploader(
        keyId: String,
        secret: String,
        token: String,
        endPoint: String,
        bucket: String,
        retryCount: Int
    ) {
        realInvoker?.initUpload(keyId, secret, token, endPoint, bucket, retryCount)
    }

    @JvmStatic
    fun uploadBuffer(taskId: Int, buffer: ByteWrapper, fileId: String): String? {
        return realInvoker?.uploadBuffer(taskId, buffer, fileId)
    }

    @JvmStatic
    fun uploadFile(taskId: Int, filePath: String, fileId: String): String? {
        return realInvoker?.uploadFile(taskId, filePath, fileId)
    }
}
