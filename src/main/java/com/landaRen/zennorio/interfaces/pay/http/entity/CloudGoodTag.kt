/*
 * Two constants with no fields or behaviour; COMMON_TAG has ordinal 0.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

enum class CloudGoodTag {
    COMMON_TAG,

    SPRING_FES_TAG,
}
