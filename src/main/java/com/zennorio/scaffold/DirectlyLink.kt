/*
 * Immutable value holder that groups an on/off flag, an IP and port, two config and path strings,
 * and a client IP.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class DirectlyLink(val enable: Boolean,
                        val ip: String,
                        val port: Int,
                        val gameCfg: String,
                        val gamePath: String,
                        val clientIp: String)
