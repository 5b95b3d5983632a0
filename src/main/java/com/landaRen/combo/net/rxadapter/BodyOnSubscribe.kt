package com.landaren.combo.net.rxadapter

import com.landaren.combo.net.Response
import rx.Observable
import rx.Subscriber
import rx.plugins.RxJavaPlugins

/**
 * Retrofit's BodyOnSubscribe over the SDK's Response: a successful response yields its body; a
 * failed one ends the stream with the call's error, or an HttpException when there is none.
 */
class BodyOnSubscribe<T>(private val upstream: Observable.OnSubscribe<Response<T>>) : Observable.OnSubscribe<T> {

    override fun call(subscriber: Subscriber<in T>) {
        upstream.call(BodySubscriber(subscriber))
    }

    class BodySubscriber<R>(private val subscriber: Subscriber<in R>) : Subscriber<Response<R>>(subscriber) {
        private var terminated = false

        override fun onNext(response: Response<R>) {
            if (response.isSuccessful) {
                @Suppress("UNCHECKED_CAST")
                subscriber.onNext(response.body as R)
            } else {
                terminated = true
                subscriber.onError(response.throwable ?: HttpException(response))
            }
        }

        override fun onError(throwable: Throwable) {
            if (!terminated) {
                subscriber.onError(throwable)
            } else {
                RxJavaPlugins.getInstance().errorHandler.handleError(throwable)
            }
        }

        override fun onCompleted() {
            if (!terminated) subscriber.onCompleted()
        }
    }
}
