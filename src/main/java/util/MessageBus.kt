/*
 * Event bus on a serialized PublishSubject: posts from any thread reach the observers of the
 * matching class, and earlier events are not replayed.
 */
package util

import io.reactivex.subjects.PublishSubject

class MessageBus private constructor() {
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) { bus.onNext(event) }

    fun <T> observe(type: Class<T>) = bus.ofType(type)

    companion object {
        val instance: MessageBus by lazy { MessageBus() }
    }
}
