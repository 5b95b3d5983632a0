/*
 * Wraps RxJava subscriptions with logging and an optional global progress hook. progressSubscribe
 * and customSubscribe call onNetworkStart on NetworkProgress.listener before subscribing, and call
 * onNetworkStop before passing each item or error to the caller. customSubscribe does this only
 * when showLoading is true, and simpleSubscribe never calls the listener. Completion is only
 * logged. dispatchDefault runs upstream work on the io scheduler and delivers callbacks on the
 * Android main thread.
 */
package com.landaren.platform.account.sdk.network

import com.landaren.platform.account.sdk.utils.PorteLogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

internal inline fun <T> Observable<T>.progressSubscribe(
    type: Int,
    crossinline onNext: (T) -> Unit,
    crossinline onError: (Throwable) -> Unit,
): Disposable? {
    PorteLogUtils.d("http onStart")
    // Start fires before subscribe is called, so the listener sees it even when the source fails
    // at once.
    NetworkProgress.listener?.onNetworkStart(type)
    return subscribe({
        // Stop is sent for every emitted item, not once per subscription, so a source emitting
        // three items gives one start and three stops.
        NetworkProgress.listener?.onNetworkStop()
        onNext(it)
    }, {
        NetworkProgress.listener?.onNetworkStop()
        onError(it)
        PorteLogUtils.i(it.message ?: "progress subscribe onError")
    }, {
        PorteLogUtils.d("http onComplete")
    })
}

internal inline fun <T> Observable<T>.customSubscribe(
    type: Int,
    showLoading: Boolean,
    crossinline onNext: (T) -> Unit,
    crossinline onError: (Throwable) -> Unit,
): Disposable? {
    PorteLogUtils.d("http onStart")
    if (showLoading) {
        NetworkProgress.listener?.onNetworkStart(type)
    }
    return subscribe({
        if (showLoading) {
            NetworkProgress.listener?.onNetworkStop()
        }
        onNext(it)
    }, {
        if (showLoading) {
            NetworkProgress.listener?.onNetworkStop()
        }
        onError(it)
        PorteLogUtils.i(it.message ?: "progress subscribe onError")
    }, {
        PorteLogUtils.d("http onComplete")
    })
}

internal inline fun <T> Observable<T>.simpleSubscribe(
    crossinline onNext: (T) -> Unit,
    crossinline onError: (Throwable) -> Unit,
): Disposable? {
    // do not check progress for status subscription
    return subscribe({
        onNext(it)
    }, {
        onError(it)
        PorteLogUtils.i(it.message ?: "simple subscribe onError")
    }, {
        PorteLogUtils.d("http onComplete")
    })
}

fun <T> Observable<T>.dispatchDefault(): Observable<T> =
    this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

/**
 * The JvmName is needed because this function and the extension would compile to static methods
 * with identical parameters, since the receiver becomes the first one.
 */
@JvmName("progressSubscribeOf") internal inline fun <T> progressSubscribe(observable: Observable<T>, type: Int, crossinline onNext: (T) -> Unit, crossinline onError: (Throwable) -> Unit): Disposable? = observable.progressSubscribe(type, onNext, onError)

@JvmName("customSubscribeOf") internal inline fun <T> customSubscribe(observable: Observable<T>, type: Int, showLoading: Boolean, crossinline onNext: (T) -> Unit, crossinline onError: (Throwable) -> Unit): Disposable? = observable.customSubscribe(type, showLoading, onNext, onError)

@JvmName("simpleSubscribeOf") internal inline fun <T> simpleSubscribe(observable: Observable<T>, crossinline onNext: (T) -> Unit, crossinline onError: (Throwable) -> Unit): Disposable? = observable.simpleSubscribe(onNext, onError)
