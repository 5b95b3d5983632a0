/*
 * Serializable response model holding one string identifier, decoded by kotlinx.serialization.
 */
package com.taptap.sdk.gid.data.response

import kotlinx.serialization.Serializable

@Serializable
internal data class Gid(
    val id: String
)
