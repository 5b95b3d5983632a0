package app.analytics

/**
 * Values mix camelCase and lowercase, so each string must be used exactly as written.
 */
object EventKeys {
    const val who = "who"
    //订单ID Transaction ID
    const val transactionId = "transactionId"
    //货币数量（订单金额）
    const val currencyAmount = "currencyAmount"
    //货币类型
    const val currencyType = "currencytype"
    //事件名称
    const val eventName = "event_name"
    //是否是默认事件
    const val isDefaultEvent = "isdefaultevent"
    //设备指纹 device fingerprint
    const val deviceFingerprint = "device_fp"
}
