/*
 * Extends LiveData so that each observer receives only values set after it subscribed, unless it
 * opts into a sticky replay. A shared version counter rises on every setValue or postValue call.
 * Each observer is wrapped in ObserverWrapper, which records the version at subscription and drops
 * deliveries that are not newer. Sticky wrappers answer a stale delivery with the last value
 * passed through setStickyValue or postStickyValue instead. The observers list keeps the wrappers
 * so removeObserver can map a caller's observer back to its wrapper.
 */
package app.util

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import java.io.Serializable

@Suppress("UNCHECKED_CAST")
class StickyLiveData<T> : LiveData<T>(), Serializable {

    private var version = 0
    private var stickyData: T? = null

    private val observers = mutableListOf<ObserverWrapper<*>>()

    class ObserverWrapper<T>(
        val mLiveData: StickyLiveData<T>,
        val mObserver: Observer<in T>,
        val mIsSticky: Boolean
    ) : Observer<T> {

        private var version = mLiveData.version

        override fun onChanged(t: T) {
            // Example: a value is set at version 3 and an observer then subscribes, so its wrapper
            // starts at version 3. LiveData's initial dispatch finds 3 >= 3, so a non-sticky
            // observer gets nothing, and a sticky one gets stickyData if that is non-null. A later
            // setValue raises the version to 4, and that value is delivered.
            if (version >= mLiveData.version) {
                if (mIsSticky && mLiveData.stickyData != null) {
                    // 如果是有意义的粘性数据，则回调
                    mObserver.onChanged(mLiveData.stickyData as T)
                }
                return
            }
            version = mLiveData.version
            mObserver.onChanged(t)
        }

    }

    /**
     * 绑定一个生命周期及更新回调，sticky为true时则当如果之前已存在数据时立刻收到数据更新，否则等待下一次数据的变化
     */
    fun observeSticky(owner: LifecycleOwner, observer: Observer<in T>, isSticky: Boolean) {
        val wrapper = ObserverWrapper(this, observer, isSticky)
        observers.add(wrapper)
        super.observe(owner, wrapper)
    }

    /**
     * 发送一个数据，是否可以立刻收到数据为是否是Sticky数据
     */
    fun postStickyValue(mStickyData: T?) {
        // stickyData changes only through this method and setStickyValue. Plain setValue or
        // postValue calls leave the earlier sticky value in place for replay.
        stickyData = mStickyData
        postValue(mStickyData)
    }

    /**
     * 发送一个数据，是否可以立刻收到数据为是否是Sticky数据
     */
    fun setStickyValue(data: T?) {
        stickyData = data
        // A null argument is passed on as a null value.
        setValue(data)
    }

    /**
     * 绑定一个生命周期及更新回调，如果之前已存在数据时不会立刻收到
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        observeSticky(owner, observer, false)
    }

    /**
     * 设置数据，在子线程使用
     */
    public override fun postValue(value: T?) {
        // The version is counted when the value is posted, not when it is delivered.
        version++
        super.postValue(value)
    }

    /**
     * 移除一个回调
     */
    override fun removeObserver(observer: Observer<in T>) {
        // Also matching the wrapper itself lets removal succeed when the wrapper, rather than the
        // caller's observer, is passed in.
        val wrapper: ObserverWrapper<T>? = observers.findLast { it.mObserver == observer || it == observer } as? ObserverWrapper<T>
        observers.remove(wrapper as ObserverWrapper<*>?)
        if (wrapper != null) {
            super.removeObserver(wrapper)
        }
    }

    /**
     * 设置数据，在主线程使用
     */
    public override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    /**
     * 主线程直接设置，子线程则post
     */
    fun setOrPost(value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }

}
