/*
 * Maps an environment to one of four base hosts and builds the batch upload URL with the topic as
 * a query parameter.
 */
package com.landaren.platform.h5log.sdk

/**
 * The primary constructor leaves host and topic unset, so reading url from an instance built with
 * it throws.
 */
internal class H5logHost() {
    private val H5LOG_CHINA = "https://h5log-api-dualstack.example/"
    private val H5LOG_DEV = "https://testing-h5log-api-dualstack.example/"
    private val H5LOG_OS = "https://minor-api-os.example/"
    private val H5LOG_DEV_OS = "https://devapi-os.example/"
    private lateinit var host: String
    private lateinit var topic: String

    constructor(env: H5LogEnv, groupTopic: H5LogTopic) : this() {
        host = when (env) {
            H5LogEnv.PRODUCT_CN -> H5LOG_CHINA
            H5LogEnv.DEV_CN -> H5LOG_DEV
            H5LogEnv.PRODUCT_OS -> H5LOG_OS
            H5LogEnv.DEV_OS -> H5LOG_DEV_OS
        }
        topic = groupTopic.value
    }

    /**
     * Each host ends with a slash, so the path is appended directly; H5LOG_SDK yields the query
     * topic=plat_explog_sdk_v2.
     */
    val url: String
        get() = "${host}common/h5log/log/batch?topic=${topic}"
}
