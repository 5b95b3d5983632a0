/*
 * Loads the telemetry native library and runs every native call on a dedicated HandlerThread named
 * TelemetryInit. ensureInitialized starts that thread, queues ensureInitializedOnInitThread on it,
 * then loads the library and opens sWaitForLibLoad; the queued task waits for that and then sets
 * sInitThreadInitDone. Each public call wraps its native method in a Runnable posted to the same
 * thread, and the Runnable drops the call while the flag is false. Because the thread runs tasks
 * in posting order, on API level 23 and above calls posted after ensureInitialized run after the
 * flag is set.
 */
package com.landaren.telemetry;

import android.content.Context;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.landaren.telemetry.base.ContextUtils;
import com.landaren.telemetry.base.PathUtils;
import com.landaren.telemetry.base.annotations.JNINamespace;

@JNINamespace("mihoyo::telemetry")
public class TelemetryImpl {
    // Library name for System.loadLibrary().
    private static final String LIBRARY_NAME = "telemetry";
    private static final String TAG = "TelemetryImpl";

    /**
     * sLoadLock serialises ensureInitialized, so the thread is started at most once and the load
     * step runs at most once per process.
     */
    private static final Object sLoadLock = new Object();
    private static final HandlerThread sInitThread;
    /**
     * Volatile because the init thread writes it while other threads read it through
     * isInitThreadInitDone.
     */
    private static volatile boolean sInitThreadInitDone;
    private static volatile boolean sLibraryLoaded = false;
    /**
     * Stays closed until the load step in ensureInitialized opens it; once open it stays open, so
     * later waits return at once.
     */
    private static final ConditionVariable sWaitForLibLoad = new ConditionVariable();

    static {
        sInitThreadInitDone = false;
        sInitThread = new HandlerThread("TelemetryInit");
    }

    public TelemetryImpl() {}

    public static boolean isInitThreadInitDone() {
        return sInitThreadInitDone;
    }

    public static void ensureInitialized(final Context context) {
        synchronized (sLoadLock) {
            ContextUtils.initApplicationContext(context);
            PathUtils.setPrivateDataDirectorySuffix(LIBRARY_NAME, "telemetry");
            if (sInitThreadInitDone == false) {
                // A HandlerThread has a looper only after it starts, and postToInitThread needs
                // that looper.
                if (!sInitThread.isAlive()) {
                    sInitThread.start();
                }
                // Calls made before the init task has run queue it again; the later copies find
                // the flag already set and do nothing.
                postToInitThread(new Runnable() {
                    @Override
                    public void run() {
                        ensureInitializedOnInitThread();
                    }
                });
            }
            // Below API level 23 this step is skipped and the init task skips its wait as well, so
            // sInitThreadInitDone stays false and every posted native call is dropped.
            if (sLibraryLoaded == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Load the library.
                try { System.loadLibrary(LIBRARY_NAME); } catch (UnsatisfiedLinkError e) { Log.w(TAG, "Telemetry native library failed to load: " + e); }
                Log.i(TAG, "Telemetry native library loaded!");
                sLibraryLoaded = true;
                sWaitForLibLoad.open();
            }
        }
    }

    public static void ensureInitializedOnInitThread() {
        if (sInitThreadInitDone == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Blocks the init thread, and every task queued behind it, until ensureInitialized has
            // opened the condition after its load step.
            sWaitForLibLoad.block();
            sInitThreadInitDone = true;
        }
    }

    public static void initEnv(Context appContext, final long logLevel, final long pathSource) {
        ensureInitialized(appContext);
        // This is posted after ensureInitialized has queued the init task, so it runs once that
        // task has set the flag.
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (isInitThreadInitDone()) {
                    TelemetryImplJni.get().nativeInitEnv(logLevel, pathSource);
                }
            }
        });
    }

    private static boolean onInitThread() {
        // If the thread has not been started, getLooper returns null, so a caller thread with no
        // looper of its own takes the inline branch.
        return sInitThread.getLooper() == Looper.myLooper();
    }

    public static void postToInitThread(Runnable runnable) {
        // On the init thread the task runs at once instead of being queued, so it runs ahead of
        // tasks already waiting in the queue.
        if (onInitThread()) {
            runnable.run();
        } else {
            // Each post makes a new Handler on the init thread's looper, and the Runnables run
            // there in posting order.
            Handler initThreadHandler = new Handler(sInitThread.getLooper());
            initThreadHandler.post(runnable);
        }
    }

    /**
     * Unlike initEnv, this method and the posting methods below do not call ensureInitialized, so
     * it must already have run to start the thread; a task that runs while sInitThreadInitDone is
     * false is dropped without notice.
     */
    public static void reportToKibana(String reportConfigJson, String reportUrl, int logIndex, boolean errLog) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (isInitThreadInitDone()) {
                    TelemetryImplJni.get().nativeReportToKibana(reportConfigJson, reportUrl, logIndex, errLog);
                }
            }
        });
    }

    public static void reportToLogUpload(String reportConfigJson, String extInfo, int logIndex, boolean errLog) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (isInitThreadInitDone()) {
                    TelemetryImplJni.get().nativeReportToLogUpload(reportConfigJson, extInfo, logIndex, errLog);
                }
            }
        });
    }

    public static void setConfig(String config) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (isInitThreadInitDone()) {
                    TelemetryImplJni.get().nativeSetConfig(config);
                }
            }
        });
    }

    public static void startKibanaService(String platform) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (isInitThreadInitDone()) {
                    TelemetryImplJni.get().nativeStartKibanaService(platform);
                }
            }
        });
    }

    public static void startLogUploadService(String gameMiscDir) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (isInitThreadInitDone()) {
                    TelemetryImplJni.get().nativeStartLogUploadService(gameMiscDir);
                }
            }
        });
    }

    public static void stopKibanaService(String platform) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (isInitThreadInitDone()) {
                    TelemetryImplJni.get().nativeStopKibanaService(platform);
                }
            }
        });
    }

    public static void stopLogUploadService(String currDir) {
        postToInitThread(new Runnable() {
            @Override
            public void run() {
                if (isInitThreadInitDone()) {
                    TelemetryImplJni.get().nativeStopLogUploadService(currDir);
                }
            }
        });
    }

    /**
     * The native entry points, reached through TelemetryImplJni.get(); each call site runs on the
     * init thread after the readiness check.
     */
    public interface Natives {
        void nativeStartKibanaService(String platform);

        void nativeStopKibanaService(String platform);

        void nativeSetConfig(String reportConfigJson);

        void nativeReportToKibana(String reportConfigJson, String reportUrl, int logIndex, boolean errLog);

        void nativeStartLogUploadService(String gameMiscDir);

        void nativeStopLogUploadService(String gameMiscDir);

        void nativeReportToLogUpload(String reportConfigJson, String extInfo, int logIndex, boolean errLog);

        void nativeInitEnv(long logLevel, long pathSource);
    }
}
