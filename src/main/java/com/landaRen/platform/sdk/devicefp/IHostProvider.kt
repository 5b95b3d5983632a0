/*
 * Exposes a host string and an Env value that can be read and written.
 */
package com.landaren.platform.sdk.devicefp

interface IHostProvider {
    fun getHost(): String
    var env: Env
}
