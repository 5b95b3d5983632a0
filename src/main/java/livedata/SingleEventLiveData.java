/*
 * LiveData that hands each set value at most once to each registered observer. Every caller
 * observer is wrapped in a lambda keyed by the caller's identity hash. consumedFlags holds, per
 * key, whether the current value was already handed over; setValue resets every flag to false and
 * the wrapper sets its flag back to true. Lifecycle wrappers are recorded by identity hash in
 * observerHashes and found again through ObserverLookup, forever wrappers are kept in
 * foreverObservers, and removeObserver uses both maps to find the wrapper to unregister.
 */
package livedata;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个观察者对每次设置的值只接收一次的 LiveData。
 */
public class SingleEventLiveData<T> extends LiveData<T> {

    /**
     * Keyed by the caller observer's identity hash; true means the current value was delivered
     * already or was set before this observer registered.
     */
    public final ConcurrentHashMap<Integer, Boolean> consumedFlags = new ConcurrentHashMap<>();

    /**
     * Caller identity hash to the identity hash of its lifecycle wrapper, used to find that
     * wrapper in LiveData's own observer map.
     */
    public final ConcurrentHashMap<Integer, Integer> observerHashes = new ConcurrentHashMap<>();

    /**
     * Forever wrappers are held directly, keyed by the caller's identity hash.
     */
    public final ConcurrentHashMap<Integer, Observer> foreverObservers = new ConcurrentHashMap<>();

    /**
     * When false, null is neither stored by setValue nor forwarded by a wrapper.
     */
    public boolean allowNullValue;

    /**
     * 清除上次的值
     */
    public void clearValue() {
        // Bypasses this class's setValue, so null is stored even with allowNullValue false and no
        // flag is reset; observers that got the last value receive nothing.
        super.setValue(null);
    }

    /**
     * 封装 Observer
     */
    public final Observer<T> wrapObserver(@NonNull Observer observer, @NonNull Integer wrapHashCode) {
        return t -> dispatchValue(wrapHashCode, observer, t);
    }

    public final void dispatchValue(Integer wrapHashCode, Observer observer, Object t) {
        // A flag exists for every wrapper built by observeWrapped or observeForeverWrapped, since
        // both put one before wrapping.
        boolean flag = consumedFlags.get(wrapHashCode);
        if (!flag) {
            // Marked consumed before the null check, so a dropped null still uses up this
            // observer's delivery.
            consumedFlags.put(wrapHashCode, true);
            if (t != null || allowNullValue) {
                observer.onChanged(t);
            }
        }
    }

    /**
     * 监听数据变化
     */
    public final void observeWrapped(@NonNull Integer wrapHashCode, @NonNull LifecycleOwner owner,
                                @NonNull final Observer<? super T> observer) {
        // A new observer starts as consumed, so the value already held is not replayed when
        // LiveData dispatches it on attach; only later setValue calls reach it.
        if (consumedFlags.get(wrapHashCode) == null) {
            consumedFlags.put(wrapHashCode, true);
        }
        //包装的对象
        Observer wrappedObserver;
        //查找Hash对应的观察者
        if (observerHashes.get(wrapHashCode) == null) {
            // Reusing one wrapper per caller observer keeps repeated observe calls from
            // registering a second wrapper.
            wrappedObserver = wrapObserver(observer, wrapHashCode);
            observerHashes.put(wrapHashCode, System.identityHashCode(wrappedObserver));
        } else {
            //从内存查找，如果存在直接返回
            Observer tempObserver = ObserverLookup.findObserverByHash(this,
                    observerHashes.get(wrapHashCode));
            //如果不存在，则重新封装对象
            if (tempObserver == null) {
                // The recorded wrapper is no longer registered, so a fresh one is made and its
                // hash replaces the old one.
                wrappedObserver = wrapObserver(observer, wrapHashCode);
                observerHashes.put(wrapHashCode, System.identityHashCode(wrappedObserver));
            } else {
                wrappedObserver = tempObserver;
            }
        }
        super.observe(owner, wrappedObserver);

    }

    /**
     * 监听数据变化
     */
    public final void observeForeverWrapped(@NonNull Integer wrapHashCode, @NonNull Observer<? super T> observer) {
        if (consumedFlags.get(wrapHashCode) == null) {
            consumedFlags.put(wrapHashCode, true);
        }
        Observer wrappedObserver = foreverObservers.get(wrapHashCode);
        if (wrappedObserver == null) {
            wrappedObserver = wrapObserver(observer, wrapHashCode);
            foreverObservers.put(wrapHashCode, wrappedObserver);
        }
        super.observeForever(wrappedObserver);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {

        // For a Fragment the view lifecycle is used when it exists, tying the observation to the
        // fragment's view instead of the fragment.
        if (owner instanceof Fragment) {
            Fragment fragment = ((Fragment) owner);
            try {
                owner = fragment.getViewLifecycleOwner();
            } catch (IllegalStateException ignored) {
                // No view yet or any more: the fragment itself is observed.
            }
        }
        // The caller observer's identity hash is the key for all three maps.
        observeWrapped(System.identityHashCode(observer), owner, observer);
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        observeForeverWrapped(System.identityHashCode(observer), observer);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Integer observerHashCode = System.identityHashCode(observer);
        // A forever wrapper is checked first; failing that, the lifecycle wrapper is found by its
        // stored hash, and both map entries are removed.
        Observer wrappedObserver = foreverObservers.remove(observerHashCode);
        if (wrappedObserver == null && observerHashes.containsKey(observerHashCode)) {
            wrappedObserver = ObserverLookup.findObserverByHash(this, observerHashes.remove(observerHashCode));
        }
        if (wrappedObserver != null) {
            // The flag is dropped only when a wrapper was found, so an unknown observer leaves the
            // maps untouched.
            consumedFlags.remove(observerHashCode);
        }
        // Without a known wrapper the raw observer is passed on, which affects only an observer
        // registered directly with LiveData.
        super.removeObserver(wrappedObserver != null ? wrappedObserver : observer);
    }

    @Override
    public void setValue(T t) {
        // With allowNullValue false a null is ignored entirely: nothing is stored and no flag
        // changes.
        if (t != null || allowNullValue) {
            //每次setValue之前都把状态还原
            for (Map.Entry<Integer, Boolean> consumedFlagEntry : consumedFlags.entrySet()) {
                // Reset before storing, e.g. observers A and B both true after the last value
                // become false, and each wrapper sets its own back to true as LiveData dispatches
                // the new value.
                consumedFlagEntry.setValue(false);
            }
            super.setValue(t);
        }
    }
}
