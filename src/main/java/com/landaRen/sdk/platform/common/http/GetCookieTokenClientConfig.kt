/*
 * This single shared instance changes an OkHttpClient.Builder in place, setting 20-second connect
 * and whole-call timeouts, and returns that same builder.
 */
package com.landaRen.sdk.platform.common.http

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object GetCookieTokenClientConfig :
        Function1<OkHttpClient.Builder, OkHttpClient.Builder> {
    override fun invoke(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        builder.connectTimeout(20, TimeUnit.SECONDS)
        return builder.callTimeout(20, TimeUnit.SECONDS)
    }
}
