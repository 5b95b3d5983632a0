/*
 * Describes one dispatch server: address, port, adapter path, game path and game id.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

@Keep
data class WelinkDispatchServer(
    val ip: String,
    val port: Int,
    val adapter_path: String,
    val game_path: String,
    val game_id: String
)
