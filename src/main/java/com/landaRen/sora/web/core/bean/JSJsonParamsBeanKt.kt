/*
 * Turns a request's loose payload or data into a typed object by serializing it to JSON with the
 * shared Gson and parsing that JSON back as the given class.
 */
@file:JvmName("JSJsonParamsBeanKt")

package com.landaren.sora.web.core.bean

import com.landaren.platform.utilities.JsonHelper

fun <T> JSJsonParamsBean.toPayloadBean(clazz : Class<T>) : T {
    //payload优先，为空时取data，两者都为空时：目标为String用空字符串，否则用空对象
    return JsonHelper.gson.fromJson(
        JsonHelper.gson.toJson(
            payload ?: data ?: if (clazz == String::class.java) "" else emptyMap<String, Any>()
        ),
        clazz
    )
}
