package com.landaren.telemetry.base;

import android.content.Context;

/**
 * Holds the application context for the telemetry library.
 */
public class ContextUtils {
    private static Context sApplicationContext;

    public static void initApplicationContext(Context appContext) {
        sApplicationContext = appContext.getApplicationContext() != null
                ? appContext.getApplicationContext() : appContext;
    }
}
