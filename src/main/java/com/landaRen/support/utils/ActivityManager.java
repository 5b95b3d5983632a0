/*
 * Keeps a registry of live activities by name and tells subscribed listeners when that registry
 * becomes empty. Callers add entries with setActivity, look them up with getActivity and report
 * teardown with onDestroy. onDestroy removes an entry only if the same instance is still stored,
 * then uses hasActivity to decide whether to fire onActivityEmpty. clear finishes and drops every
 * entry without notifying anyone. Each public method first lets m__m take the call when it is set
 * and its isRedirect returns true for that method's index.
 */
package com.landaRen.support.utils;

import android.app.Activity;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.landaren.hotfix.runtime.patch.EmptyArgs;
import com.torvinor.framework.utils.ComboLog;

public class ActivityManager {
    /**
     * When non-null, this is checked at the start of every method. If isRedirect(n) returns true,
     * the method returns the result of invocationDispatch, called with its own index and
     * arguments, instead of running its body.
     */
    public static RuntimeDirector m__m;

    /**
     * Keys are held weakly, so an entry can vanish on its own once its name string is no longer
     * referenced elsewhere; values are the registered activities.
     */
    public WeakHashMap<String, Activity> activities = new WeakHashMap<>();

    /**
     * Listeners are only ever added, so each stays subscribed for the life of the singleton, and a
     * listener added twice is called twice.
     */
    public List<OnActivityListener> subscriber = new ArrayList<>();

    private ActivityManager() {

    }

    public interface OnActivityListener {
        void onActivityEmpty();
    }

    /**
     * The nested class is initialized on the first access to HOLDER, so the instance is created
     * lazily and only once, under the JVM's class-initialization locking.
     */
    public static class Holder {
        public static final ActivityManager HOLDER = new ActivityManager();

        private Holder() {

        }
    }

    public static ActivityManager getInstance() {
        RuntimeDirector m__m = ActivityManager.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (ActivityManager) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        return Holder.HOLDER;
    }

    public void setActivityEmptyListener(OnActivityListener listener) {
        RuntimeDirector m__m = ActivityManager.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{listener});
            return;
        }
        // Null listeners are dropped here, though onDestroy still checks each item for null.
        if (listener != null) {
            subscriber.add(listener);
        }
    }

    public void setActivity(String name, Activity activity) {
        RuntimeDirector m__m = ActivityManager.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{name, activity});
            return;
        }
        // Registering under an existing name replaces the earlier activity.
        this.activities.put(name, activity);
    }

    public Activity getActivity(String name) {
        RuntimeDirector m__m = ActivityManager.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (Activity) m__m.invocationDispatch(2, this, new Object[]{name});
        }
        return this.activities.get(name);
    }

    public void onDestroy(String name, Activity activity) {
        RuntimeDirector m__m = ActivityManager.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{name, activity});
            return;
        }
        // The identity check stops a stale destroy from removing a newer activity stored under the
        // same name: after A then B are set as "pay", onDestroy("pay", A) changes nothing.
        if (activities.get(name) == activity) {
            activities.remove(name);
            // Listeners fire only on the removal that empties the map, not when clear runs or when
            // weakly held keys drop out.
            if (!hasActivity()) {
                for (OnActivityListener item : subscriber) {
                    if (item != null) {
                        item.onActivityEmpty();
                    }
                }
            }
        }
    }

    public void clear() {
        RuntimeDirector m__m = ActivityManager.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }
        // Removing through the iterator rather than through the map avoids
        // ConcurrentModificationException while walking the entries.
        Iterator<Map.Entry<String, Activity>> iterator = activities.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Activity> entry = iterator.next();
            if (entry.getValue() != null) {
                entry.getValue().finish();
            }
            iterator.remove();
        }
        // The loop removes every entry, so the logged size is zero.
        ComboLog.d("clear :" + activities.size());
    }

    public boolean hasActivity() {
        RuntimeDirector m__m = ActivityManager.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (Boolean) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        return !activities.isEmpty();
    }
}
