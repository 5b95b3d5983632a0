/*
 * Keeps one table of destroy observers and one of stop observers, each keyed by the string that
 * the observer's describeOwner() returns. Adding an observer stores it and sets the shared remover
 * as its listener, so the observer can later remove itself from the matching table through that
 * callback. Lookups read the same tables by key. Both tables are plain HashMaps with no locking.
 */
package app.lifecycle

import com.landaren.zennorio.commonlib.architecture.DestroyLifeCycleObserver
import com.landaren.zennorio.commonlib.architecture.StopLifeCycleObserver
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.HashMap

/**
 * 用户控制两种lifeObserver
 */
object ObserverRegistry {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Adding a second observer under a key already in the table replaces the stored one; the
     * replaced observer still has the remover as its listener.
     */
    private val destroyObservers = HashMap<String, DestroyLifeCycleObserver>()

    private val stopObservers = HashMap<String, StopLifeCycleObserver>()

    /**
     * One remover serves every observer. It has its own m__m, separate from the registry's, and it
     * removes by describeOwner(), so it drops whatever entry currently holds that key.
     */
    val remover = object : LifecycleObserverRemover {
        var m__m: RuntimeDirector? = null

        override fun removeStopObserver(observer: StopLifeCycleObserver) {
            val director = m__m
            if (director != null && director.isRedirect("6cba4e94", 1)) {
                director.invocationDispatch("6cba4e94", 1, this, observer)
                return
            }

            stopObservers.remove(observer.describeOwner())
        }

        override fun removeDestroyObserver(observer: DestroyLifeCycleObserver) {
            val director = m__m
            if (director != null && director.isRedirect("6cba4e94", 0)) {
                director.invocationDispatch("6cba4e94", 0, this, observer)
                return
            }
            destroyObservers.remove(observer.describeOwner())
        }
    }

    fun addDestroyObserver(destroyObserver: DestroyLifeCycleObserver) {
        val director = m__m
        if (director != null && director.isRedirect("63d3712f", 2)) {
            director.invocationDispatch("63d3712f", 2, this, destroyObserver)
            return
        }
        destroyObservers[destroyObserver.describeOwner()] = destroyObserver
        destroyObserver.listener = remover
    }

    fun addStopObserver(stopObserver: StopLifeCycleObserver) {
        val director = m__m
        if (director != null && director.isRedirect("63d3712f", 3)) {
            director.invocationDispatch("63d3712f", 3, this, stopObserver)
            return
        }
        stopObservers[stopObserver.describeOwner()] = stopObserver
        stopObserver.listener = remover
    }

    fun getDestroyObserver(key: String): DestroyLifeCycleObserver? {
        val director = m__m
        if (director != null && director.isRedirect("63d3712f", 0)) {
            return director.invocationDispatch("63d3712f", 0, this, key) as DestroyLifeCycleObserver?
        }
        return destroyObservers[key]
    }

    fun getStopObserver(key: String): StopLifeCycleObserver? {
        val director = m__m
        if (director != null && director.isRedirect("63d3712f", 1)) {
            return director.invocationDispatch("63d3712f", 1, this, key) as StopLifeCycleObserver?
        }
        return stopObservers[key]
    }
}
