package com.landaren.sdk.rennotro.internal.config

/**
 *
 * RennoTro 数据上传环境配置
 */
enum class RennoTroInnerEnv(val envHost: String) {
    /**
     * 线上环境(国内)
     */
    PROD("https://sdk-log-upload.example/sdk/dataUpload"),

    /**
     *  线上环境(海外)
     */
    PROD_OS("https://sdk-log-upload-os.example/sdk/dataUpload")

}
