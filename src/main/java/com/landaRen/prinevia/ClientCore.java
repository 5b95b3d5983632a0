/*
 * Bridges an Android app to a native client core that runs a streamed game session. Static methods
 * set process-wide state (application context, log callback, runtime environment, SDK directory
 * load, update and rollback), while each instance owns a native handle in mNativeClientCore that
 * its instance calls pass on. initialize must run before construction and before any method that
 * reads mAppContext. startGame places a TouchableSurfaceView in the caller's container and defers
 * the native start until the first layout pass, then creates IMU and gamepad helpers and takes a
 * Wi-Fi low-latency lock; stopGame undoes the view, overlay, IMU and lock steps. Native events
 * come back through the IClientCoreEvent methods and are mostly forwarded to the listener given at
 * construction, with gamepad ids rewritten and RF-interference notices held until the first frame,
 * while touch, IMU and gamepad input flows the other way into the native core.
 */
package com.landaren.prinevia;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.File;
import java.util.Locale;

import org.webrtc.ContextUtils;

@Keep
public class ClientCore implements ITouchableSurfaceView,
        IClientCoreEvent,
        IImuEventListener,
        IGamepadEventListener {
    private static final String  TAG = "client_core_android";
    /**
     * Static listener set by setCallbackLog and read by onNativeLog; null means native log lines
     * are dropped.
     */
    private static ILogEventListener gLogListener;
    /**
     * Set only by initialize; the constructor, getScreenResolution, setRuntimeEnvironment and the
     * Wi-Fi helpers all dereference or pass it, so initialize must come first.
     */
    private static Context       mAppContext;
    /**
     * Parent that startGame stores and that receives the video view, the overlay pixel and the
     * watermark view.
     */
    private        FrameLayout   mContainerView;
    private        TouchableSurfaceView      mGameVideoView;
    private        WatermarkView mWatermarkView;
    /**
     * Becomes true after the first successful setWatermark, after which further setWatermark calls
     * return false.
     */
    private        boolean       mIsWatermarkSet  = false;
    /**
     * Set by onConnectionActive from the data-channel text; onRFInterfereNotice does nothing while
     * it is false.
     */
    private        boolean                	 isWifi           = false;
    private        IClientCoreEvent        mSdkListener;
    private        ImuEventListener      	 mImuEventListener;
    private        GamepadManager        	 mGamepadManager;
    /**
     * Handle to the native core; 0 means none exists. releaseSdk resets it to 0, and startGame and
     * startPing create a new core when they find 0.
     */
    private        long                     mNativeClientCore;
    /**
     * Cleared by stopGame and set by onReceivedFirstFrame; decides whether an RF notice is
     * delivered now or held.
     */
    private        boolean                  mFirstFrameRendered = false;
    /**
     * Holds at most one deferred RF notice; mNotifyRFInterfereType keeps the type of the most
     * recent one, so earlier held types are overwritten.
     */
    private        boolean                  mPendingRFInterfereNotice = false;
    private        int                      mNotifyRFInterfereType = 0;
    /**
     * One-pixel view created only when native reports surface-flinger smoothing enabled;
     * registered with RenderLooper and removed again by stopGame.
     */
    private        View                     mPixOverlay;
    /**
     * Created lazily by tryAcquireWifiLock and kept for the life of the instance.
     */
    private        WifiManager.WifiLock     lowLatencyLock;
    /**
     * Process-wide switch shared by all instances; only enableWifiLowLatencyLock changes it, and
     * only on Q or later.
     */
    private static boolean enableWifiLock = false;

    static {
        // Runs once when the class is loaded, so the JNI library is present before any native
        // wrapper below is called.
        ClientCoreNative.loadLibrary("client_core_jni");
    }

    /**
     * The native core may hand back 0 here; startGame and startPing check for that and try to
     * create it again.
     */
    public ClientCore(@NonNull IClientCoreEvent listener) {
        mSdkListener = listener;
        mNativeClientCore = nativeCreateClientCore(mAppContext, this);
    }

    public static void enableSuperResolutionPipeline(int level) {
        nativeEnableSuperResolutionPipeline(level);
    }

    /**
     * Any positive value enables the lock and zero or negative disables it; below Q the call only
     * logs and the previous setting stays in force.
     */
    public static void enableWifiLowLatencyLock(int enable) {
        //only for 29+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            enableWifiLock = enable > 0;
            Log.i(TAG, (enableWifiLock ? "enable" : "disable") + " wifi lock for low latency");
        } else {
            Log.w(TAG, "enable wifi lock failed because Android version too low (must >= Q)");
        }
    }

    /**
     * Returns {long side, short side} in pixels whatever the current orientation, e.g. window
     * bounds of 1080×2400 give {2400, 1080}.
     */
    public static int[] getScreenResolution() {
        WindowManager windowManager = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width, height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On R and later the current window bounds are used on their own.
            android.view.WindowMetrics curr = windowManager.getCurrentWindowMetrics();
            Rect rect = curr.getBounds();
            width = Math.max(rect.width(), rect.height());
            height = Math.min(rect.width(), rect.height());
        } else {
            // Before R the system display metrics may leave out system bars, so they are only a
            // first estimate.
            width = Math.max(metrics.widthPixels, metrics.heightPixels);
            height = Math.min(metrics.widthPixels, metrics.heightPixels);
            // Add real physical size
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                display.getRealMetrics(realMetrics);
                // Each side takes the larger of the two estimates, e.g. metrics 1080×2160 and real
                // metrics 1080×2340 give {2340, 1080}.
                width = Math.max(Math.max(realMetrics.widthPixels, realMetrics.heightPixels), width);
                height = Math.max(Math.min(realMetrics.widthPixels, realMetrics.heightPixels), height);
            }
        }
        return new int[]{width, height};
    }

    public static String getSdkVersion() {
        return nativeGetSdkVersion();
    }

    public static void initialize(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        } else {
            mAppContext = context;
            ContextUtils.initialize(context);
        }
    }

    /**
     * Returns an empty string without calling native code when the directory is missing, not
     * executable or not writable; otherwise returns whatever nativeLoadSdk yields.
     */
    public static String loadSdk(@NonNull String newDirPath) {
        File newDir = new File(newDirPath);
        if (!newDir.exists() || !newDir.canExecute() || !newDir.canWrite()) {
            return "";
        }
        return nativeLoadSdk(newDirPath);
    }

    private static String nativeLoadSdk(String newDirPath) { return ClientCoreNative.nativeLoadSdk(newDirPath); }

    private static boolean nativeUpdateSdk(String newDirPath, String tmpDirPath) { return ClientCoreNative.nativeUpdateSdk(newDirPath, tmpDirPath); }

    // vendors other than these are reported with the Xbox controller pid
    private int mockXboxPid(int vid, int pid) {
        switch (vid) {
            case 0x054C:
            case 0x046D:
            case 0x045E:
                return pid;
            default:
                return 0x02E0;
        }
    }

    // vendors other than these are reported with the Xbox vendor id
    private int mockXboxVid(int vid) {
        switch (vid) {
            case 0x054C:
            case 0x046D:
            case 0x045E:
                return vid;
            default:
                return 0x045E;
        }
    }
    /**
     * Reads the static listener once into a local, so a concurrent setCallbackLog that clears it
     * cannot turn the null check and the call into a NullPointerException.
     */
    public static void onNativeLog(int level, String msg) {
        ILogEventListener listener = gLogListener;
        if (listener != null) {
            listener.onClientCoreLog(level, msg);
        }
    }

    private static boolean nativeRollbackSdk(String newDirPath) { return ClientCoreNative.nativeRollbackSdk(newDirPath); }

    public static boolean rollbackSdk(@NonNull String newDirPath) {
        return nativeRollbackSdk(newDirPath);
    }

    /**
     * Native log levels are set before the listener is swapped in.
     */
    public static void setCallbackLog(ILogEventListener listener, int[] levels) {
        nativeSetLogCallbackLevels(levels);
        gLogListener = listener;
    }

    @Keep
    @SuppressWarnings("unused")
    public static class ProbeResult {
        public boolean getIsH264() {
            return isH264;
        }
        public Pipeline getPipeline() {
            // pipeline holds one of 1, 2 or 4; every other value, including the default 0 and
            // combinations such as 3, maps to NO_PIPELINE.
            if (pipeline == 1) return Pipeline.SURFACE;
            if (pipeline == 2) return Pipeline.OPENGL;
            if (pipeline == 4) return Pipeline.VULKAN;
            return Pipeline.NO_PIPELINE;
        }
        public int getStreamHeight() {
            return streamHeight;
        }
        public int getStreamWidth() {
            return streamWidth;
        }
        public boolean isSupported() {
            return supported;
        }
        private int streamWidth = 1080;
        private int streamHeight = 720;
        private boolean supported = false;
        private int pipeline = 0;
        private boolean isH264 = false;
    }

    /**
     * toString returns the readable label rather than the constant name, e.g. API_TOO_LOW prints
     * as "API too low".
     */
    public enum DeviceStatus {
        NOT_PROBED("Not probed"),
        OK("OK"),
        API_TOO_LOW("API too low"),
        NO_DISPLAY("No display"),
        FAILED_TO_CREATE_DECODER("Failed to create decoder");
        @Override
        public String toString() {
            return name;
        }
        private final String name;
        private DeviceStatus(String n) {
            name = n;
        }
    }

    /**
     * Values are single bits, so types can be combined, e.g. KEYBOARD|GAMEPAD is 5; ALL is -1,
     * which has every bit set in two's complement.
     */
    public enum GameContorlType
    {
        KEYBOARD(1),
        MOUSE(2),
        GAMEPAD(4),
        TOUCH_SCREEN(8),
        ALL(-1);
        private final int value;

        private GameContorlType(int value) {
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
    }

    public enum Pipeline {
        NO_PIPELINE("No pipeline"),
        SURFACE("Surface"),
        OPENGL("OpenGL"),
        VULKAN("Vulkan");
        @Override
        public String toString() {
            return name;
        }
        private final String name;
        private Pipeline(String n) {
            name = n;
        }
    }

    /**
     * Passes the app cache directory as the last native argument and then reports device info, so
     * device info reaches native code only through this call; requires initialize first.
     */
    public static void setRuntimeEnvironment(boolean isDebug, int env,
                                             int regionId,
                                             @NonNull String clientVersion,
                                             @NonNull String userSerial) {
        nativeSetRuntimeEnvironment(isDebug, env, regionId,
                clientVersion, userSerial, mAppContext.getCacheDir().toString());
        setDeviceInfo();
    }

    public static void setUploadLogLevels(int[] levels) {
        nativeSetUploadLogLevels(levels);
    }

    /**
     * Builds a JSON object by string formatting; Locale.ROOT keeps the %d digits ASCII whatever
     * the user's locale.
     */
    private static void setDeviceInfo() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int[] screenResolution = getScreenResolution();
        int physicalWidth = screenResolution[0];
        int physicalHeight = screenResolution[1];
        String networkType = NetworkInfoReporter.getNetworkTypeString(mAppContext);
        SystemInfoReporter.SystemInfo systemInfo = SystemInfoReporter.getSystemInfo(mAppContext);
        // screenPpi is the horizontal dpi rounded, e.g. 403.4 gives 403, and totalMem is written
        // as a quoted string, not a JSON number.
        String systemInfoString = String.format(Locale.ROOT,
                "{\"screenWidth\":%d,\"screenHeight\":%d,\"screenDpi\":%d,\"screenPpi\":%d," +
                        "\"networkType\":\"%s\",\"deviceVendor\":\"%s\",\"deviceName\":\"%s\"," +
                        "\"deviceCpu\":\"%s\",\"totalMem\":\"%d\",\"deviceSystem\":\"%s\"}",
                physicalWidth, physicalHeight, metrics.densityDpi,
                Math.round(metrics.xdpi), networkType, systemInfo.deviceVendor,
                systemInfo.deviceName, systemInfo.soc, systemInfo.totalMemory,
                systemInfo.androidVersion);
        nativeSetDeviceInfo(systemInfoString);
    }

    /**
     * Does nothing unless enableWifiLowLatencyLock turned the switch on; acquires only when the
     * lock is not already held, so repeated resumes do not stack.
     */
    private boolean tryAcquireWifiLock() {
        if (!enableWifiLock) {
            return false;
        }

        try {
            if (lowLatencyLock == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                lowLatencyLock = ((WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE))
                        .createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, "CG low latency lock");
                // With reference counting off, one release drops the lock however many acquire
                // calls came before it.
                lowLatencyLock.setReferenceCounted(false);
            }
            if (lowLatencyLock != null && !lowLatencyLock.isHeld()) {
                lowLatencyLock.acquire();
            }
        } catch (SecurityException e) {
            // ignore acquire failed
            Log.e(TAG, "wifi: failed to lock");
        }
        return false;
    }

    /**
     * Returns true only when a held lock was actually released; false when there is no lock, it
     * was not held, or release threw a SecurityException.
     */
    private boolean tryReleaseWifiLock() {
        try {
            if (lowLatencyLock != null && lowLatencyLock.isHeld()) {
                lowLatencyLock.release();
                return true;
            }
        } catch (SecurityException e) {
            Log.e(TAG, "wifi: failed to release lock");
        }
        return false;
    }

    /**
     * Below M the update is refused and false is returned without touching native code.
     */
    public static boolean updateSdk(@NonNull String newDirPath, @NonNull String tmpDirPath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(TAG, "update sdk failed because Android version too low (must >= M)");
            return false;
        }
        return nativeUpdateSdk(newDirPath, tmpDirPath);
    }

    @Override
    public void finalize() {
        // releaseSdk checks for a zero handle, so finalization after an explicit releaseSdk does
        // nothing.
        releaseSdk();
    }

    /**
     * Ignored until startGame has created the gamepad manager.
     */
    public void gamepadVibrate(int power, int periodMS) {
        if (mGamepadManager == null) {
            return;
        }

        mGamepadManager.vibrate(power, periodMS);
    }

    @Override
    public boolean getEnableRFNotice() {
        return nativeGetEnableRFNotice();
    }

    /**
     * onImuActivationChanged asks mSdkListener, not this method, whether IMU is wanted.
     */
    @Override
    public boolean isImuSensorEnabled(boolean active) {
        return false;
    }

    public boolean isSuperResolutionCapable() {
        return nativeIsSuperResolutionCapable(mNativeClientCore);
    }

    public boolean keepPlaying() {
        return nativeKeepPlaying(mNativeClientCore);
    }

    @Override
    public void onClipboardStatusChanged(String status) {
        mSdkListener.onClipboardStatusChanged(status);
    }

    @Override
    public void onConnectFailed(int code, String failedReason) {
        mSdkListener.onConnectFailed(code, failedReason);
    }

    @Override
    public void onConnectSucc(int code, String p2pJson) {
        mSdkListener.onConnectSucc(code, p2pJson);
    }

    @Override
    public void onConnectionActive(String dataChannel) {
        // True only when the text contains the exact substring "network_type":2; e.g.
        // {"network_type": 2} with a space gives false, and a null channel gives false.
        isWifi=(dataChannel != null && dataChannel.contains("\"network_type\":2"));
        mSdkListener.onConnectionActive(dataChannel);
        // The Wi-Fi frequency is logged only after the listener has been told, and only on Wi-Fi.
        if (isWifi)
            nativeLogWifiFreq(NetworkInfoReporter.getWifiFreq(mAppContext));
    }

    @Override
    public void onDisconnected(int code, String failedReason) {
        mSdkListener.onDisconnected(code, failedReason);
    }

    @Override
    public void onGameData(String p2pdata, byte[] data, int size) {
        mSdkListener.onGameData(p2pdata, data, size);
    }

    @Override
    public void onGameInfo(int code, String gameInfo) {
        mSdkListener.onGameInfo(code, gameInfo);
    }

    @Override
    public void onGameStop(int code, String gameinfo) {
        mSdkListener.onGameStop(code, gameinfo);
    }

    /**
     * sendGamepadDeviceChangedEvent asks mSdkListener, not this object, so this implementation
     * only fills the interface.
     */
    @Override
    public boolean onGamepadDeviceChanged(int[] vids, int[] pids, int connected) {
        return false;
    }

    @Override
    public boolean onGamepadStateChanged(int vid, int pid, int buttons, int lt, int rt, int lx, int ly, int rx, int ry) {
        return false;
    }

    @Override
    public void onHapticRichTapEvent(int eventType, int frequency, String exStr) {
        mSdkListener.onHapticRichTapEvent(eventType, frequency, exStr);
    }

    @Override
    public void onImeStatusChanged(String status) {
        mSdkListener.onImeStatusChanged(status);
    }

    /**
     * The listener decides; when it refuses, the IMU listener is neither started nor stopped.
     * mImuEventListener exists only between startGame and stopGame.
     */
    public void onImuActivationChanged(boolean active) {
        if (!mSdkListener.isImuSensorEnabled(active)) {
            return;
        }

        if (active) {
            mImuEventListener.start();
        } else {
            mImuEventListener.stop();
        }
    }

    @Override
    public void onImuEvent(int type, int desired, float[] values) {
        // IMU samples go straight to native code without passing the SDK listener.
        nativeSendImuEvent(mNativeClientCore, type, desired, values);
    }

    @Override
    public void onPingResult(int code, String pingResult) {
        mSdkListener.onPingResult(code, pingResult);
    }

    @Override
    public void onRFInterfereNotice(int code) {
        // The incoming code is not used; the notice type comes from the current Wi-Fi frequency.
        if (!isWifi)
            return;
        int freq = NetworkInfoReporter.getWifiFreq(mAppContext);
        // Bounds are exclusive: 2437 gives type 1, while 2300 and 5745 give type 0.
        int type = (freq > 2300 && freq < 2500) ? 1 : 0;
        if (mFirstFrameRendered) {
            mSdkListener.onRFInterfereNotice(type);
        } else {
            // Before the first frame the notice is held and delivered by onReceivedFirstFrame
            // instead.
            mPendingRFInterfereNotice = true;
            mNotifyRFInterfereType = type;
        }
    }

    @Override
    public void onReceivedFirstFrame() {
        // The flag is set before forwarding, so an RF notice arriving during the listener call is
        // delivered directly.
        mFirstFrameRendered = true;
        mSdkListener.onReceivedFirstFrame();
        // The held notice is sent after the first-frame event, so the listener always sees the
        // frame first.
        if (mPendingRFInterfereNotice) {
            mPendingRFInterfereNotice = false;
            mSdkListener.onRFInterfereNotice(mNotifyRFInterfereType);
        }
    }

    @Override
    public void onRenderPipelineCreated() {
        mSdkListener.onRenderPipelineCreated();
    }

    @Override
    public void onStatisticInfo(String statisticInfo) {
        mSdkListener.onStatisticInfo(statisticInfo);
    }

    @Override
    public void onTouchEventList(int eventCount, int[] pointerIds, int[] xPoses, float[] xPressures, boolean[] isMoves) {
        // Touch batches go straight to native code; the arrays are expected to hold eventCount
        // entries each.
        nativeSendTouchEventList(mNativeClientCore, eventCount, pointerIds, xPoses, xPressures, isMoves);
    }

    public boolean pauseGame() {
        // The Wi-Fi lock is dropped before the native pause; resumeGame takes it again after the
        // native resume, whatever that returns.
        tryReleaseWifiLock();
        return nativePauseGame(mNativeClientCore);
    }

    /**
     * Returns the instance the native probe wrote into; see ProbeResult for its defaults.
     */
    public ProbeResult probeVideoPipeline(int width, int height) {
        ProbeResult result = new ProbeResult();
        nativeProbeVideoPipeline(mNativeClientCore, width, height, ProbeResult.class, result);
        return result;
    }

    public boolean processGenericMotionEvent(MotionEvent event) {
        // Returns false, leaving the event unconsumed, until startGame creates the gamepad
        // manager.
        if (mGamepadManager == null) {
            return false;
        }

        return mGamepadManager.processGenericMotionEvent(event);
    }

    public boolean processKeyEvent(KeyEvent event) {
        if (mGamepadManager == null) {
            return false;
        }

        return mGamepadManager.processKeyEvent(event);
    }

    public DeviceStatus queryGPUDeviceStatus() {
        // Native codes 1 to 4 map to OK through FAILED_TO_CREATE_DECODER; 0 and any other value
        // give NOT_PROBED.
        int value = nativeQueryGPUDeviceStatus(mNativeClientCore);
        if (value == 1) {
            return DeviceStatus.OK;
        } else if (value == 2) {
            return DeviceStatus.API_TOO_LOW;
        } else if (value == 3) {
            return DeviceStatus.NO_DISPLAY;
        } else if (value == 4) {
            return DeviceStatus.FAILED_TO_CREATE_DECODER;
        }
        return DeviceStatus.NOT_PROBED;
    }

    public boolean reconnectServer(int force) {
        return nativeReconnectServer(mNativeClientCore);
    }

    /**
     * Safe to call twice because the handle is zeroed after release; the next startGame or
     * startPing then builds a fresh native core.
     */
    public void releaseSdk() {
        if (mNativeClientCore == 0) {
            return;
        }

        nativeReleaseClientCore(mNativeClientCore);
        mNativeClientCore = 0;
    }

    public void resetGameInputControl(int type) {
        nativeResetGameInputControl(mNativeClientCore, type);
    }

    public boolean resumeGame() {
        boolean result = nativeResumeGame(mNativeClientCore);
        tryAcquireWifiLock();
        return result;
    }

    public boolean sendClipboardString(String inputStr) {
        nativesendClipboardString(mNativeClientCore, inputStr);
        return true;
    }

    public boolean sendGameData(String type, byte[] data) {
        // data must not be null, since its length is read here.
        return nativeSendGameData(mNativeClientCore, type, data, data.length);
    }

    @Override
    public void sendGamepadDeviceChangedEvent(int[] vids, int[] pids, int isConnected) {
        // mock xbox pid
        int[] xBoxVids = new int[isConnected];
        int[] xBoxPids = new int[isConnected];
        for (int i = 0; i < isConnected; ++i) {
            // The listener sees rewritten ids, e.g. vid 0x1234 pid 0x0001 becomes 0x045E and
            // 0x02E0, while native code receives the unchanged arrays when the listener returns
            // true.
            xBoxVids[i] = mockXboxVid(vids[i]);
            xBoxPids[i] = mockXboxPid(vids[i], pids[i]);
        }

        // the listener checks the mocked vids & pids
        if (mSdkListener.onGamepadDeviceChanged(xBoxVids, xBoxPids, isConnected)) {
            nativeSendGamepadDeviceChangedEvent(mNativeClientCore, vids, pids, isConnected);
        }
    }

    @Override
    public void sendGamepadStateChangedEvent(int vid, int pid, int button, int lt, int rt, int lx, int ly, int rx, int ry) {
        // mock xbox pid
        int xBoxVid = mockXboxVid(vid);
        int xBoxPid = mockXboxPid(vid, pid);

        if (mSdkListener.onGamepadStateChanged(xBoxVid, xBoxPid, button, lt, rt, lx, ly, rx, ry)) {
            nativeSendGamepadStateChangedEvent(mNativeClientCore, vid, pid, button, lt, rt, lx, ly, rx, ry);
        }
    }

    public boolean sendImeString(String ime) {
        nativeSendImeString(mNativeClientCore, ime);
        return true;
    }

    public boolean setABTestConfiguration(final String abTestGroup) {
        return nativeSetABTestConfiguration(mNativeClientCore, abTestGroup);
    }

    public boolean setBitrate(int min, int max) {
        return nativeSetBitrate(mNativeClientCore, min, max);
    }

    public boolean setFps(int fps) {
        return nativeSetFps(mNativeClientCore, fps);
    }

    public boolean setGraphicsMode(int mode) {
        return nativeSetGraphicsMode(mNativeClientCore, mode);
    }

    public boolean setInternalConfiguration(String jsonConfig) {
        return nativeSetInternalConfiguration(mNativeClientCore, jsonConfig);
    }

    public void setKeepaliveConfig(int timeInMS, int maxFailedCount) {
        nativeSetKeepaliveConfig(mNativeClientCore, timeInMS, maxFailedCount);
    }

    public boolean setQosPolicy(int policy) {
        return nativeSetQosPolicy(mNativeClientCore, policy);
    }

    public boolean setSuperResolution(int mode) {
        return nativeSetSuperResolution(mNativeClientCore, mode);
    }

    public boolean setWatermark(int x, int y, byte[] waterMark) {
        // Needs a prior startGame for the video view and container; a watermark added this way
        // sits above the video because it is added later to the same parent.
        if (mIsWatermarkSet || mGameVideoView == null) {
            return false;
        }
        mWatermarkView = new WatermarkView(mAppContext);
        mWatermarkView.setWatermark(x, y, waterMark);
        mContainerView.addView(mWatermarkView);
        mIsWatermarkSet = true;
        return true;
    }

    /**
     * Returns false only when no native core can be created; the container is stored even then.
     */
    public boolean startGame(@NonNull final Activity activity,
                             @NonNull FrameLayout container,
                             @NonNull final String json,
                             final int timeInMS) {
        mContainerView = container;
        if (mNativeClientCore == 0) {
            mNativeClientCore = nativeCreateClientCore(mAppContext, this);
        }

        if (mNativeClientCore == 0) {
            return false;
        }
        // The display is probed before the surface exists.
        RenderLooper.probeDisplay(activity.getWindowManager().getDefaultDisplay());
        mGameVideoView = new TouchableSurfaceView(activity, this);
        // The native start waits for the first layout pass so the surface view has a size; the
        // listener then removes itself, so the native start runs once per view.
        mGameVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // If stopGame already cleared the view before layout, the native start is skipped.
                if (mGameVideoView == null) {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                nativeStartGame(mNativeClientCore, activity, mGameVideoView, json, timeInMS);
                if (mGameVideoView != null) {
                    mGameVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
        mContainerView.addView(mGameVideoView);
        // When smoothing is enabled a transparent 1×1 view is pinned to the top-start corner and
        // handed to RenderLooper as its trigger.
        if (nativeGetEnableSurfaceFlingerSmoothing()) {
            mPixOverlay = new View(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            mPixOverlay.setBackgroundColor(Color.TRANSPARENT);
            mContainerView.addView(mPixOverlay, layoutParams);
            RenderLooper.setSfTrigger(mPixOverlay);
        }
        // New IMU and gamepad helpers replace any left from an earlier session.
        mImuEventListener = new ImuEventListener(mAppContext, activity, this);
        mGamepadManager = new GamepadManager(mAppContext, this);
        // The lock is requested only after the view and helpers are set up.
        tryAcquireWifiLock();
        return true;
    }

    /**
     * Does nothing until startGame has created the gamepad manager.
     */
    public void startGamepad(boolean sensorEnabled, boolean motionEnabled, boolean touchPad) {
        if (mGamepadManager != null) {
            mGamepadManager.start(sensorEnabled, motionEnabled, touchPad);
        }
    }

    /**
     * Pinging can run without a game, so a native core is created here when none exists; the
     * overload below passes flags 0.
     */
    public boolean startPing(@NonNull String address, int dscp, int flags) {
        if (mNativeClientCore == 0) {
            mNativeClientCore = nativeCreateClientCore(mAppContext, this);
        }
        return nativeStartPing(mNativeClientCore, address, dscp, flags);
    }

    public void stopGame() {
        // The trigger is cleared before the overlay is removed, so RenderLooper no longer holds
        // the view being detached.
        RenderLooper.setSfTrigger(null);
        tryReleaseWifiLock();
        // Resetting the flag makes RF notices in the next session wait for its first frame again.
        mFirstFrameRendered = false;
        if (mImuEventListener != null) {
            mImuEventListener.stop();
            mImuEventListener = null;
        }

        // The native stop is skipped after releaseSdk has zeroed the handle.
        if (mNativeClientCore != 0) {
            nativeStopGame(mNativeClientCore);
        }

        if (mGameVideoView != null) {
            // Removal relies on mContainerView set by the matching startGame.
            mContainerView.removeView(mGameVideoView);
            mGameVideoView = null;
        }

        if (mPixOverlay != null) {
            mContainerView.removeView(mPixOverlay);
            mPixOverlay = null;
        }
    }

    /**
     * The gamepad manager outlives stopGame; this call stops it but keeps the object.
     */
    public void stopGamepad() {
        if (mGamepadManager != null) {
            mGamepadManager.stop();
        }
    }

    public void syncGamepadList() {
        if (mGamepadManager != null) {
            mGamepadManager.syncDeviceList();
        }
    }

    /**
     * Each private static native helper forwards its arguments unchanged to the ClientCoreNative
     * method of the same name; instance-level ones take the handle as their first argument.
     */
    private static void nativeEnableSuperResolutionPipeline(int level) { ClientCoreNative.nativeEnableSuperResolutionPipeline(level); }

    private static long nativeCreateClientCore(Context context, IClientCoreEvent listener) { return ClientCoreNative.nativeCreateClientCore(context, listener); }
    private static boolean nativeIsSuperResolutionCapable(long nativeClientCore) { return ClientCoreNative.nativeIsSuperResolutionCapable(nativeClientCore); }
    private static boolean nativeKeepPlaying(long nativeClientCore) { return ClientCoreNative.nativeKeepPlaying(nativeClientCore); }
    private static void nativeLogWifiFreq(int freq) { ClientCoreNative.nativeLogWifiFreq(freq); }
    private static boolean nativePauseGame(long native_client_core) { return ClientCoreNative.nativePauseGame(native_client_core); }
    private static void nativeProbeVideoPipeline(long nativeClientCore, int width, int height, Class resultCls, Object result) { ClientCoreNative.nativeProbeVideoPipeline(nativeClientCore, width, height, resultCls, result); }
    private static int nativeQueryGPUDeviceStatus(long native_client_core) { return ClientCoreNative.nativeQueryGPUDeviceStatus(native_client_core); }
    private static boolean nativeReconnectServer(long native_client_core) { return ClientCoreNative.nativeReconnectServer(native_client_core); }
    private static void nativeReleaseClientCore(long native_client_core) { ClientCoreNative.nativeReleaseClientCore(native_client_core); }

    private static void nativeResetGameInputControl(long nativeClientCore, int type) { ClientCoreNative.nativeResetGameInputControl(nativeClientCore, type); }
    private static boolean nativeResumeGame(long native_client_core) { return ClientCoreNative.nativeResumeGame(native_client_core); }
    private static boolean nativeSendGameData(long nativeClientCore, String p2psessionId, byte[] onGameData, int length) { return ClientCoreNative.nativeSendGameData(nativeClientCore, p2psessionId, onGameData, length); }
    private static void nativeSendGamepadDeviceChangedEvent(long nativeClientCore, int[] vids, int[] pids, int connected) { ClientCoreNative.nativeSendGamepadDeviceChangedEvent(nativeClientCore, vids, pids, connected); }
    private static void nativeSendGamepadStateChangedEvent(long nativeClientCore, int vid, int pid, int button, int lt, int rt, int lx, int ly, int rx, int ry) { ClientCoreNative.nativeSendGamepadStateChangedEvent(nativeClientCore, vid, pid, button, lt, rt, lx, ly, rx, ry); }
    private static boolean nativeSendImeString(long nativeClientCore, String ime) { return ClientCoreNative.nativeSendImeString(nativeClientCore, ime); }
    private static boolean nativeSendImuEvent(long native_client_core, int type, int desired, float[] values) { return ClientCoreNative.nativeSendImuEvent(native_client_core, type, desired, values); }
    private static void nativeSendTouchEventList(long nativeClientCore, int eventCount, int[] pointerIds, int[] xPoses, float[] xPressures, boolean[] isMoves) { ClientCoreNative.nativeSendTouchEventList(nativeClientCore, eventCount, pointerIds, xPoses, xPressures, isMoves); }
    private static boolean nativeSetABTestConfiguration(long nativeClientCore, String result) { return ClientCoreNative.nativeSetABTestConfiguration(nativeClientCore, result); }
    private static boolean nativeSetBitrate(long native_client_core, int min, int max) { return ClientCoreNative.nativeSetBitrate(native_client_core, min, max); }
    private static void nativeSetDeviceInfo(String json) { ClientCoreNative.nativeSetDeviceInfo(json); }
    private static boolean nativeSetFps(long nativeClientCore, int fps) { return ClientCoreNative.nativeSetFps(nativeClientCore, fps); }
    private static boolean nativeSetGraphicsMode(long nativeClientCore, int mode) { return ClientCoreNative.nativeSetGraphicsMode(nativeClientCore, mode); }
    private static boolean nativeSetInternalConfiguration(long nativeClientCore, String keyValue) { return ClientCoreNative.nativeSetInternalConfiguration(nativeClientCore, keyValue); }
    private static boolean nativeSetKeepaliveConfig(long nativeClientCore, int interval, int failCount) { return ClientCoreNative.nativeSetKeepaliveConfig(nativeClientCore, interval, failCount); }
    private static boolean nativeSetQosPolicy(long nativeClientCore, int policy) { return ClientCoreNative.nativeSetQosPolicy(nativeClientCore, policy); }
    private static boolean nativeSetSuperResolution(long nativeClientCore, int mode) { return ClientCoreNative.nativeSetSuperResolution(nativeClientCore, mode); }
    private static void nativeSetRuntimeEnvironment(boolean isDebug, int env, int regionId, String clientVersion, String userSerial, String cacheDir) { ClientCoreNative.nativeSetRuntimeEnvironment(isDebug, env, regionId, clientVersion, userSerial, cacheDir); }
    private static boolean nativeStartGame(long native_client_core, Activity activity, SurfaceView surfaceView, String json, int timeInMS) { return ClientCoreNative.nativeStartGame(native_client_core, activity, surfaceView, json, timeInMS); }
    private static boolean nativeStartPing(long native_client_core, String address, int dscp, int flags) { return ClientCoreNative.nativeStartPing(native_client_core, address, dscp, flags); }
    private static boolean nativeStopGame(long native_client_core) { return ClientCoreNative.nativeStopGame(native_client_core); }
    private static boolean nativesendClipboardString(long nativeClientCore, String inputStr) { return ClientCoreNative.nativesendClipboardString(nativeClientCore, inputStr); }
    private static void nativeSetLogCallbackLevels(int[] levels) { ClientCoreNative.nativeSetLogCallbackLevels(levels); }
    private static void nativeSetUploadLogLevels(int[] levels) { ClientCoreNative.nativeSetUploadLogLevels(levels); }
    private static String nativeGetSdkVersion() { return ClientCoreNative.nativeGetSdkVersion(); }
    private static boolean nativeGetEnableSurfaceFlingerSmoothing() { return ClientCoreNative.nativeGetEnableSurfaceFlingerSmoothing(); }
    private static boolean nativeGetEnableRFNotice() { return ClientCoreNative.nativeGetEnableRFNotice(); }

    public boolean startPing(@NonNull String address, int dscp) {
        return startPing(address, dscp, 0);
    }

    /**
     * Same sequence as the other startGame, except that the container is stored only after a
     * native core exists, nothing is returned, and the layout callback calls nativeStartGame2 with
     * the game id, server id, size and command.
     */
    public void startGame(@NonNull final Activity activity, @NonNull FrameLayout container, final int width, final int height, final int gameId, @NonNull final String serverId, @NonNull final String json, final String cmd, final int timeInMS) {
        if (mNativeClientCore == 0) {
            mNativeClientCore = nativeCreateClientCore(mAppContext, this);
        }

        if (mNativeClientCore == 0) {
            return;
        } else {
            RenderLooper.probeDisplay(activity.getWindowManager().getDefaultDisplay());
            mContainerView = container;

            mGameVideoView = new TouchableSurfaceView(activity, this);
            mGameVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    if (mGameVideoView == null) {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }
                    // Runs once on the first layout, as in the other startGame; skipped when
                    // stopGame has already cleared the view.
                    nativeStartGame2(mNativeClientCore, gameId, serverId, json, width, height, cmd, activity, mGameVideoView, timeInMS);
                    if (mGameVideoView != null) {
                        mGameVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                }
            });
            mContainerView.addView(mGameVideoView);
            // Same one-pixel smoothing overlay as in the other startGame, removed by stopGame.
            if (nativeGetEnableSurfaceFlingerSmoothing()) {
                mPixOverlay = new View(activity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                mPixOverlay.setBackgroundColor(Color.TRANSPARENT);
                mContainerView.addView(mPixOverlay, layoutParams);
                RenderLooper.setSfTrigger(mPixOverlay);
            }
            mImuEventListener = new ImuEventListener(mAppContext, activity, this);
            mGamepadManager = new GamepadManager(mAppContext, this);
            tryAcquireWifiLock();
        }
    }

    private static native int nativeBenchmarkSuperResolution(long nativeClientCore, int w, int h, int parts);
    /**
     * Forwards to ClientCoreNative.nativeStartGame2 with the arguments in the same order.
     */
    private static boolean nativeStartGame2(long native_client_core, int gameId, String serverId, String json, int width, int height, String cmd, Activity activity, SurfaceView surfaceView, int timeInMS) { return ClientCoreNative.nativeStartGame2(native_client_core, gameId, serverId, json, width, height, cmd, activity, surfaceView, timeInMS); }
}
