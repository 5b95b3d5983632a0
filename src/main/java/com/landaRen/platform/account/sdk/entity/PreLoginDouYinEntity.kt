/*
 * Holds a nullable mobile value; unlike its sibling entities, it has no Gson name annotations.
 */
package com.landaren.platform.account.sdk.entity

data class PreLoginDouYinEntity(
    val mobile: String?,
)
