/*
 * Declares what a storage uploader must provide: take credentials, endpoint, bucket and retry
 * count once, then upload a byte buffer or a file. Each upload reports its outcome as a JSON
 * string.
 */
package com.landaren.combo.upload

import org.json.JSONObject

interface UploadInterface {

    fun initUpload(
        keyId: String,
        secret: String,
        token: String,
        endPoint: String,
        bucket: String,
        retryCount: Int
    )

    /**
     *
     * @param[taskId] 任务ID
     * @param[buffer] 上传字节
     * @param[fileId] 无论什么情况都不为空
     * @return[String] task_id,是否成功,file_id,错误信息
     **/
    fun uploadBuffer(taskId: Int, buffer: ByteWrapper, fileId: String): String

    /**
     *
     * @param[taskId] 任务ID
     * @param[filePath] 文件路径
     * @param[fileId] 无论什么情况都不为空
     * @return[String] task_id,是否成功,file_id,错误信息
     **/
    fun uploadFile(taskId: Int, filePath: String, fileId: String): String

    /**
     * Default method that implementations can use to build that result; for example (3, false,
     * "f1", "timeout") gives {"task_id":3,"success":false,"file_id":"f1","error_msg":"timeout"}.
     */
    fun buildReturnJson(
        taskId: Int,
        isSuccess: Boolean,
        fileId: String,
        errorMsg: String
    ): String {
        return JSONObject().apply {
            put("task_id", taskId)
            put("success", isSuccess)
            put("file_id", fileId)
            put("error_msg", errorMsg)
        }.toString()
    }

}
