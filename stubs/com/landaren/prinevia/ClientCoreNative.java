package com.landaren.prinevia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the stream client's native library (libclient_core_jni), a renderer and network
 * device that cannot be had here. It holds one listener per core handle, takes start, stop and
 * input, and answers with the state callbacks the session waits for: a started game connects,
 * builds its pipeline and shows a first frame; a connected stream reports statistics each second
 * from the link's conditions (StandInStream); a dropped link reports its disconnect and a reconnect
 * connects again; a stop the client asks for gets no callback (only a session that the server
 * ends reports its stop, StandInStream.end); a ping answers. The far end keeps each stream's
 * input time (a stream idle for the kick-out time less 20 s is warned, -1021), its fps, bitrate,
 * graphics mode and the text sent to the game's field. No video is decoded and no input leaves the
 * device.
 */
final class ClientCoreNative {
    private static final Map<Long, Stream> CORES = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static long nextHandle = 1;
    private static final Runnable EVERY_SECOND = ClientCoreNative::everySecond;

    /** One core's stream as its far end (the game server over the link) keeps it. */
    static final class Stream {
        final IClientCoreEvent listener;
        boolean running, connected, warned;
        int fps = 60, graphicsMode, reconnects, keepPlaying;
        long maxBitrate, lastInput;
        String imeText = "";

        Stream(IClientCoreEvent listener) { this.listener = listener; }
    }

    private ClientCoreNative() {}

    /** There is no library to load. */
    static void loadLibrary(String name) {}

    static synchronized long nativeCreateClientCore(Context context, IClientCoreEvent listener) {
        long handle = nextHandle++;
        CORES.put(handle, new Stream(listener));
        return handle;
    }

    static synchronized void nativeReleaseClientCore(long core) { CORES.remove(core); }

    private static synchronized IClientCoreEvent listener(long core) {
        Stream s = CORES.get(core);
        return s == null ? null : s.listener;
    }

    static synchronized Stream stream(long core) { return CORES.get(core); }

    /** The stream a game runs on now (the latest started), or null. */
    static synchronized Stream running() {
        Stream last = null;
        for (Stream s : CORES.values()) if (s.running) last = s;
        return last;
    }

    /** Input reached the far end: its idle clock starts again. */
    private static synchronized void input(long core) {
        Stream s = CORES.get(core);
        if (s != null) {
            s.lastInput = SystemClock.uptimeMillis();
            s.warned = false;
        }
    }

    private static boolean connect(long core) {
        final Stream s = stream(core);
        if (s == null) return false;
        synchronized (ClientCoreNative.class) {
            s.running = true;
            s.lastInput = SystemClock.uptimeMillis();
            s.warned = false;
        }
        final IClientCoreEvent l = s.listener;
        MAIN.post(() -> {
            synchronized (ClientCoreNative.class) {
                if (!s.running) return;
                s.connected = true;
            }
            l.onConnectSucc(0, "");
            l.onRenderPipelineCreated();
            l.onReceivedFirstFrame();
        });
        tick();
        return true;
    }

    /** Once a second, as the library does, each connected stream reports its statistics; a stream
     *  idle for the server's kick-out time less the warning time is warned once (-1021). */
    private static void tick() {
        MAIN.removeCallbacks(EVERY_SECOND);
        MAIN.postDelayed(EVERY_SECOND, 1000);
    }

    private static void everySecond() {
        java.util.List<Runnable> calls = new java.util.ArrayList<>();
        synchronized (ClientCoreNative.class) {
            long now = SystemClock.uptimeMillis();
            for (Stream s : CORES.values()) {
                if (!s.running || !s.connected) continue;
                String stats = StandInStream.statistics(s);
                calls.add(() -> s.listener.onStatisticInfo(stats));
                long left = StandInStream.kickoutMs - (now - s.lastInput);
                if (left <= StandInStream.WARN_MS && !s.warned) {
                    s.warned = true;
                    String info = "{\"kickout_timeout\":" + StandInStream.kickoutMs + ",\"count_down\":" + Math.max(0, left) + "}";
                    calls.add(() -> s.listener.onGameInfo(-1021, info));
                }
            }
        }
        for (Runnable r : calls) r.run();
        synchronized (ClientCoreNative.class) {
            for (Stream s : CORES.values()) if (s.running) { tick(); break; }
        }
    }

    /** The link dropped: the stream stops reaching the far end. */
    static void drop(Stream s, int code, String reason) {
        synchronized (ClientCoreNative.class) {
            if (!s.connected) return;
            s.connected = false;
        }
        MAIN.post(() -> s.listener.onDisconnected(code, reason));
    }

    static boolean nativeStartGame(long core, Activity activity, SurfaceView view, String json, int timeInMS) { return connect(core); }

    static boolean nativeStartGame2(long core, int gameId, String serverId, String json, int width, int height, String cmd, Activity activity, SurfaceView view, int timeInMS) { return connect(core); }

    static boolean nativeReconnectServer(long core) {
        Stream s = stream(core);
        if (s != null) synchronized (ClientCoreNative.class) { s.reconnects++; }
        return connect(core);
    }

    static boolean nativeStopGame(long core) {
        final Stream s = stream(core);
        if (s == null) return false;
        synchronized (ClientCoreNative.class) {
            s.running = false;
            s.connected = false;
        }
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
    /** The player is there: counts as input at the far end. */
    static boolean nativeKeepPlaying(long core) {
        Stream s = stream(core);
        if (s == null) return false;
        synchronized (ClientCoreNative.class) { s.keepPlaying++; }
        input(core);
        return true;
    }

    // Input: reaches the far end (its idle clock restarts); no game consumes it.
    static void nativeSendTouchEventList(long core, int eventCount, int[] pointerIds, int[] xPoses, float[] xPressures, boolean[] isMoves) { input(core); }
    static boolean nativeSendImuEvent(long core, int type, int desired, float[] values) { return true; }
    static void nativeSendGamepadDeviceChangedEvent(long core, int[] vids, int[] pids, int connected) {}
    static void nativeSendGamepadStateChangedEvent(long core, int vid, int pid, int button, int lt, int rt, int lx, int ly, int rx, int ry) { input(core); }
    /** The text goes into the game's focused text field. */
    static boolean nativeSendImeString(long core, String ime) {
        Stream s = stream(core);
        if (s == null) return false;
        synchronized (ClientCoreNative.class) { s.imeText = ime; }
        input(core);
        return true;
    }
    static boolean nativesendClipboardString(long core, String inputStr) { input(core); return true; }
    static boolean nativeSendGameData(long core, String sessionId, byte[] data, int length) { return true; }
    static void nativeResetGameInputControl(long core, int type) {}

    // Settings: taken.
    static boolean nativeSetABTestConfiguration(long core, String result) { return true; }
    static boolean nativeSetBitrate(long core, int min, int max) {
        Stream s = stream(core);
        if (s == null) return false;
        synchronized (ClientCoreNative.class) { s.maxBitrate = max; }
        return true;
    }
    static boolean nativeSetFps(long core, int fps) {
        Stream s = stream(core);
        if (s == null || fps <= 0) return false;
        synchronized (ClientCoreNative.class) { s.fps = fps; }
        return true;
    }
    static boolean nativeSetGraphicsMode(long core, int mode) {
        Stream s = stream(core);
        if (s == null) return false;
        synchronized (ClientCoreNative.class) { s.graphicsMode = mode; }
        return true;
    }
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
