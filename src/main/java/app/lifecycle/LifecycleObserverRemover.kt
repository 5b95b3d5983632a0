/*
 * Lets a stop or destroy observer remove itself from the registry; ObserverRegistry sets its
 * remover as the listener of every observer it adds.
 */
package app.lifecycle

import com.landaren.zennorio.commonlib.architecture.DestroyLifeCycleObserver
import com.landaren.zennorio.commonlib.architecture.StopLifeCycleObserver

interface LifecycleObserverRemover {

    fun removeStopObserver(observer: StopLifeCycleObserver)
    fun removeDestroyObserver(observer: DestroyLifeCycleObserver)

}
