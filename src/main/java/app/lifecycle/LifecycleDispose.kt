/*
 * Ties an Rx Disposable to a lifecycle owner by adding it to a destroy or stop observer for that
 * owner. An observer is reused if ObserverRegistry already holds one under the owner's toString()
 * key; otherwise a new one is created and registered. A null owner, or a Context that is not an
 * AppCompatActivity, is only logged, returns null and leaves the disposable untracked. Otherwise
 * the same disposable is returned, so calls can be chained.
 */
package app.lifecycle

import android.content.Context
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import app.log.SoraLog
import com.landaren.zennorio.commonlib.architecture.DestroyLifeCycleObserver
import com.landaren.zennorio.commonlib.architecture.StopLifeCycleObserver
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.disposables.Disposable

@JvmField
var m__m: RuntimeDirector? = null

/**
 * Plain-function form of the extension below, exposed to Java as disposeOnDestroyOf; it only
 * forwards.
 */
@JvmName("disposeOnDestroyOf")
fun disposeOnDestroy(disposable: Disposable, lifeOwner: LifecycleOwner?): Disposable? = disposable.disposeOnDestroy(lifeOwner)

@MainThread
fun Disposable.disposeOnDestroy(lifeOwner: LifecycleOwner?): Disposable? {
    val director = m__m
    if (director != null && director.isRedirect("736e1e69", 0)) {
        return director.invocationDispatch("736e1e69", 0, null, this, lifeOwner) as Disposable?
    }
    if (lifeOwner == null) {
        SoraLog.debug("null lifeOwner !!")
        return null
    }

    // Reuse depends on this toString() key matching the key the registry stored, which comes from
    // describeOwner().
    val key = lifeOwner.toString()
    val observer =
        ObserverRegistry.getDestroyObserver(key) ?: DestroyLifeCycleObserver(lifeOwner).apply {
            ObserverRegistry.addDestroyObserver(this)
        }
    observer.addDisposable(this)
    return this
}

@MainThread
fun Disposable.disposeOnDestroyByContext(lifeOwner: Context?): Disposable? {
    val director = m__m
    if (director != null && director.isRedirect("736e1e69", 1)) {
        return director.invocationDispatch("736e1e69", 1, null, this, lifeOwner) as Disposable?
    }
    if (lifeOwner == null) {
        SoraLog.debug("null lifeOwner !!")
        return null
    }
    // Only an AppCompatActivity can act as the owner here; any other Context is handled like null.
    if (lifeOwner is AppCompatActivity) {
        val key = lifeOwner.toString()
        val observer =
            ObserverRegistry.getDestroyObserver(key) ?: DestroyLifeCycleObserver(lifeOwner).apply {
                ObserverRegistry.addDestroyObserver(this)
            }
        observer.addDisposable(this)
        return this
    } else {
        SoraLog.debug("null lifeOwner !!")
        return null
    }
}


/**
 * Follows the same lookup-or-create flow as disposeOnDestroy, but uses the stop-observer table.
 */
fun Disposable.disposeOnStop(lifeOwner: LifecycleOwner?): Disposable? {
    val director = m__m
    if (director != null && director.isRedirect("736e1e69", 2)) {
        return director.invocationDispatch("736e1e69", 2, null, this, lifeOwner) as Disposable?
    }
    if (lifeOwner == null) {
        SoraLog.debug("null lifeOwner !!")
        return null
    }

    val key = lifeOwner.toString()
    val observer =
        ObserverRegistry.getStopObserver(key) ?: StopLifeCycleObserver(lifeOwner).apply {
            ObserverRegistry.addStopObserver(this)
        }
    observer.addDisposable(this)
    return this
}
