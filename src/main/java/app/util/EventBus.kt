/*
 * Provides a process-wide event bus built on one RxJava PublishSubject. post pushes Callback2
 * events into it, and observe and observeAll return streams filtered to one class. Being a
 * PublishSubject, it delivers to each subscriber only the events posted after that subscriber
 * subscribed, with no replay. Each method can be handed to a patch through m__m under indices 0 to
 * 2.
 */
package app.util

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object EventBus {
    // Set by the hotfix runtime when calls of this class are redirected to a patch.
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * toSerialized lets onNext be called from several threads without overlapping emissions to
     * subscribers.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Callback2) {
        val director = m__m
        if (director != null && director.isRedirect("-3a713266", 0)) {
            director.invocationDispatch("-3a713266", 0, this, event)
            return
        }
        bus.onNext(event)
    }

    /**
     * The reified type argument supplies the Class, so callers write observeAll<Foo>() and do not
     * call the deprecated observe directly.
     */
    inline fun <reified T> observeAll(): Observable<T> = observe(T::class.java)

    @Suppress("UNCHECKED_CAST")
    @Deprecated("use inline fun instead")
    fun <T> observe(eventType: Class<T>): Observable<T> {
        val director = m__m
        if (director != null && director.isRedirect("-3a713266", 1)) {
            return director.invocationDispatch("-3a713266", 1, this, eventType) as Observable<T>
        }
        // ofType keeps events that are instances of eventType, including subclasses, and casts
        // them to T.
        return bus.ofType(eventType)
    }

    @Suppress("UNCHECKED_CAST")
    fun getBus(): Subject<Any> {
        val director = m__m
        if (director != null && director.isRedirect("-3a713266", 2)) {
            return director.invocationDispatch("-3a713266", 2, this, *EmptyArgs.EMPTY) as Subject<Any>
        }
        // Exposes the subject itself, so callers can emit any object, not just Callback2 events.
        return bus
    }
}
