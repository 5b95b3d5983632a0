package evtenia;

import android.content.Context;

import com.torvinor.openapi.ComboApplication;

/**
 * The fallback context of the face-check session when none was set: the application's.
 */
public class DeviceIdLock {

    private static final DeviceIdLock INSTANCE = new DeviceIdLock();

    public static DeviceIdLock getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ComboApplication.getContext();
    }
}
