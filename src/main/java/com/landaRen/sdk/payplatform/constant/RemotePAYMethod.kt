package com.landaren.sdk.payplatform.constant

/**
 * 支付渠道（pay plat）与支付方式（pay type）的组合，由 RemoteRepository.getPayMethod 得出。
 */
enum class RemotePAYMethod {
    ALI_ALIPAY,
    ALI_PCREDIT,
    WECHAT_WECHAT,
    UMS_WECHAT,
    UMS_ALIPAY,
    UMS_UNIONPAY
}
