/*
 * Forwards every line from OkHttp's logging interceptor to LasionLog at debug level.
 */
package com.landaren.sdk.payplatform.network

import com.landaren.sdk.payplatform.utils.LasionLog

import okhttp3.logging.HttpLoggingInterceptor

internal class NetLogger : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        LasionLog.d(message)
    }
}
