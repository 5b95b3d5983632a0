/*
 * Disposes the Rx disposables collected for one lifecycle owner when it reaches ON_STOP.
 * Construction registers the observer with the owner's lifecycle, addDisposable fills a plain
 * list, and the stop handler disposes, empties it and asks the optional listener to remove this
 * observer.
 */
package com.landaren.zennorio.commonlib.architecture

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.lifecycle.LifecycleObserverRemover
import io.reactivex.disposables.Disposable

class StopLifeCycleObserver(
    private val lifeOwner: LifecycleOwner
) : LifecycleObserver {

    var listener: LifecycleObserverRemover? = null

    private val disposables = arrayListOf<Disposable>()

    fun addDisposable(disposable: Disposable) {
        // Items already disposed are dropped rather than kept in the list.
        if (disposable.isDisposed) {
            return
        }
        disposables.add(disposable)
    }

    fun describeOwner(): String = lifeOwner.toString()

    init {
        lifeOwner.lifecycle.addObserver(this)
    }

    // Runs on ON_STOP despite its name.
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDestroy() {
        // The list is emptied afterwards, so a later ON_STOP only walks entries added since.
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        disposables.clear()
        listener?.removeStopObserver(this)
    }
}
