package com.landaren.sdk.payplatform.caller

import com.landaren.sdk.payplatform.enum_.PayFromType

/**
 * @Desc: 自定义支付信息
 */

data class CustomPayInfo(
    val payFromType: String = PayFromType.GAME.value,
    val game: String? = null,
    val region: String? = null,
    val clientType: String? = null
)
