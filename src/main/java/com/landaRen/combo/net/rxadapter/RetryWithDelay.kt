/*
 * Supplies the retryWhen handler for an RxJava 1 Observable. Each error from the attempts stream
 * maps either to an emitting Observable, which triggers a resubscribe, or to Observable.error,
 * which ends retrying. HTTP 429 is never retried. Other 4xx and 5xx codes get one retry after a
 * random delay of 1 to 2000 ms. Any other HTTP code and non-HTTP errors get up to three immediate
 * retries.
 */
package com.landaren.combo.net.rxadapter

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Observable
import rx.functions.Func1
import java.util.concurrent.TimeUnit

class RetryWithDelay : Func1<Observable<out Throwable?>, Observable<*>> {
    override fun call(attempts: Observable<out Throwable?>): Observable<*> {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(attempts))
                    as Observable<*>
        } else attempts
            .flatMap { error: Throwable? ->
                when (error) {
                    is HttpException -> {
                        when (error.code()) {
                            // 429 must be checked before the 400..499 branch because when takes
                            // the first matching branch.
                            429 -> Observable.error<Any>(error)
                            in 400..499 -> {
                                // For example, a first 404 raises retryCount to 1 and waits on a
                                // timer; a second 404 raises it to 2 and passes the error on.
                                retryCount++
                                if (retryCount <= 1)
                                    Observable.timer(
                                        (1..2000).random().toLong(),
                                        TimeUnit.MILLISECONDS
                                    )
                                else Observable.error<Any>(error)
                            }
                            in 500..599 -> {
                                retryCount++
                                if (retryCount <= 1)
                                    Observable.timer(
                                        (1..2000).random().toLong(),
                                        TimeUnit.MILLISECONDS
                                    )
                                else Observable.error<Any>(error)
                            }
                            else -> {
                                retryCount++
                                if (retryCount <= 3)
                                    // The emitted value is ignored; only the emission matters to
                                    // retryWhen.
                                    Observable.just("retry normal http exception")
                                else Observable.error<Any>(error)
                            }
                        }
                    }
                    else -> {
                        retryCount++
                        if (retryCount <= 3) Observable.just("retry normal")
                        else Observable.error<Any>(error)
                    }
                }
            }
    }

    /**
     * One counter per instance is shared by every branch and never reset. Earlier retries of any
     * kind count against later limits.
     */
    private var retryCount: Int = 0

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
