package com.landaren.combo.upload.cn

import com.landaren.combo.upload.ByteWrapper
import com.landaren.combo.upload.UploadInterface

/**
 * Stand-in for the Aliyun OSS (CN) upload module, which this build does not bundle (it wraps the vendor's
 * storage SDK). Every upload answers unsuccessful.
 */
class OSSUploader : UploadInterface {
    override fun initUpload(
        keyId: String,
        secret: String,
        token: String,
        endPoint: String,
        bucket: String,
        retryCount: Int
    ) {}

    override fun uploadBuffer(taskId: Int, buffer: ByteWrapper, fileId: String): String =
        buildReturnJson(taskId, false, fileId, "uploader not available")

    override fun uploadFile(taskId: Int, filePath: String, fileId: String): String =
        buildReturnJson(taskId, false, fileId, "uploader not available")
}
