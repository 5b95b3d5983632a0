/*
 * Callback through which destroy and stop observers ask to be dropped from a registry.
 */
package app.util2

import com.landaren.sora.commlib.utils.DestroyLifeCycleObserver
import com.landaren.sora.commlib.utils.StopLifeCycleObserver

interface ObserverRemovalListener {
    fun removeDestroyObserver(observer: DestroyLifeCycleObserver)
    fun removeStopObserver(observer: StopLifeCycleObserver)
}
