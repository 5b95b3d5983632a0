/*
 * Base URLs per environment for the login API and the shared-resource CDN, and log upload hosts
 * for production and development only.
 */
package com.landaren.platform.account.sdk.constant

/**
 * Login hosts have no trailing slash, while both report hosts and CDN_BASE_URL_DEV end in one, so
 * paths must be joined differently. PRE, PTS and UE each use a single host for both login and CDN.
 */
internal object SDKHost {

    // 生产环境
    const val LOGIN_BASE_URL_PRODUCT = "https://passport-api.account.example"

    // 共享资源CDN
    const val CDN_BASE_URL_PRODUCT = "https://passport-api-static.account.example"

    // 用户中心 日志上报
    const val REPORT_BASE_URL_PRODUCT = "https://log-upload-v6.account.example/loginsdk/"

    // 沙盒环境
    const val LOGIN_BASE_URL_SANDBOX = "https://sandbox-sdk.account.example"

    // 共享资源CDN
    const val CDN_BASE_URL_SANDBOX = "https://sandbox-sdk-static.account.example"

    // 开发环境
    const val LOGIN_BASE_URL_DEV = "https://devapi-takumi.account.example"

    // 共享资源CDN
    const val CDN_BASE_URL_DEV = "https://devapi-static.account.example/takumi/"

    // 用户中心 日志上报
    const val REPORT_BASE_URL_DEV = "https://devlog-upload.account.example/client/event/"

    // 准生产PRE环境
    const val LOGIN_BASE_URL_PRE = "https://pre-passport-api.account.example"

    // 共享资源CDN
    const val CDN_BASE_URL_PRE = "https://pre-passport-api.account.example"

    // 正式PTS环境
    const val LOGIN_BASE_URL_PTS = "https://ptsapi-takumi.account.example"

    // 共享资源CDN
    const val CDN_BASE_URL_PTS = "https://ptsapi-takumi.account.example"

    // UE-account环境
    const val LOGIN_BASE_URL_UE = "https://ue-account.account.example"

    // 共享资源CDN
    const val CDN_BASE_URL_UE = "https://ue-account.account.example"
}
