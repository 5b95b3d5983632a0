/*
 * Supplies the data-service base URL that matches the env set on this object; callers assign env
 * before asking for the host, and until then it stays DEV.
 */
package com.landaren.platform.sdk.devicefp.cn

import android.util.Log
import com.landaren.platform.sdk.devicefp.Env
import com.landaren.platform.sdk.devicefp.IHostProvider

object CnNetHost : IHostProvider {
    override var env: Env = Env.DEV

    private const val LOG_TAG = "CnNetHostLog"
    // dev环境
    private const val DEV_HOST = "https://dev-data.example"
    // pts环境
    private const val PTS_HOST = "https://pts-data.example"
    // pre环境
    private const val PRE_HOST = "https://pre-data.example"
    // 正式环境
    private const val RELEASE_HOST = "https://release-data.example"

    override fun getHost(): String {
        // Env values other than the four listed are logged as errors and fall back to the dev
        // host.
        when (env) {
            Env.DEV -> return DEV_HOST
            Env.PTS -> return PTS_HOST
            Env.PRE -> return PRE_HOST
            Env.RELEASE -> return RELEASE_HOST
            else -> {
                Log.e(LOG_TAG, "Unrecognised env: ${env.name}, use dev instead")
            }
        }
        return DEV_HOST
    }
}
