/*
 * Public entry point of the face verification SDK: static init, preload and getMetaInfo set up
 * process-wide state. The instance method verify checks that state, applies caller options to
 * ToygerSettings and VerifySession, then starts the portrait or landscape verification activity.
 * The flow reports back through a result callback registered on VerifySession, which reaches
 * sendResponse on the main thread. sendResponse turns the reason string into a numeric code,
 * records a finalResult event, answers the caller's IDTCallback and tears down session resources.
 * Static flags make init and delayInit one-time steps shared by every instance, and verify answers
 * Z1036 until init has succeeded.
 */
package com.veldavan.face.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.model.NetworkEnv;
import com.veldavan.face.ui.LandEvteNiaActivity;
import com.veldavan.face.ui.PortEvteNiaActivity;
import com.veldavan.face.verify.IVerifyResultCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import res.ResourceIds;

import connection.NetworkProxyHolder;

import zim.ZimResourceReleaser;

import state.ToygerSettings;
import state.WorkStateManager;

import util.SharedPrefsHelper;
import util.SdkConfigHelper;
import util.ModelLoader;
import util.SdkUtils;
import util.ProguardChecker;
import util.ResourceRegistry;

import face.verify.VerifySession;

/**
 * 远程人脸比对做活体检测2.0对外接口
 */
public class DTFacade {

    /**
     * Set at the start of delayInit, before any of its work, so the one-time setup runs once per
     * process even though its token callbacks call getMetaInfo, which calls delayInit again.
     */
    private static boolean sDelayInited = false;
    /**
     * True only after init passes both class checks; a failed init leaves it false so the next
     * init call runs the checks again, and verify answers Z1036 while it is false.
     */
    private static boolean isInited = false;

    /**
     * Shared device token: filled by initApdid's return value, by the initApdid callbacks, or by
     * SgomInfoManager.getTokenResult when still empty. It is reported in meta info and in the
     * verifyGetSession event.
     */
    private static String deviceToken;
    /**
     * Callback of the flow in progress; verify stores it after the busy check and sendResponse
     * clears it, so each flow answers its caller through it.
     */
    private IDTCallback zimCallback = null;
    /**
     * Application context, or null when the constructor received null.
     */
    private Context ctx;
    /**
     * Set just before the verification activity starts; sendResponse subtracts it from the current
     * time to report timeCost.
     */
    private long flowStartTime = 0;

    /**
     * 传入相关参数
     */
    public DTFacade(Context context) {
        // 记录当前上下文
        VerifySession.getInstance().bindContext(context);
        // The context as passed goes to VerifySession above, while the instance keeps the
        // application context, which outlives any Activity passed in; a null context stays null
        // and verify then answers Z1035.
        ctx = context != null ? context.getApplicationContext() : context;
    }

    /**
     * 获取meta信息
     */
    public static String getMetaInfo(Context context, Map<String, Object> params) {
        // Calling init here lets meta info be requested before the host calls init itself; with a
        // null params map init keeps isIPv6 at true.
        if (context != null && !isInited) {
            // 未调用init的情况下，主动调用一次init, init中有标志位控制不会重复初始化
            init(context, params);
        }
        if (context != null) {
            context = context.getApplicationContext();
        }
        // Runs the one-time delayed setup; later calls return at once because sDelayInited is
        // already set. On the first call its token callbacks may call back into getMetaInfo to
        // rebuild the meta string with the new token.
        delayInit(context);
        JSONObject metaInfoJason = new JSONObject();
        // The synchronous token lookup is used only when neither initApdid nor its callbacks have
        // supplied a token yet.
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = SgomInfoManager.getTokenResult(context);
        }
        metaInfoJason.put("apdidToken", deviceToken);
        metaInfoJason.put("appName", context == null ? "" : context.getPackageName());
        // Any failure reading the package info, such as an unknown package name, reports an empty
        // version instead of aborting the meta info.
        try {
            metaInfoJason.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Throwable e) {
            metaInfoJason.put("appVersion", "");
        }
        metaInfoJason.put("deviceModel", Build.MODEL);
        metaInfoJason.put("deviceType", "android");
        metaInfoJason.put("osVersion", Build.VERSION.RELEASE);
        metaInfoJason.put("bioMetaInfo", "7.1.5:393216,0");
        metaInfoJason.put("zimVer", "1.0.0");
        String sdkVersion = "2.3.42.1";
        metaInfoJason.put("sdkVersion", sdkVersion);
        // nfc是否有系统级的支持
        metaInfoJason.put("nfcSupport", context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC) ? "Y" : "N");

        // Same RecordService session id that preload reports in its NULL-PARAMS error.
        metaInfoJason.put("sessionId", RecordService.getInstance().getSessionId());
        try {
            metaInfoJason.put("voiceSdkVersion", "1.0.0");
        } catch (Throwable throwable) {
            RecordService.getInstance().recordException(throwable);
        }
        // initEnv is called again here for its return value. The security fields below are added
        // only when it yields a non-empty version, and each of them only when it is itself
        // non-empty.
        String securityVersion = SgomInfoManager.initEnv();
        if (!TextUtils.isEmpty(securityVersion)) {
            metaInfoJason.put("securityVersion", securityVersion);
            if (!TextUtils.isEmpty(SgomInfoManager.getDeepSecVersion())) {
                metaInfoJason.put("deepSecVersion", SgomInfoManager.getDeepSecVersion());
            }
            String securityChannel = SgomInfoManager.getSecChannel();
            if (!TextUtils.isEmpty(securityChannel)) {
                metaInfoJason.put("securityChannel", securityChannel);
            }
        }
        // Guard version is optional and left out when empty.
        String guardVersion = DTFacadeFaceExt.getFaceGuardVersion();
        if (!TextUtils.isEmpty(guardVersion)) {
            metaInfoJason.put("guardVersion", guardVersion);
        }
        // 透出guardToken
        if (!TextUtils.isEmpty(VerifySession.getInstance().getVerifyToken())) {
            // Written only when the session already holds a non-empty verify token, which verify
            // sets before it calls getMetaInfo.
            metaInfoJason.put("guardToken", VerifySession.getInstance().getGuardToken());
        }
        String metaInfo = metaInfoJason.toJSONString();
        // The serialized string is stored on VerifySession and also returned, so verify can pass
        // the same value to the activity as toyger_meta_info.
        VerifySession.getInstance().setMetaInfo(metaInfo);
        return metaInfo;
    }

    /**
     * 初始化操作
     */
    public static int init(Context context, Map<String, Object> params) {
        // Returns -1 for a null context. It returns 0 when already initialized or when every check
        // passes, -3 when ProguardChecker reports a problem, and -2 when validateSdk does.
        if (context == null) {
            return -1;
        }
        context = context.getApplicationContext();
        // 记录Context对象
        VerifySession.getInstance().setAppContext(context);
        // 初始化SharedPreference
        SharedPrefsHelper.init(context);
        // The app context and shared preferences are refreshed on every call, but everything below
        // runs only until one init succeeds.
        if (isInited) {
            return 0;
        }

        // 网络初始化
        VerifySession.getInstance().setPlatform("aliyun");
        // isIPv6 defaults to true and is overridden only by a Boolean value; a String such as
        // "false" is ignored and leaves it true.
        boolean isIPV6 = true;
        if (params != null) {
            if (params.containsKey("isIPv6")) {
                Object obj = params.get("isIPv6");
                if (obj instanceof Boolean) {
                    isIPV6 = (Boolean) obj;
                }
            }
        }
        // Network setup, proxy setup and RecordService start come before the checks, so they have
        // already run even when init then returns -3 or -2.
        DTFacadeExt.initNetwork(isIPV6);
        // 网络代理初始化
        DTFacadeExt.initNetworkProxy(context);
        // 记录服务初始化
        String appName = context.getPackageName();
        RecordService.getInstance().initSDK(context, appName);

        // 混淆校验
        String obFail = ProguardChecker.checkInitClasses();
        if (!TextUtils.isEmpty(obFail)) {
            return -3;
        }

        // SDK核心类核查
        obFail = DTFacadeExt.validateSdk();
        if (!TextUtils.isEmpty(obFail)) {
            return -2;
        }

        // 核查全部通过，证明该版本SDK可用
        isInited = true;
        return 0;
    }

    /**
     * Registers a reporter that forwards SgomInfoManager events and exceptions to RecordService,
     * then initializes the environment. It is called from delayInit and again by each verify that
     * passes its checks.
     */
    private static void initSgomInfo(Context context) {
        SgomInfoManager.setContext(context, new SgomInfoManager.IReport() {
            @Override
            public void onReport(String eventId, String desc, Throwable tr, String... params) {
                if (tr != null) {
                    List<String> paramsList = new ArrayList<>();
                    if (params != null && params.length > 0) {
                        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList
                        // before the two extra entries are added.
                        paramsList = new ArrayList<>(Arrays.asList(params));
                    }
                    // With a throwable, the description (or errMsg if empty) and the stack trace
                    // are appended: params ["a"] and desc "x" become ["a", "x", trace].
                    paramsList.add(TextUtils.isEmpty(desc) ? "errMsg" : desc);
                    paramsList.add(RecordService.getStackTraceString(tr));
                    params = paramsList.toArray(new String[0]);
                }
                // Events without a throwable are forwarded with their params unchanged.
                RecordService.getInstance().recordEvent(4, eventId, params);
            }

            @Override
            public void onException(Throwable tr) {
                RecordService.getInstance().recordException(tr);
            }
        });
        // 初始化安全环境
        SgomInfoManager.initEnv();
    }

    /**
     * 延迟初始化，只执行一次；已执行过时返回true
     */
    private static boolean delayInit(final Context finalContext) {
        // Returns true when setup already ran, which verify treats as the signal to request a
        // fresh device token itself.
        if (sDelayInited) {
            return true;
        }
        sDelayInited = true;

        // 上报日志
        VerifySession.getInstance().setPlatform("aliyun");
        RecordService.getInstance().reportLogs();

        // 初始化SgomInfo
        initSgomInfo(finalContext);

        // 获取deviceToken
        deviceToken = DTFacadeExt.initApdid(finalContext, new APICallback<String>() {
            @Override
            public void onSuccess(String data) {
                // initApdid's return value is stored first and this callback replaces it later.
                // Both callbacks rebuild meta info so VerifySession holds a string with the
                // current token, or an empty one on error.
                deviceToken = data;
                getMetaInfo(finalContext, null);
            }

            @Override
            public void onError(String errorCode, String msg, String desc) {
                deviceToken = "";
                getMetaInfo(finalContext, null);
            }
        });

        // Uses the IPv6 choice stored in VerifySession's network environment, defaulting to true
        // when none is set.
        NetworkEnv networkEnv = VerifySession.getInstance().getNetworkEnv();
        DTFacadeFaceExt.initOthers(finalContext, networkEnv != null ? networkEnv.isIPv6 : true);

        SdkUtils.startMonitor(finalContext);
        // False tells the caller that this call performed the setup.
        return false;
    }

    /**
     * 预加载模型
     */
    public static void preload(Context context, Map<String, Object> params, APICallback<String> callback) {
        // A null context is reported through onError with code NULL-PARAMS and the session id;
        // with a null callback it is a silent return.
        if (context == null) {
            if (callback != null) {
                callback.onError("NULL-PARAMS", RecordService.getInstance().getSessionId(), null);
            }
            return;
        }
        // 记录Context对象
        VerifySession.getInstance().setAppContext(context.getApplicationContext());
        SharedPrefsHelper.init(context);
        // Only String values are taken; a missing key or a non-String value leaves its list empty,
        // and ModelLoader receives both lists as they are.
        Object modelUrl = params != null ? params.get("modelURL") : null;
        ArrayList<String> modelUrls = new ArrayList<>();
        if (modelUrl instanceof String) {
            modelUrls.add((String) modelUrl);
        }
        Object qualityModelUrl = params != null ? params.get("qualityModelURL") : null;
        ArrayList<String> qualityModelUrls = new ArrayList<>();
        if (qualityModelUrl instanceof String) {
            qualityModelUrls.add((String) qualityModelUrl);
        }
        ModelLoader.preload(context, modelUrls, qualityModelUrls, true, callback);
        // Params are applied with the preload tag after loading starts, and the monitor is started
        // as delayInit does.
        SdkUtils.applyParams(params, "preload");
        SdkUtils.startMonitor(context);
    }

    /**
     * 远程活体检测调用
     */
    public void verify(final String guardToken, boolean autoExit, HashMap<String, String> extInfo, IDTCallback callback) {
        // --------- 核查状态
        // A busy rejection answers only this caller and leaves the running flow untouched.
        if (WorkStateManager.getInstance().isWorking()) {
            if (callback != null) {
                DTResponse res = new DTResponse();
                res.reason = "Z1024";
                res.msg = guardToken;
                res.id = guardToken;
                // Busy answers carry code 1001 with reason Z1024 and echo the guard token as both
                // msg and id.
                res.code = 1001;
                res.deviceToken = VerifySession.getInstance().getDeviceToken();
                res.retMessageSub = VerifySession.getInstance().getRetMessageSub("Z1024");
                callback.response(res);
            }
            return;
        }
        // The callback is stored only after the busy check; every later failure goes through
        // sendResponse, which uses and then clears it.
        zimCallback = callback;
        // 未设置context时，直接返回错误
        if (ctx == null) {
            sendResponse(guardToken, "Z1035");
            return;
        }
        // -------- 资源映射
        HashMap<String, Integer> remapResources = new HashMap<>();
        // Each group of resource ids sits in its own try block. A Throwable in one group, such as
        // an error resolving a ResourceIds field, is recorded and leaves the other groups
        // registered, though later entries of the same group are skipped.
        try {
            remapResources.put("toyger_circle_progress_foreground", ResourceIds.ColorIds.toyger_circle_progress_foreground);
        } catch (Throwable tr) {
            RecordService.getInstance().recordEvent(2, "resourceEx",  "errMsg", Log.getStackTraceString(tr));
        }
        try {
            remapResources.put("dtf_audio_on", ResourceIds.IconIds.dtf_audio_on);
        } catch (Throwable tr) {
            RecordService.getInstance().recordEvent(2, "resourceEx",  "errMsg", Log.getStackTraceString(tr));
        }
        try {
            remapResources.put("comm_stage_icon", ResourceIds.IconIds.comm_stage_icon);
            remapResources.put("comm_stage_finish_icon", ResourceIds.IconIds.comm_stage_finish_icon);
            remapResources.put("dtf_ocr_icon_notice", ResourceIds.IconIds.dtf_ocr_icon_notice);
            remapResources.put("ocr_take_photo_confirm", ResourceIds.IconIds.ocr_take_photo_confirm);
            remapResources.put("dtf_ocr_theme", ResourceIds.ColorIds.dtf_ocr_theme);
            remapResources.put("dtf_ocr_notice_bg", ResourceIds.ColorIds.dtf_ocr_notice_bg);
        } catch (Throwable tr) {
            RecordService.getInstance().recordEvent(2, "resourceEx",  "errMsg", Log.getStackTraceString(tr));
        }
        try {
            remapResources.put("dtf_color_signal", ResourceIds.ColorIds.dtf_color_signal);
            remapResources.put("dtf_color_signal_gray", ResourceIds.ColorIds.dtf_color_signal_gray);
            remapResources.put("dtf_color_reading_signal_gray", ResourceIds.ColorIds.dtf_color_reading_signal_gray);
            remapResources.put("dtf_color_nfc_main_color", ResourceIds.ColorIds.dtf_color_nfc_main_color);
            remapResources.put("dtf_read_success", ResourceIds.IconIds.dtf_read_success);
            remapResources.put("dtf_read_error", ResourceIds.IconIds.dtf_read_error);
            remapResources.put("dtf_finger", ResourceIds.IconIds.dtf_finger);
            remapResources.put("dtf_idcard", ResourceIds.IconIds.dtf_idcard);
            remapResources.put("dtf_nfc_reading_bg", ResourceIds.IconIds.dtf_nfc_reading_bg);
        } catch (Throwable tr) {
            RecordService.getInstance().recordEvent(2, "resourceEx",  "errMsg", Log.getStackTraceString(tr));
        }
        // Registered even when some groups failed, with whatever entries were collected.
        ResourceRegistry.register(remapResources);

        VerifySession.getInstance().setPlatform("aliyun");
        // RecordService is initialized with the guard token before the checks below, which record
        // their failures through it.
        RecordService.getInstance().init(ctx, guardToken);

        //-------- 环境verify
        // 混淆校验
        String deviceStatus = ProguardChecker.checkVerifyClasses();
        // The second class check runs only when the first finds nothing; either non-empty result
        // answers Z1056.
        if (TextUtils.isEmpty(deviceStatus)) {
            // SDK核心类混淆校验
            deviceStatus = DTFacadeExt.checkClass();
        }
        if (!TextUtils.isEmpty(deviceStatus)) {
            RecordService.getInstance().recordEvent(2, "proguardCheck", "classNotFoundException", deviceStatus);
            sendResponse(guardToken, "Z1056");
            return;
        }

        // SDK核心类核查
        deviceStatus = DTFacadeExt.validateSdk();
        // The message from validateSdk itself becomes the reason here, whereas init maps it to -2.
        if(!TextUtils.isEmpty(deviceStatus)) {
            sendResponse(guardToken, deviceStatus);
            return;
        }

        // Checked after the class checks and before the token, so a null guard token on an
        // uninitialized SDK reports Z1036, not Z1037.
        if (!isInited) {
            sendResponse(guardToken, "Z1036");
            return;
        }
        if (guardToken == null || guardToken.isEmpty()) {
            sendResponse(guardToken, "Z1037");
            return;
        }

        initSgomInfo(ctx);
        // delayInit已执行过或deviceToken为空时重新获取deviceToken
        if (delayInit(ctx) || TextUtils.isEmpty(deviceToken)) {
            // delayInit returns false only when this call performed the setup, which already
            // requested a token. A new request is made when setup had run earlier or the token is
            // still empty.
            deviceToken = DTFacadeExt.initApdid(ctx, new APICallback<String>() {
                public void onSuccess(String data) {
                    deviceToken = data;
                    getMetaInfo(ctx, null);
                }

                public void onError(String errorCode, String msg, String desc) {
                    deviceToken = "";
                    getMetaInfo(ctx, null);
                }
            });
        }

        // 验证初始化操作
        DTFacadeExt.verifyInit();
        DTFacadeFaceExt.init();
        DTFacadeWishExt.init();

        // sdk网络初始化操作
        DTFacadeExt.initNetworkProxy(ctx);

        // 恢复工作状态
        DTFacadeFaceExt.initWorkState();

        // dataFrame初始化
        FaceDataFrameInfo.info_cache = guardToken;

        // 收集状态数据
        List<String> track_param = new ArrayList<>();
        // The event params are flat key/value pairs. With no token and ABI arm64-v8a this gives
        // status false, token NULL, archABI arm64-v8a, followed by each ext key with its value, or
        // NULL when empty.
        track_param.add("status");
        String token = deviceToken;
        if (TextUtils.isEmpty(token)) {
            track_param.add("false");
        } else {
            track_param.add("true");
        }
        track_param.add("token");
        track_param.add(TextUtils.isEmpty(token) ? "NULL" : token);
        track_param.add("archABI");
        String archABI = Build.CPU_ABI;
        track_param.add(archABI);

        // 收集扩展字段
        if (extInfo != null) {
            Set<String> keys = extInfo.keySet();
            for (String key : keys) {
                track_param.add(key);
                String value = extInfo.get(key);
                if (TextUtils.isEmpty(value)) {
                    track_param.add("NULL");
                } else {
                    track_param.add(value);
                }
            }
        }

        RecordService.getInstance().recordEvent(2, "verifyGetSession", track_param.toArray(new String[0]));

        //--------- 运行ZIM
        VerifySession.getInstance().setSessionData(null);

        // 存储端云信息
        VerifySession.getInstance().setVerifyToken(guardToken);
        // 记录Context对象
        VerifySession.getInstance().setAppContext(ctx);
        // 开始检测步骤
        SgomInfoManager.updateSgomInfo(1544293176, null);
        // Cleared for the new flow after info_cache was set to the guard token above;
        // SgomInfoManager.updateSgomInfo is given a fixed value just before.
        FaceDataFrameInfo.info_got = false;
        // ZIM结束是否自动退出
        VerifySession.getInstance().setAutoExit(autoExit);
        // Each option below is read from extInfo. The null-map branch at the end resets the same
        // ToygerSettings values and both timeouts to defaults, and applies the default config.
        if (extInfo != null) {
            // When this key is absent the setting keeps whatever an earlier verify left in
            // ToygerSettings.
            if (extInfo.containsKey("ext_params_key_ocr_bottom_button_color")) {
                String ocrBottomButtonColor = extInfo.get("ext_params_key_ocr_bottom_button_color");
                if (!TextUtils.isEmpty(ocrBottomButtonColor)) {
                    try {
                        // parseColor only validates the string: "#GG0000" throws and clears the
                        // setting, while a valid "#FF5500" is stored exactly as given.
                        Color.parseColor(ocrBottomButtonColor);
                        ToygerSettings.ocrBottomButtonColor = ocrBottomButtonColor;
                    } catch (Exception e) {
                        ToygerSettings.ocrBottomButtonColor = null;
                    }
                } else {
                    ToygerSettings.ocrBottomButtonColor = null;
                }
            }
            if (extInfo.containsKey("ext_params_key_face_progress_color")) {
                String faceProgressColor = extInfo.get("ext_params_key_face_progress_color");
                if (!TextUtils.isEmpty(faceProgressColor)) {
                    try {
                        Color.parseColor(faceProgressColor);
                        ToygerSettings.faceProgressColor = faceProgressColor;
                    } catch (Exception e) {
                        ToygerSettings.faceProgressColor = null;
                    }
                } else {
                    ToygerSettings.faceProgressColor = null;
                }
            }
            if (extInfo.containsKey("ext_params_key_top_tip_index")) {
                String type = extInfo.get("ext_params_key_top_tip_index");
                //如果无type，或者不存在，默认值
                if (!TextUtils.isEmpty(type) && type != null) {
                    // Only the value ext_params_key_tip_index_tt changes topTipText; other values
                    // leave it unchanged.
                    if ("ext_params_key_tip_index_tt".equals(type)) {
                        ToygerSettings.topTipText = SdkUtils.getCustomText(VerifySession.getInstance().getContext(), "scanCompare", ResourceIds.TextIds.dtf_tantan_top_tip_text);
                    }
                }
            }
            if (extInfo.containsKey("ext_params_key_open_webview_render")) {
                String openWebViewRender = extInfo.get("ext_params_key_open_webview_render");
                // Anything other than the exact string true turns web view rendering off, and so
                // does a missing key.
                if ("true".equals(openWebViewRender)) {
                    ToygerSettings.openWebViewRender = true;
                } else {
                    ToygerSettings.openWebViewRender = false;
                }
            } else {
                ToygerSettings.openWebViewRender = false;
            }

            if (extInfo.containsKey("params_key_need_permission_toast")) {
                String needPermissionToast = extInfo.get("params_key_need_permission_toast");
                // The duration is reset to 2000 ms before parsing, so a missing or unparseable
                // duration keeps 2000 while the toast is still enabled.
                ToygerSettings.permissionToastDuration = 2000L;
                if ("true".equals(needPermissionToast)) {
                    try {
                        String toastDurationStr = extInfo.get("params_key_need_permission_toast_duration");
                        if (!TextUtils.isEmpty(toastDurationStr)) {
                            // A non-numeric value throws NumberFormatException, which is recorded
                            // and leaves the 2000 ms default.
                            long toastDuration = Long.parseLong(extInfo.get("params_key_need_permission_toast_duration"));
                            ToygerSettings.permissionToastDuration = toastDuration;
                        }
                    } catch (Throwable throwable) {
                        RecordService.getInstance().recordException(throwable);
                    }
                    ToygerSettings.needPermissionToast = true;
                } else {
                    ToygerSettings.needPermissionToast = false;
                }
            } else {
                ToygerSettings.needPermissionToast = false;
            }

            if (extInfo.containsKey("params_key_need_face_notice")) {
                String needFaceNotice = extInfo.get("params_key_need_face_notice");
                // Only the exact string true enables the face notice.
                ToygerSettings.needFaceNotice = "true".equals(needFaceNotice);
            } else {
                ToygerSettings.needFaceNotice = false;
            }

            //---------扩展字段初始化超时
            if (extInfo.containsKey("ext_params_key_timeout_for_init")) {
                String timeoutValue = extInfo.get("ext_params_key_timeout_for_init");
                // Timeouts default to 20. A parsed value is raised to at least 1, so "0" or "-5"
                // become 1, and a non-numeric or null value falls back to 20.
                int timeoutInt = 20;
                try {
                    int temp = Integer.parseInt(timeoutValue);
                    timeoutInt = Math.max(1, temp);
                } catch (NumberFormatException nfe) {
                    timeoutInt = 20;
                }
                VerifySession.getInstance().setInitTimeout(timeoutInt);
            } else {
                // 默认值20
                VerifySession.getInstance().setInitTimeout(20);
            }
            //---------扩展字段verify超时
            if (extInfo.containsKey("ext_params_key_timeout_for_verify")) {
                String timeoutValue = extInfo.get("ext_params_key_timeout_for_verify");
                // Same rule as the init timeout: "45" stays 45 and "abc" gives 20.
                int timeoutInt = 20;
                try {
                    int temp = Integer.parseInt(timeoutValue);
                    timeoutInt = Math.max(1, temp);
                } catch (NumberFormatException nfe) {
                    timeoutInt = 20;
                }
                VerifySession.getInstance().setVerifyTimeout(timeoutInt);
            } else {
                // 默认值20
                VerifySession.getInstance().setVerifyTimeout(20);
            }

            if (extInfo.containsKey("ext_params_key_open_fullscreen")) {
                String openFullscreen = extInfo.get("ext_params_key_open_fullscreen");
                // Only the exact value false changes the session, marking it non-fullscreen; other
                // values leave its current setting.
                if ("false".equals(openFullscreen)) {
                    VerifySession.getInstance().setNonFullscreen(true);
                }
            }

            if (extInfo.containsKey("ext_params_key_languageFromApp")) {
                Map<String, Object> languageParams = new HashMap<>();
                // Only the language entry is copied into a separate map and applied with the
                // verify tag.
                languageParams.put("ext_params_key_languageFromApp", extInfo.get("ext_params_key_languageFromApp"));
                SdkUtils.applyParams(languageParams, "verify");
            }

            if (extInfo.containsKey("ext_params_key_ok_http_opt")) {
                boolean okHttpOpt = false;
                try {
                    // Boolean.parseBoolean does not throw; anything but a case-insensitive true
                    // gives false.
                    okHttpOpt = Boolean.parseBoolean(extInfo.get("ext_params_key_ok_http_opt"));
                } catch (Throwable t) {
                    RecordService.getInstance().recordEvent(4, "errMsg", Log.getStackTraceString(t));
                }

                VerifySession.getInstance().setOkHttpOpt(okHttpOpt);
            }
        } else {
            ToygerSettings.ocrBottomButtonColor = null;
            ToygerSettings.faceProgressColor = null;
            ToygerSettings.topTipText = "";
            ToygerSettings.openWebViewRender = false;
            ToygerSettings.needPermissionToast = false;
            ToygerSettings.permissionToastDuration = 2000L;
            ToygerSettings.needFaceNotice = false;

            // 默认值20
            VerifySession.getInstance().setInitTimeout(20);
            VerifySession.getInstance().setVerifyTimeout(20);
            // The default config is applied only when no extInfo is given.
            VerifySession.getInstance().setConfig(SdkConfigHelper.getDefaultConfig());
        }

        // meta info 收集
        String metaInfo = getMetaInfo(ctx, null);

        // Launches from VerifySession's context when it has one, as bound by the constructor and
        // updateContext, and otherwise from the application context.
        Context topActivityContext = VerifySession.getInstance().getContext();
        if (topActivityContext == null) {
            topActivityContext = ctx;
        }

        Intent intent;
        // Landscape is chosen only for the exact value ext_params_val_screen_land; any other
        // value, or no key, selects the portrait activity.
        if (extInfo != null && extInfo.containsKey("ext_params_key_screen_orientation")
                && extInfo.get("ext_params_key_screen_orientation").equals("ext_params_val_screen_land")) {
            intent = new Intent(topActivityContext, LandEvteNiaActivity.class);
            intent.putExtra("ext_params_key_screen_orientation",
                    extInfo.get("ext_params_key_screen_orientation"));
            VerifySession.getInstance().setLandscape(true);
        } else {
            intent = new Intent(topActivityContext, PortEvteNiaActivity.class);
            VerifySession.getInstance().setLandscape(false);
        }
        intent.putExtra("toyger_meta_info", metaInfo);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(topActivityContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("comeFrom", DTFacade.class.getName());

        // The verification side reports completion through this callback, which answers with the
        // session's verify token as msg.
        VerifySession.getInstance().setResultCallback(new IVerifyResultCallBack() {
            @Override
            public void sendResAndExit(final String errCode, final String errMsg) {
                // 放在主线程执行
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    sendResponse(VerifySession.getInstance().getVerifyToken(), errCode);
                } else {
                    // Off the main thread, the call is posted to the main looper and reruns this
                    // method, which then takes the main-thread branch. Results arriving this way
                    // therefore reach sendResponse on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            sendResAndExit(errCode, errMsg);
                        }
                    });
                }
            }
        });
        // 活体检测前的初始化操作
        DTFacadeFaceExt.initCallBack(this, extInfo, intent);

        // 记录流程开始时间
        flowStartTime = System.currentTimeMillis();
        // 启动加载页面
        topActivityContext.startActivity(intent);
    }

    /**
     * 发送结果给业务接入方
     * @param msg 结果信息
     * @param reason 结果原因
     */
    public void sendResponse(String msg, String reason) {
        // An empty reason becomes Z1000, which falls to the last branch below and yields code
        // 1001.
        if (TextUtils.isEmpty(reason)) {
            reason = "Z1000";
        }
        // With no stored callback nothing is delivered, but the cleanup after this block still
        // runs.
        if (zimCallback != null) {
            // 返回结果
            DTResponse res = new DTResponse();
            res.reason = reason;
            res.msg = msg;
            res.id = msg;
            res.deviceToken = VerifySession.getInstance().getDeviceToken();
            res.retMessageSub = VerifySession.getInstance().getRetMessageSub(reason);
            // DTFacadeFaceExt.updateResult receives the response before its code is chosen from
            // the local reason.
            DTFacadeFaceExt.updateResult(res);

            // Z5120 and Z6000 give 1000; the two listed groups give 2002 or 1003; 2003 maps to
            // itself; any other reason gives 1001.
            if ("Z5120".equals(reason) || "Z6000".equals(reason)) {
                res.code = 1000;
            } else if (reason.startsWith("VerifyError|") || reason.equals("A7001")) {
                // "VerifyError|E42" splits into two parts, so the reported reason becomes E42.
                // A7001 has no separator and keeps its reason. Both get code 2006.
                String[] result = reason.split("\\|");
                if (2 == result.length) {
                    // 携带安全组件错误信息
                    res.reason = result[1];
                }
                res.code = 2006;
            } else if ("Z1025".equals(reason)
                    || "Z1026".equals(reason)
                    || "Z1027".equals(reason)
                    || "Z1011".equals(reason)
                    || "Z1012".equals(reason)
                    || "Z1028".equals(reason)
                    || "2002".equals(reason)
                    || "Z1040".equals(reason)
                    || "Z1042".equals(reason)
                    || "Z1043".equals(reason)
                    || "Z5116".equals(reason)
                    || "Z6002".equals(reason)) {
                res.code = 2002;
            } else if ("Z1008".equals(reason)
                    || "Z1009".equals(reason)
                    || "Z1005".equals(reason)
                    || "Z1006".equals(reason)
                    || "Z1013".equals(reason)
                    || "Z1041".equals(reason)
                    || "Z1044".equals(reason)
                    || "Z3001".equals(reason)) {
                res.code = 1003;
            } else if ("2003".equals(reason)) {
                res.code=2003;
            } else {
                res.code = 1001;
            }

            // 收集结果埋点
            List<String> track_params = new ArrayList<>();
            // Flat key/value pairs in this order; the model path, NFC count, multifactor fields
            // and flowCode are added only when their conditions hold.
            track_params.add("code");
            track_params.add(String.valueOf(res.code));
            track_params.add("reason");
            track_params.add(res.reason);
            track_params.add("msg");
            track_params.add(res.msg);
            track_params.add("retMessageSub");
            track_params.add(res.retMessageSub);
            // 记录模型路径
            if (!ModelLoader.isModelBuiltIn(ctx)) {
                String modelUrl = SharedPrefsHelper.getString("faceModelURL", null);
                if (modelUrl == null) {
                    File modelFile = ModelLoader.getModelFile(ctx);
                    if (modelFile != null) {
                        modelUrl = modelFile.getAbsolutePath();
                    } else {
                        modelUrl = "faceModelURL";
                    }
                }
                track_params.add("faceModelURL");
                track_params.add(modelUrl);
            }
            // 加密标志位
            track_params.add("encrypted");
            track_params.add(VerifySession.getInstance().isEncrypted() ? "1" : "0");
            // 耗费时间
            track_params.add("timeCost");
            // Elapsed time since flowStartTime, which verify sets just before launching the
            // activity.
            track_params.add(String.valueOf(System.currentTimeMillis() - flowStartTime));
            String flowCode = VerifySession.getInstance().getFlowCode();
            // Reasons starting with Z51 replace the session flow code with nfcVerify or
            // faceVerify, depending on whether the session is an NFC flow.
            if (res.reason.startsWith("Z51")) {
                if (VerifySession.getInstance().isNfcFlow()) {
                    flowCode = "nfcVerify";
                } else {
                    flowCode = "faceVerify";
                }
            }
            if (VerifySession.getInstance().isNfcFlow()) {
                // nfc读取次数
                track_params.add("nfcReadCount");
                track_params.add(VerifySession.getInstance().getNfcReadCount());
            }
            // 多因子信息
            if (VerifySession.getInstance().getMultiFactorInfo() != null) {
                // Each multifactor field is added only when multifactor info exists and the field
                // itself is non-empty.
                String multifactorCurrent = VerifySession.getInstance().getMultifactorCurrent();
                if (!TextUtils.isEmpty(multifactorCurrent)) {
                    track_params.add("multifactorCurrent");
                    track_params.add(multifactorCurrent);
                }
                String multifactorTotal = VerifySession.getInstance().getMultifactorTotal();
                if (!TextUtils.isEmpty(multifactorTotal)) {
                    track_params.add("multifactorTotal");
                    track_params.add(multifactorTotal);
                }
            }
            if (!TextUtils.isEmpty(flowCode)) {
                track_params.add("flowCode");
                track_params.add(String.valueOf(flowCode));
            }
            RecordService.getInstance().recordEvent(2, "finalResult", track_params.toArray(new String[track_params.size()]));

            // 回调结果
            zimCallback.response(res);
        }

        // 清理请求完毕后的内存
        NetworkProxyHolder.clear();
        // 结束记录
        RecordService.getInstance().zimEnd();
        // 释放安全组件
        SgomInfoManager.release();
        // 释放人脸模块
        DTFacadeFaceExt.release();
        // The callback is cleared before the session reset, so a second sendResponse for the same
        // flow runs cleanup again but answers nobody.
        zimCallback = null;
        VerifySession.getInstance().reset();

        // 停止监控
        SdkUtils.stopMonitor();

        ZimResourceReleaser.release();

        // Z1045时还原工作状态
        if ("Z1045".equals(reason)) {
            // Only reason Z1045 resets WorkStateManager; for any other reason its state is left as
            // it is.
            WorkStateManager.getInstance().reset();
        }
    }

    /**
     * 外部同步上下文
     */
    public void updateContext(Context context) {
        // Any failure while binding the new context is swallowed, so a context update through the
        // builder does not throw.
        try {
            // 上下文
            VerifySession.getInstance().bindContext(context);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 外部释放对象
     */
    public void release() {
    }

}
