/*
 * Clears a set of Rx disposables when its lifecycle owner reaches ON_DESTROY. Construction
 * registers it as an observer, so callers just add disposables, and the optional listener is then
 * told to drop this observer.
 */
package com.landaren.zennorio.commonlib.architecture

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.lifecycle.LifecycleObserverRemover
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DestroyLifeCycleObserver(
    private val lifeOwner: LifecycleOwner
) : LifecycleObserver {

    var listener: LifecycleObserverRemover? = null

    private val disposables = CompositeDisposable()

    fun getLifeOwner(): LifecycleOwner = lifeOwner

    fun addDisposable(disposable: Disposable) {
        if (disposable.isDisposed) {
            return
        }
        disposables.add(disposable)
    }

    fun describeOwner(): String = lifeOwner.toString()

    init {
        lifeOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // clear() disposes every held item, and the composite stays usable for later adds.
        disposables.clear()
        listener?.removeDestroyObserver(this)
    }
}
