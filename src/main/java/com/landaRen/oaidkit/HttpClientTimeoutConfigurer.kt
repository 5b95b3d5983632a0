/*
 * Caps each whole OkHttp call, from connecting through reading the body, at 30 seconds; @JvmField
 * exposes one shared instance to Java.
 */
package com.landaren.oaidkit

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class HttpClientTimeoutConfigurer : (OkHttpClient.Builder) -> OkHttpClient.Builder {

  override fun invoke(builder: OkHttpClient.Builder): OkHttpClient.Builder {
    return builder.callTimeout(30, TimeUnit.SECONDS)
  }

  companion object {
    @JvmField
    val instance = HttpClientTimeoutConfigurer()
  }
}
