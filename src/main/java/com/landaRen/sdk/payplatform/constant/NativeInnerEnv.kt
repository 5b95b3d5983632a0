/*
 * Holds connection settings for eight deployment environments: API base URL, checkout page URL
 * template, log upload URL, environment label and order page URL template. Both h5Url and qrUrl
 * contain one %s placeholder that must be filled by String.format before use, or the literal %s
 * stays in the path. Entries reuse values: DEV and PRESS_TEST differ only in envName, as do PROD
 * and HOT_FIX, so only envName tells those pairs apart. BETA uses PRE's API domain, while BETA_PRE
 * uses PROD's.
 */
package com.landaren.sdk.payplatform.constant

/**
 * Every entry passes all five values by position, so the parameter order (domain, h5Url,
 * dataUploadUrl, envName, qrUrl) must not change. The empty-string defaults apply only to entries
 * that omit arguments, and none here do.
 */
internal enum class NativeInnerEnv(
    val domain: String = "",
    val h5Url: String = "",
    val dataUploadUrl: String = "",
    val envName: String = "",
    val qrUrl: String = "",
) {
    /**生产环境*/
    PROD(
        "https://api-payment.paysdk.example/plutus/api/v2/",
        "https://sdk.paysdk.example/%s/payment/platform/checkout-shell/index.html",
        "https://sdk-log-upload.paysdk.example/sdk/",
        "prod_cn",
        "https://pay.paysdk.example/%s/payment/platform/checkout-order/index.html",
    ),

    /**沙箱环境*/
    SANDBOX(
        "https://sandbox-sdk.paysdk.example/plutus/api/v2/",
        "https://sdk-test.paysdk.example/%s/sandbox/payment/platform/checkout-shell/index.html",
        "https://devlog-upload.paysdk.example/client/event/",
        "sandbox_cn",
        "https://pay.paysdk.example/%s/sandbox/payment/platform/checkout-order/index.html",
    ),

    /**预生产环境*/
    PRE(
        "https://preapi-payment.paysdk.example/plutus/api/v2/",
        "https://sdk.paysdk.example/%s/pre/payment/platform/checkout-shell/index.html",
        "https://sdk-log-upload.paysdk.example/sdk/",
        "prod_cn_pre",
        "https://pay.paysdk.example/%s/pre/payment/platform/checkout-order/index.html",
    ),

    /**测试*/
    DEV(
        "https://devapi-takumi.paysdk.example/plutus/api/v2/",
        "https://sdk-test.paysdk.example/%s/test/payment/platform/checkout-shell/index.html",
        "https://devlog-upload.paysdk.example/client/event/",
        "test_cn",
        "https://pay.paysdk.example/%s/test/payment/platform/checkout-order/index.html",
    ),

    /**压测*/
    PRESS_TEST(
        "https://devapi-takumi.paysdk.example/plutus/api/v2/",
        "https://sdk-test.paysdk.example/%s/test/payment/platform/checkout-shell/index.html",
        "https://devlog-upload.paysdk.example/client/event/",
        "pet_cn",
        "https://pay.paysdk.example/%s/test/payment/platform/checkout-order/index.html",
    ),

    /**灰度环境*/
    BETA(
        "https://preapi-payment.paysdk.example/plutus/api/v2/",
        "https://sdk.paysdk.example/%s/beta/payment/platform/checkout-shell/index.html",
        "https://sdk-log-upload.paysdk.example/sdk/",
        "beta_cn",
        "https://pay.paysdk.example/%s/beta/payment/platform/checkout-order/index.html",
    ),

    /**灰度环境*/
    BETA_PRE(
        "https://api-payment.paysdk.example/plutus/api/v2/",
        "https://sdk.paysdk.example/%s/beta/payment/platform/checkout-shell/index.html",
        "https://sdk-log-upload.paysdk.example/sdk/",
        "beta_cn_pre",
        "https://pay.paysdk.example/%s/beta/payment/platform/checkout-order/index.html",
    ),

    /**
     * 热更测试
     */
    HOT_FIX(
        "https://api-payment.paysdk.example/plutus/api/v2/",
        "https://sdk.paysdk.example/%s/payment/platform/checkout-shell/index.html",
        "https://sdk-log-upload.paysdk.example/sdk/",
        "hotfix_cn",
        "https://pay.paysdk.example/%s/payment/platform/checkout-order/index.html",
    )
}
