package com.landaren.prinevia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the stream client's native library (libclient_core_jni), a renderer and network
 * device that cannot be had here. It holds one listener per core handle, takes start, stop and
 * input, and answers with the state callbacks the session waits for: a started game connects,
 * builds its pipeline and shows a first frame; a stopped game reports its stop; a ping answers.
 * No video is decoded and no input leaves the device.
 */
final class ClientCoreNative {
    private static final Map<Long, IClientCoreEvent> CORES = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static long nextHandle = 1;

    private ClientCoreNative() {}

    /** There is no library to load. */
    static void loadLibrary(String name) {}

    static synchronized long nativeCreateClientCore(Context context, IClientCoreEvent listener) {
        long handle = nextHandle++;
        CORES.put(handle, listener);
        return handle;
    }

    static synchronized void nativeReleaseClientCore(long core) { CORES.remove(core); }

    private static synchronized IClientCoreEvent listener(long core) { return CORES.get(core); }

    private static boolean connect(long core) {
        final IClientCoreEvent l = listener(core);
        if (l == null) return false;
        MAIN.post(() -> {
            l.onConnectSucc(0, "");
            l.onRenderPipelineCreated();
            l.onReceivedFirstFrame();
        });
        return true;
    }

    static boolean nativeStartGame(long core, Activity activity, SurfaceView view, String json, int timeInMS) { return connect(core); }

    static boolean nativeStartGame2(long core, int gameId, String serverId, String json, int width, int height, String cmd, Activity activity, SurfaceView view, int timeInMS) { return connect(core); }

    static boolean nativeReconnectServer(long core) { return connect(core); }

    static boolean nativeStopGame(long core) {
        final IClientCoreEvent l = listener(core);
        if (l == null) return false;
        MAIN.post(() -> l.onGameStop(0, ""));
        return true;
    }

    static boolean nativeStartPing(long core, String address, int dscp, int flags) {
        final IClientCoreEvent l = listener(core);
        if (l == null) return false;
        MAIN.post(() -> l.onPingResult(20, "127.0.0.1"));
        return true;
    }

    static boolean nativePauseGame(long core) { return listener(core) != null; }
    static boolean nativeResumeGame(long core) { return listener(core) != null; }
    static boolean nativeKeepPlaying(long core) { return listener(core) != null; }

    // Input: taken and dropped.
    static void nativeSendTouchEventList(long core, int eventCount, int[] pointerIds, int[] xPoses, float[] xPressures, boolean[] isMoves) {}
    static boolean nativeSendImuEvent(long core, int type, int desired, float[] values) { return true; }
    static void nativeSendGamepadDeviceChangedEvent(long core, int[] vids, int[] pids, int connected) {}
    static void nativeSendGamepadStateChangedEvent(long core, int vid, int pid, int button, int lt, int rt, int lx, int ly, int rx, int ry) {}
    static boolean nativeSendImeString(long core, String ime) { return true; }
    static boolean nativesendClipboardString(long core, String inputStr) { return true; }
    static boolean nativeSendGameData(long core, String sessionId, byte[] data, int length) { return true; }
    static void nativeResetGameInputControl(long core, int type) {}

    // Settings: taken.
    static boolean nativeSetABTestConfiguration(long core, String result) { return true; }
    static boolean nativeSetBitrate(long core, int min, int max) { return true; }
    static boolean nativeSetFps(long core, int fps) { return true; }
    static boolean nativeSetGraphicsMode(long core, int mode) { return true; }
    static boolean nativeSetInternalConfiguration(long core, String keyValue) { return true; }
    static boolean nativeSetKeepaliveConfig(long core, int interval, int failCount) { return true; }
    static boolean nativeSetQosPolicy(long core, int policy) { return true; }
    static boolean nativeSetSuperResolution(long core, int mode) { return false; }
    static void nativeEnableSuperResolutionPipeline(int level) {}
    static void nativeSetDeviceInfo(String json) {}
    static void nativeSetRuntimeEnvironment(boolean isDebug, int env, int regionId, String clientVersion, String userSerial, String cacheDir) {}
    static void nativeSetLogCallbackLevels(int[] levels) {}
    static void nativeSetUploadLogLevels(int[] levels) {}
    static void nativeLogWifiFreq(int freq) {}

    // Device answers: no super resolution, the GPU reports OK, no surface smoothing, no RF notice.
    static boolean nativeIsSuperResolutionCapable(long core) { return false; }
    /** As the library does, fills the result's fields by name: a surface pipeline at the asked size. */
    static void nativeProbeVideoPipeline(long core, int width, int height, Class resultCls, Object result) {
        try {
            for (String[] f : new String[][]{{"supported", "true"}, {"pipeline", "1"}, {"streamWidth", "" + width}, {"streamHeight", "" + height}}) {
                java.lang.reflect.Field field = resultCls.getDeclaredField(f[0]);
                field.setAccessible(true);
                if (field.getType() == boolean.class) field.setBoolean(result, Boolean.parseBoolean(f[1]));
                else field.setInt(result, Integer.parseInt(f[1]));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
    static int nativeQueryGPUDeviceStatus(long core) { return 1; }
    static boolean nativeGetEnableSurfaceFlingerSmoothing() { return false; }
    static boolean nativeGetEnableRFNotice() { return false; }
    static String nativeGetSdkVersion() { return "stand-in"; }

    // The plugin SDK on disk: none is loaded, updated or rolled back.
    static String nativeLoadSdk(String newDirPath) { return ""; }
    static boolean nativeUpdateSdk(String newDirPath, String tmpDirPath) { return false; }
    static boolean nativeRollbackSdk(String newDirPath) { return false; }
}
