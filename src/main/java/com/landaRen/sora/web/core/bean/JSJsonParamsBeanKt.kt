@file:JvmName("JSJsonParamsBeanKt")

package com.landaren.sora.web.core.bean

import com.landaren.platform.utilities.JsonHelper

fun <T> JSJsonParamsBean.toPayloadBean(clazz : Class<T>) : T {
    //payload优先，为空时取data，两者都为空时用空字符串
    return JsonHelper.gson.fromJson(
        JsonHelper.gson.toJson(
            payload ?: data ?: ""
        ),
        clazz
    )
}
