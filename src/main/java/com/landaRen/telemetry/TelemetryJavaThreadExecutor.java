package com.landaren.telemetry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the library's Java-side tasks (URL fetches) one at a time off the caller's thread.
 */
class TelemetryJavaThreadExecutor {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(
            r -> new Thread(r, "TelemetryJavaThread"));

    static void doTask(Runnable task) {
        sExecutor.execute(task);
    }
}
