/*
 * Binds Rx disposables to a lifecycle owner's ON_STOP event. Live disposables passed to
 * addDisposable are kept in a list. When the owner stops, they are disposed and the callback's
 * removeStopObserver is asked to drop this observer.
 */
package com.landaren.sora.commlib.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable
import app.util2.ObserverRemovalListener

class StopLifeCycleObserver(private val lifeOwner: LifecycleOwner) : LifecycleObserver {

    private val disposables: ArrayList<Disposable> = ArrayList()

    var callback: ObserverRemovalListener? = null

    init {
        // 非主线程时切换到主线程注册
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            // Registration is posted, so an instance built off the main thread is not yet
            // observing when the constructor returns.
            Handler(Looper.getMainLooper()).post {
                lifeOwner.lifecycle.addObserver(this)
            }
        } else {
            lifeOwner.lifecycle.addObserver(this)
        }
    }

    @Suppress("unused")
    fun addDisposable(disposable: Disposable) {
        // Already disposed items are skipped, so the list only holds items that were live when
        // added.
        if (disposable.isDisposed) {
            return
        }
        disposables.add(disposable)
    }

    @Suppress("unused")
    fun describeOwner(): String {
        return "$lifeOwner"
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDestroy() {
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Emptying the list means a later stop only handles disposables added after this one.
        disposables.clear()
        callback?.removeStopObserver(this)
    }
}
