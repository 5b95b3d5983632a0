package com.landaren.sora.commlib.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import ij.b_2
import ij.c_2
import app.util2.ObserverRemovalListener

class DestroyLifeCycleObserver(val lifeOwner: LifecycleOwner) : LifecycleObserver {

    private val disposables: b_2 = b_2()

    var callback: ObserverRemovalListener? = null

    init {
        // 非主线程时切换到主线程注册
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            Handler(Looper.getMainLooper()).post {
                lifeOwner.lifecycle.addObserver(this)
            }
        } else {
            lifeOwner.lifecycle.addObserver(this)
        }
    }

    @Suppress("unused")
    fun addDisposable(disposable: c_2) {
        if (disposable.isDisposed) {
            return
        }
        disposables.b(disposable)
    }

    @Suppress("unused")
    fun describeOwner(): String {
        return "$lifeOwner"
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.e()
        callback?.removeDestroyObserver(this)
    }
}
