/*
 * Kotlin extensions that run an RxJava Observable on the io scheduler with results delivered on
 * the Android main thread. They subscribe with caller callbacks and may drive the shared
 * NetworkProgress listener. The progress variants call onNetworkStart before subscribing and call
 * onNetworkStop before the caller's onNext or onError. A loading indicator opened for a request is
 * therefore closed on each result or on failure.
 */
package com.landaren.platform.account.sdk.network

import com.landaren.platform.account.sdk.utils.PorteLogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

/**
 * 默认线程调度：io线程订阅，主线程接收
 */
fun <T : Any> Observable<T>.dispatchDefault(): Observable<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

/**
 * 带进度加载的请求
 * @param stage 进度刷新颗粒度
 * @param onNext 成功数据接收
 * @param onError 失败接收
 */
fun <T : Any> Observable<T>.progressSubscribe(
    stage: Int,
    onNext: (t: T) -> Unit,
    onError: (e: Throwable) -> Unit
): Disposable? {

    // Stop is signalled on every emission, before the caller's handler runs.
    val next: (T) -> Unit = {
        NetworkProgress.listener?.onNetworkStop()
        onNext.invoke(it)
    }

    val error: (Throwable) -> Unit = {
        NetworkProgress.listener?.onNetworkStop()
        onError.invoke(it)
        PorteLogUtils.i(it.message ?: "progress subscribe onError")
    }

    val onComplete = { PorteLogUtils.d("http onComplete") }

    PorteLogUtils.d("http onStart")
    NetworkProgress.listener?.onNetworkStart(stage)

    // Start fires before subscribe, so start comes before stop even when the source emits
    // synchronously.
    return this.subscribe(next, error, onComplete)
}

/**
 * 自定义loading请求
 * @param stage 进度刷新颗粒度
 * @param showLoading true:loading出现 false:loading取消
 * @param onNext 成功数据接收
 * @param onError 失败接收
 */
fun <T : Any> Observable<T>.customSubscribe(
    stage: Int,
    showLoading: Boolean,
    onNext: (t: T) -> Unit,
    onError: (e: Throwable) -> Unit
): Disposable? {

    // When showLoading is false, the listener is never touched and stage is ignored.
    val next: (T) -> Unit = {
        if (showLoading) {
            NetworkProgress.listener?.onNetworkStop()
        }
        onNext.invoke(it)
    }

    val error: (Throwable) -> Unit = {
        if (showLoading) {
            NetworkProgress.listener?.onNetworkStop()
        }
        onError.invoke(it)
        PorteLogUtils.i(it.message ?: "progress subscribe onError")
    }

    val onComplete = { PorteLogUtils.d("http onComplete") }

    PorteLogUtils.d("http onStart")
    if (showLoading) {
        NetworkProgress.listener?.onNetworkStart(stage)
    }

    return this.subscribe(next, error, onComplete)
}

/**
 * 简单请求
 * onNext 成功数据接收
 * onError 失败接收
 */
fun <T : Any> Observable<T>.simpleSubscribe(onNext: (t: T) -> Unit, onError: (e: Throwable) -> Unit): Disposable? {
    // There are no progress calls here. Errors are logged after the caller's handler has run.
    val error: (Throwable) -> Unit = {
        onError.invoke(it)
        PorteLogUtils.i(it.message ?: "simple subscribe onError")
    }
    val onComplete = { PorteLogUtils.d("http onComplete") }
    return this.subscribe(onNext, error, onComplete)
}
