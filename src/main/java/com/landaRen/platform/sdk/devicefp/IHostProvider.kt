package com.landaren.platform.sdk.devicefp

/**
 * Reports the request host and the current Env value.
 */
interface IHostProvider {
    fun getHost(): String
    fun getEnv(): Env
    fun setEnv(env: Env)
}
