package app.observable

import dj.g0_2
import dj.z_2

abstract class ValueObservable<T> : z_2<T>() {

    abstract val value: T

    abstract fun emitTo(observer: g0_2<in T>)

    // Subscribers get the current value right after subscribing
    override fun H5(observer: g0_2<in T>) {
        // emitTo runs before onNext, so the observer is already attached when it receives the
        // current value.
        emitTo(observer)
        observer.onNext(value)
    }

    // Subscribing to this one does not deliver the current value
    fun asObservable(): z_2<T> {
        return SourceObserver()
    }

    inner class SourceObserver : z_2<T>() {
        override fun H5(observer: g0_2<in T>) {
            this@ValueObservable.emitTo(observer)
        }
    }
}
