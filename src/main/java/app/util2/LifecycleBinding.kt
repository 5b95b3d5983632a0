/*
 * Extension functions tie an Rx Disposable to a lifecycle owner. Each looks up an observer in
 * LifecycleObserverRegistry by the owner's toString(), creates and registers one if none is found,
 * and then hands that observer the disposable. A null owner, or a context that is not an
 * AppCompatActivity, makes the function return null and leaves the disposable unbound.
 */
package app.util2

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.landaren.sora.commlib.utils.DestroyLifeCycleObserver
import com.landaren.sora.commlib.utils.StopLifeCycleObserver
import io.reactivex.disposables.Disposable

/**
 * 绑定任务的外层处理与释放
 */
fun Disposable.bindDestroyLifecycle(lifeOwner: LifecycleOwner?): Disposable? {
    lifeOwner ?: return null
    // The lookup is keyed by toString() alone, so two owners with the same string share one
    // observer.
    val destroyObserver = LifecycleObserverRegistry.getDestroyObserver(lifeOwner.toString())
        ?: DestroyLifeCycleObserver(lifeOwner).also(LifecycleObserverRegistry::addDestroyObserver)

    destroyObserver.addDisposable(this)
    return this

}

/**
 * 绑定Activity销毁释放,注意该Activity类型不是AppCompatActivity会彻底失效
 */
fun Disposable.bindActivityDestroy(lifeOwner: Context?): Disposable? {
    // Any other Context, such as a plain Activity, returns null without binding.
    if (lifeOwner == null || lifeOwner !is AppCompatActivity) return null
    val destroyObserver = LifecycleObserverRegistry.getDestroyObserver(lifeOwner.toString())
        ?: DestroyLifeCycleObserver(lifeOwner).also(LifecycleObserverRegistry::addDestroyObserver)
    destroyObserver.addDisposable(this)
    return this
}

/**
 * 绑定lifeOwner的Stop生命周期释放
 */
fun Disposable.bindStopLifecycle(lifeOwner: LifecycleOwner?): Disposable? {
    lifeOwner?:return null
    val stopObserver = LifecycleObserverRegistry.getStopObserver(lifeOwner.toString())
        ?: StopLifeCycleObserver(lifeOwner).also(LifecycleObserverRegistry::addStopObserver)
    stopObserver.addDisposable(this)
    return this
}
