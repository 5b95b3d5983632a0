package com.landaren.combo.net.rxadapter

import com.landaren.combo.net.ICall
import com.landaren.combo.net.Response
import rx.Observable
import rx.Subscriber
import rx.exceptions.Exceptions
import rx.subscriptions.Subscriptions

/**
 * Retrofit's CallExecuteOnSubscribe over the SDK's ICall: each subscriber runs a clone of the call
 * and gets its Response; unsubscribing cancels the call.
 */
class CallExecuteOnSubscribe<T>(private val originalCall: ICall<T>) : Observable.OnSubscribe<Response<T>> {

    override fun call(subscriber: Subscriber<in Response<T>>) {
        val call = originalCall.clone()
        subscriber.add(Subscriptions.create { call.cancel() })
        val response = try {
            call.execute()
        } catch (t: Throwable) {
            Exceptions.throwIfFatal(t)
            if (!subscriber.isUnsubscribed) subscriber.onError(t)
            return
        }
        if (!subscriber.isUnsubscribed) subscriber.onNext(response)
        if (!subscriber.isUnsubscribed) subscriber.onCompleted()
    }
}
