/*
 * Fills a new SystemInfo on each call from Build constants and ActivityManager's memory info.
 */
package com.landaren.prinevia;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Reads the device description sent to the native client core.
 */
public class SystemInfoReporter {

    /**
     * Plain holder; totalMemory is in bytes and stays 0 when ActivityManager is unavailable.
     */
    public static class SystemInfo {
        public String deviceVendor;
        public String deviceName;
        public String soc;
        public long totalMemory;
        public String androidVersion;
    }

    public static SystemInfo getSystemInfo(Context context) {
        SystemInfo info = new SystemInfo();
        info.deviceVendor = Build.MANUFACTURER;
        info.deviceName = Build.MODEL;
        // SOC_MODEL exists only from API level S, so older devices report the hardware name
        // instead.
        info.soc = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.SOC_MODEL : Build.HARDWARE;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            info.totalMemory = memoryInfo.totalMem;
        }
        info.androidVersion = Build.VERSION.RELEASE;
        return info;
    }
}
