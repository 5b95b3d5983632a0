/*
 * Finds an observer already registered on a LiveData by its identity hash code, reading LiveData's
 * private observer map through reflection. It returns null when an argument is null, when no key
 * matches, or when the field cannot be read.
 */
package livedata;

import androidx.annotation.NonNull;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.util.Map;

public class ObserverLookup {

    public static Observer findObserverByHash(@NonNull LiveData liveData, @NonNull Integer hashCode) {
        try {
            if (liveData == null || hashCode == null) {
                return null;
            }
            Field observersField;
            // Relies on LiveData's private field being named mObservers; if it is not found, the
            // exception is caught below and null is returned.
            observersField = LiveData.class.getDeclaredField("mObservers");
            observersField.setAccessible(true);
            SafeIterableMap<Observer, Observer> observers = (SafeIterableMap<Observer, Observer>) observersField.get(liveData);
            if (observers != null) {
                for (Map.Entry<Observer, Observer> entry : observers) {
                    Observer key = entry.getKey();
                    // Compares System.identityHashCode, the same value SingleEventLiveData records
                    // for its wrappers, not the observer's own hashCode; the first matching key
                    // wins.
                    if (System.identityHashCode(key) == hashCode) {
                        return key;
                    }
                }
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

}
