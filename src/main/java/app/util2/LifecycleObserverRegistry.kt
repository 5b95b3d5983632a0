/*
 * Keeps at most one destroy observer and one stop observer per key, where the key is the
 * observer's describeOwner() string. Registering an observer also gives it the shared removal
 * callback. The observer can then use that callback to drop its own entry, so later lookups no
 * longer return it.
 */
package app.util2

import com.landaren.sora.commlib.utils.DestroyLifeCycleObserver
import com.landaren.sora.commlib.utils.StopLifeCycleObserver
import java.util.HashMap

/**
 * 生命周期观察者的注册器
 */
object LifecycleObserverRegistry {
    private val destroyObservers = HashMap<String, DestroyLifeCycleObserver>()
    private val stopObservers = HashMap<String, StopLifeCycleObserver>()

    /**
     * 该类就是为了在lifeOwner绑定取消后，从注册器中删除该绑定关系
     */
    private class ObserverRemover : ObserverRemovalListener {
        override fun removeDestroyObserver(observer: DestroyLifeCycleObserver) {
            // Removes by key alone, so it drops whatever observer currently holds that key.
            destroyObservers.remove(observer.describeOwner())
        }

        override fun removeStopObserver(observer: StopLifeCycleObserver) {
            stopObservers.remove(observer.describeOwner())
        }
    }

    private val removalListener = ObserverRemover()

    fun addDestroyObserver(destroyObserver: DestroyLifeCycleObserver) {
        // A second observer with the same key replaces the first in the map.
        destroyObservers[destroyObserver.describeOwner()] = destroyObserver
        destroyObserver.callback = removalListener
    }

    fun addStopObserver(stopObserver: StopLifeCycleObserver) {
        stopObservers[stopObserver.describeOwner()] = stopObserver
        stopObserver.callback = removalListener
    }

    fun getDestroyObserver(key: String): DestroyLifeCycleObserver? = destroyObservers[key]

    fun getStopObserver(key: String): StopLifeCycleObserver? = stopObservers[key]
}
