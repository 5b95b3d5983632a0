/*
 * Holds two shared OkHttp clients and runs requests with retries through RxJava. enqueue wraps
 * executeCall in an Observable on the io scheduler. executeCall runs a clone of the call and turns
 * a non-2xx response into HttpException2. That exception drives retry and, once retries run out,
 * goes to onSuccess rather than onFailed.
 */
package app.http

import watermark.WaterMarkReporter as NetReporter
import app.weltelor.WelteLor

import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.Observable

import io.reactivex.schedulers.Schedulers

import io.reactivex.disposables.Disposable

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Response

import java.util.concurrent.TimeUnit

object HttpClient {
    /**
     * Built on first access. Kotlin's default lazy is synchronized, so one client instance is
     * shared by all callers.
     */
    private val plainClientLazy = lazy {
        OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false).build()
    }

    private val interceptedClientLazy = lazy {
        OkHttpClient.Builder()
            .callTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false).apply {
                // Interceptors are read once, when the client is first built, so NetReporter and
                // WelteLor must be ready before that. The net-report interceptor runs before
                // WelteLor's.
                NetReporter.netReportInterceptor?.let { addInterceptor(it) }
                WelteLor.interceptors.forEach { addInterceptor(it) }
            }.build()
    }

    val plainClient: OkHttpClient
        get() = plainClientLazy.value

    val interceptedClient: OkHttpClient
        get() = interceptedClientLazy.value

    fun enqueue(
        okhttpCall: Call,
        onFailed: (String) -> Unit,
        onSuccess: (Response) -> Unit,
    ) {
        // Callbacks run on an io thread, since there is no observeOn. retry(3) allows four
        // attempts in all, and the predicate accepts every error, closing each failed response
        // before resubscribing.
        Observable.create { emitter ->
            executeCall(okhttpCall, emitter)
        }.subscribeOn(Schedulers.io()).retry(3) { e ->
            if (e is HttpException2) e.response.close()
            true
        }.subscribe(object : Observer<Response> {
            override fun onSubscribe(d: Disposable) {
                // Nothing to do
            }

            override fun onNext(t: Response) {
                onSuccess(t)
            }

            override fun onError(e: Throwable) {
                when (e) {
                    is HttpException2 -> {
                        // After the fourth failed attempt, retry skips its predicate, so this last
                        // error response is still open and reaches the caller as a success.
                        onSuccess(e.response)
                    }
                    else -> {
                        onFailed(e.message ?: "observer onError without message")
                    }
                }
            }

            override fun onComplete() {
                // Nothing to do
            }
        })
    }

    fun executeCall(
        okhttpCall: Call,
        emitter: ObservableEmitter<Response>,
    ) {
        // An OkHttp Call can execute only once, so each attempt runs a fresh clone and the
        // caller's own call is never executed.
        val response = okhttpCall.clone().execute()
        if (!response.isSuccessful) throw HttpException2(response)
        emitter.onNext(response)
    }
}
