/*
 * Lazily builds one shared OkHttp client with a 20-second whole-call timeout and no retry after
 * connection failure.
 */
package app.reporting

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object HttpClientHolder {
    val client by lazy {
        OkHttpClient.Builder()
            .callTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
    }
}
