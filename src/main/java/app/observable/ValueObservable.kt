package app.observable

import io.reactivex.Observer
import io.reactivex.Observable

abstract class ValueObservable<T> : Observable<T>() {

    abstract val value: T

    abstract fun emitTo(observer: Observer<in T>)

    // Subscribers get the current value right after subscribing
    override fun subscribeActual(observer: Observer<in T>) {
        // emitTo runs before onNext, so the observer is already attached when it receives the
        // current value.
        emitTo(observer)
        observer.onNext(value!!)
    }

    // Subscribing to this one does not deliver the current value
    fun asObservable(): Observable<T> {
        return SourceObserver()
    }

    inner class SourceObserver : Observable<T>() {
        override fun subscribeActual(observer: Observer<in T>) {
            this@ValueObservable.emitTo(observer)
        }
    }
}
