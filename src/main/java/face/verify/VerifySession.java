package face.verify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.api.IDTLoadingFragment;
import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.AndroidDocConfig;
import com.veldavan.face.config.Coll;
import com.veldavan.face.config.CustomUIConfig;
import com.veldavan.face.config.NavigatePage;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.config.Protocol;
import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.config.SDKAction;
import com.veldavan.face.config.SolutionConfig;
import com.veldavan.face.config.WishConfig;
import com.veldavan.face.log.RecordLevel;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.model.NetworkEnv;
import com.veldavan.face.utils.ClientConfigUtil;
import com.veldavan.face.verify.IFlowCheck;
import com.veldavan.face.verify.IOcrResultCallback;
import com.veldavan.face.verify.IVerifyResultCallBack;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import faceapdid.ApdidManager;

import evtenia.DeviceIdLock;

import facetask.TaskExecutor;

import faceutil.DeviceUtil;
import faceutil.StreamUtil;
import faceutil.UiConfigManager;

/**
 * Process-wide holder of the state for one verification run: callbacks, UI settings, the server
 * protocol and the upload switches. reset() clears most of it between runs; see there for what
 * survives.
 */
public class VerifySession {

    private static volatile VerifySession instance;

    /**
     * Application context to be used by the SDK.
     */
    private Context appContext;

    /**
     * Tracing ID.
     */
    private String traceId;

    /**
     * Callback interface for receiving verification results.
     */
    private IVerifyResultCallBack resultCallback;

    /**
     * Callback interface for receiving OCR (Optical Character Recognition) results.
     */
    private IOcrResultCallback ocrCallback;

    /**
     * Custom UI callback listener.
     */
    private IDTUIListener uiListener;

    /**
     * Default UI listener implementation.
     */
    private evtenia.DefaultUIListener defaultListener = new evtenia.DefaultUIListener();

    /**
     * Custom UI configuration.
     */
    private CustomUIConfig customUIConfig;

    /**
     * Class reference for the loading fragment component.
     */
    private Class<? extends IDTLoadingFragment> loadingFragmentClass;

    /**
     * Class reference for the main fragment component.
     */
    private Class<? extends IDTFragment> fragmentClass;

    /**
     * Wish configuration.
     */
    private WishConfig wishConfig;

    /**
     * Verification protocol.
     */
    private Protocol protocol;

    /**
     * Extra data merged in by the client.
     */
    private JSONObject extraData;

    /**
     * Client information in JSON string format.
     */
    private String clientInfo;

    /**
     * Retry count for the current verification operation.
     */
    private int retryCount;


    /**
     * Session identifier.
     */
    private String sessionId;

    /**
     * Business token.
     */
    private String bizToken;

    /**
     * Cached frame data.
     */
    private List<byte[]> frameData;

    /**
     * Server-side upload switch.
     * Indicates whether to upload video to server.
     */
    private boolean serverUploadSwitch = false;

    /**
     * Whether to skip the result page.
     */
    private boolean skipResultPage = false;

    /**
     * Error reporting flag to prevent duplicate error reports.
     */
    private AtomicBoolean errorReported = new AtomicBoolean(false);

    /**
     * Session token (APDID token).
     */
    private String sessionToken;

    /**
     * Client upload switch flag.
     * Indicates whether to upload video from client-side.
     */
    private boolean clientUploadSwitch = false;

    /**
     * Debug mode flag.
     */
    private boolean debugMode;

    /**
     * Custom error messages keyed by error code.
     */
    private Map<String, String> customParams = new HashMap<>();

    /**
     * Request ID for tracking verification requests.
     */
    private String requestId;

    /**
     * WeakReference to application context to prevent memory leaks.
     */
    private WeakReference<Context> contextRef;

    /**
     * Business number.
     */
    private String bizNo;

    /**
     * Capture retry limit.
     */
    private int captureRetryLimit = 20;

    /**
     * Capture time limit.
     */
    private int captureTimeLimit = 20;

    /**
     * Implementation for invoking other flows in multi-step verification scenarios.
     */
    private IFlowCheck flowCheck;

    /**
     * Whether to upload face verification data.
     */
    private boolean uploadEnabled;

    /**
     * Current selected business type.
     */
    private String bizType;

    /**
     * OSS configuration set by the client.
     */
    private OSSConfig ossConfig;

    /**
     * Network environment information.
     */
    private NetworkEnv networkEnv;

    /**
     * Check switch (default: true).
     */
    private boolean checkEnabled = true;

    /**
     * Custom fragment class for overriding default UI components.
     */
    private Class<? extends IDTFragment> customFragmentClass;

    /**
     * Result page activity class.
     */
    private Class resultActivityClass;

    /**
     * Lazily creates the single shared instance. The second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static VerifySession getInstance() {
        if (null == instance) {
            synchronized (VerifySession.class) {
                if (null == instance) {
                    instance = new VerifySession();
                }
            }
        }
        return instance;
    }

    public void setFrameData(List<byte[]> frameData) {
        this.frameData = frameData;
    }

    public List<byte[]> getFrameData() {
        return frameData;
    }

    public void setUiListener(IDTUIListener uiListener) {
        this.uiListener = uiListener;
    }

    public void setSkipResultPage(boolean skipResultPage) {
        this.skipResultPage = skipResultPage;
    }

    public boolean isSkipResultPage() {
        return skipResultPage;
    }

    public IDTUIListener getUiListener() {
        return uiListener;
    }

    public IDTUIListener getDefaultListener() {
        return defaultListener;
    }

    public void setCustomUIConfig(CustomUIConfig customUIConfig) {
        this.customUIConfig = customUIConfig;
    }

    /**
     * Sets the application context; only the first non-null context is kept.
     * @param context The application context to be used by the SDK
     */
    public VerifySession setAppContext(Context context) {
        // Only the application context is stored, so an Activity passed in is not retained. Once a
        // context is stored, later calls leave it unchanged.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return this;
    }

    public Context getAppContext() {
        // Falls back to the context held by DeviceIdLock. Z1045 is reported even when this
        // fallback succeeds. It is reported at most once for the life of this instance, because
        // reset() does not clear errorReported.
        if (appContext == null) {
            setAppContext(DeviceIdLock.getInstance().getContext());
            if (!errorReported.getAndSet(true)) {
                sendErrorCode(FaceConstants.ErrorCodes.ERROR_Z1045, null);
            }
        }
        return appContext;
    }

    public CustomUIConfig getCustomUIConfig() {
        return customUIConfig;
    }

    public String getTraceId() {
        // Lazily defaults to the device id. reset() assigns a fresh device id rather than clearing
        // it.
        if (traceId == null) {
            traceId = DeviceUtil.getDeviceId();
        }
        return traceId;
    }

    /**
     * TraceId can be set using this method.
     * @param traceId Tracing ID
     */
    public VerifySession setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public WishConfig getWishConfig() {
        return wishConfig;
    }

    public void setWishConfig(WishConfig wishConfig) {
        // Clear cached resources when replacing configuration
        if (wishConfig != null) {
            UiConfigManager.clear();
        }
        // Passing null keeps the cached UI resources; only a non-null replacement clears them
        // before it is stored.
        this.wishConfig = wishConfig;
    }

    public ProtocolContent getProtocolContent() {
        return protocol != null ? protocol.protocolContent : null;
    }

    public AndroidClientConfig getClientConfig() {
        if (protocol != null) {
            ProtocolContent protocolContent = protocol.protocolContent;
            if (protocolContent != null) {
                return protocolContent.androidClientConfig;
            }
        }
        return null;
    }

    public AndroidDocConfig getDocConfig() {
        if (protocol != null) {
            ProtocolContent protocolContent = protocol.protocolContent;
            if (protocolContent != null) {
                return protocolContent.docConfig;
            }
        }
        return null;
    }

    /**
     * Returns the same value as getDocConfig().
     */
    public AndroidDocConfig getDocConfigSafe() {
        if (protocol != null) {
            ProtocolContent content = protocol.protocolContent;
            if (content != null) {
                AndroidDocConfig docConfig = content.docConfig;
                return docConfig != null ? docConfig : null;
            }
        }
        return null;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
        // When protocol or its content is null, FaceDataFrameInfo.info_cache keeps its previous
        // value. Otherwise a non-empty client-config token wins; if there is none, the content
        // token is used as is, even when null or empty. Simple-flags detection is reapplied
        // afterwards in every case, so setProtocol(null) turns it back on.
        if (protocol != null
                && protocol.protocolContent != null) {
            AndroidClientConfig clientConfig = protocol.protocolContent.androidClientConfig;
            if (clientConfig != null && !TextUtils.isEmpty(clientConfig.token)) {
                FaceDataFrameInfo.info_cache = protocol.protocolContent.androidClientConfig.token;
            } else {
                FaceDataFrameInfo.info_cache = protocol.protocolContent.token;
            }
        }
        // Apply simple flags detection setting based on protocol configuration
        applySimpleFlagsDetect();
    }

    /**
     * Apply getSimpleFlags().enable switch setting.
     * If getSimpleFlags() returns null, default to SimpleFlags enabled.
     */
    public void applySimpleFlagsDetect() {
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig == null) {
            // Default to enabled if configuration is null
            SgomInfoManager.setSimpleFlagsDetect(true);
            return;
        }

        com.alibaba.fastjson.JSONObject simpleFlags = clientConfig.getSimpleFlags();
        // Detection is off only when "enable" is present and reads as false. getBooleanValue also
        // gives false for a null value, so {"enable": null} disables it.
        if (simpleFlags != null && simpleFlags.containsKey("enable")) {
            boolean enable = simpleFlags.getBooleanValue("enable");
            SgomInfoManager.setSimpleFlagsDetect(enable);
        } else {
            // Default to enabled if simpleFlags is null or has no "enable" key
            SgomInfoManager.setSimpleFlagsDetect(true);
        }
    }

    public Class<? extends IDTFragment> getCustomFragmentClass() {
        return customFragmentClass;
    }

    public void setCustomFragmentClass(Class<? extends IDTFragment> customFragmentClass) {
        this.customFragmentClass = customFragmentClass;
    }

    public Class<? extends IDTFragment> getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(Class<? extends IDTFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public NavigatePage getNavigatePage() {
        NavigatePage navigatePage = null;
        if (protocol != null) {
            ProtocolContent protocolContent = protocol.protocolContent;
            if (protocolContent != null) {
                SolutionConfig solutionConfig = protocolContent.solutionConfig;
                if (solutionConfig != null) {
                    navigatePage = solutionConfig.navi;
                }
                // solutionConfig.navi takes precedence; the client-config page is used only when
                // it is absent.
                if (navigatePage == null) {
                    AndroidClientConfig androidClientConfig = protocolContent.androidClientConfig;
                    if (androidClientConfig != null) {
                        navigatePage = androidClientConfig.getNavi();
                    }
                }
            }
        }
        return navigatePage;
    }

    /**
     * Sets the client information.
     *
     * @param info Client information in JSON string format
     */
    public VerifySession setClientInfo(String info) {
        this.clientInfo = info;
        return this;
    }

    public String getClientInfo() {
        // Side effect: for EKYC business, each call generates a new token and writes it into
        // clientInfo before returning.
        fetchApdidToken();
        return clientInfo;
    }

    /**
     * Generate DT token and return the APDID token.
     *
     * @return String APDID token
     */
    public String fetchApdidToken() {

        String dtToken = "";
        // Non-EKYC business returns an empty string and leaves clientInfo untouched.
        if(!isEkycBiz()){
            return dtToken;
        }
        //DT token
        dtToken = ApdidManager.generateToken();

        // When non-empty, clientInfo must be a JSON object string. Any existing apdidToken key is
        // overwritten.
        if(!TextUtils.isEmpty(clientInfo)) {
            JSONObject object = JSON.parseObject(clientInfo);
            object.put("apdidToken", dtToken);
            clientInfo = object.toJSONString();
        }
        return dtToken;
    }

    /**
     * Loads the session token in the background.
     */
    public void loadSessionToken() {
        // Runs off the calling thread, so getSessionToken() may return null, or the previous
        // token, until the task finishes. A null or empty result keeps the previous value.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String token = ApdidManager.getToken();
                if (token != null && !token.isEmpty()) {
                    sessionToken = token;
                }
            }
        });
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getBizNo() {
        return bizNo;
    }


    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getBizToken() {
        return bizToken;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getParam(String errorCode) {
        return customParams.get(errorCode);
    }

    /**
     * Register custom error codes and messages
     * @param key Error code to be registered
     * @param value Error message associated with the code
     */
    public void putParam(String key, String value) {
        // Null keys are ignored. A null value is stored, reads back the same as an absent code,
        // and lets getErrorReason() fall through to the asset file.
        if(key!=null) {
            customParams.put(key, value);
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public Class getResultActivityClass() {

        return resultActivityClass;
    }

    public void setResultActivityClass(Class resultActivityClass) {
        this.resultActivityClass = resultActivityClass;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public VerifySession setResultCallback(IVerifyResultCallBack resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Switch for server-side video upload.
     *
     * @param serverUploadSwitch Server upload switch flag
     */
    public VerifySession setServerUploadSwitch(boolean serverUploadSwitch) {
        this.serverUploadSwitch = serverUploadSwitch;
        return this;
    }

    /**
     * Switch for client-side video upload.
     *
     * @param clientUploadSwitch Client upload switch flag
     */
    public void setClientUploadSwitch(boolean clientUploadSwitch) {
        this.clientUploadSwitch = clientUploadSwitch;
    }

    public boolean isClientUploadSwitch() {
        return clientUploadSwitch;
    }

    public boolean isServerUploadSwitch() {
        return serverUploadSwitch;
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * Sets the OCR result callback.
     *
     * @param callback the callback to handle OCR results
     */
    public VerifySession setOcrCallback(IOcrResultCallback callback) {
        this.ocrCallback = callback;
        return this;
    }

    public IOcrResultCallback getOcrCallback() {
        return ocrCallback;
    }

    public void bindContext(Context context) {
        if (contextRef != null) {
            contextRef.clear();
        }
        // Only a weak reference is kept, so getContext() can return null once the context is
        // collected or after reset().
        contextRef = new WeakReference<>(context);
    }


    /**
     * Set capture retry limit; non-positive values are ignored.
     *
     * @param limit Capture retry limit
     */
    public void setCaptureRetryLimit(int limit) {
        // The default of 20 stays in force until a positive value is set.
        if (limit > 0) {
            captureRetryLimit = limit;
        }
    }

    public int getCaptureRetryLimit() {
        return captureRetryLimit;
    }

    /**
     * Set capture time limit; non-positive values are ignored.
     *
     * @param timeLimit Capture time limit
     */
    public void setCaptureTimeLimit(int timeLimit) {
        if (timeLimit > 0) {
            captureTimeLimit = timeLimit;
        }
    }

    public int getCaptureTimeLimit() {
        return captureTimeLimit;
    }

    /**
     * Set the flow check used in multi-step verification scenarios.
     */
    public VerifySession setFlowCheck(IFlowCheck flowCheck) {
        this.flowCheck = flowCheck;
        return this;
    }

    public boolean goToNextFlow(Context context, String currentBizType, String bizNo, Map<String, Object> params) {
        // Reads the field once, so a concurrent reset() cannot null it between the check and the
        // call. Returns false when no flow check is set.
        IFlowCheck flowCheck = this.flowCheck;
        if (flowCheck != null) {
            return flowCheck.gotoNextFlow(context, currentBizType, bizNo, params);
        }
        return false;
    }

    /**
     * Set upload switch for face verification results.
     *
     * @param uploadEnabled true to upload results, false otherwise
     */
    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public boolean isUploadVideo() {
        // Logs both switches on every call. Video is uploaded when either switch is on.
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO,
                "uploadVideoSwitch", "serverSwitch", String.valueOf(isServerUploadSwitch()), "clientSwitch", String.valueOf(clientUploadSwitch));
        return clientUploadSwitch || isServerUploadSwitch();
    }

    public VerifySession setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    public boolean isEkycBiz() {
        // Exact, case-sensitive match; a null bizType is not EKYC.
        return FaceConstants.EKYC_TYPE.equals(bizType);
    }

    public boolean isNfcFlow() {
        Protocol protocol = this.protocol;
        if (protocol != null) {
            ProtocolContent protocolContent = protocol.protocolContent;
            if (protocolContent != null) {
                AndroidDocConfig docConfig = protocolContent.docConfig;
                if (docConfig != null && docConfig.getColl() != null
                        && FaceConstants.NFC_TYPE.equals(this.protocol.protocolContent.docConfig.getColl().opType)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasOcrAction() {
        AndroidClientConfig config = getClientConfig();
        if (config == null) {
            return false;
        }
        List<SDKAction> sdkActionList = config.getSdkActionList();
        if (sdkActionList != null && sdkActionList.size() > 0) {
            for (SDKAction action : sdkActionList) {
                // Action names are matched case-insensitively, so "OCR" and "Ocr" both count.
                if ("ocr".equalsIgnoreCase(action.actionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setOssConfig(OSSConfig config) {
        this.ossConfig = config;
    }

    public OSSConfig getOssConfig() {
        return ossConfig;
    }

    public boolean isUseOssAsPossible() {
        OSSConfig ossConfig = this.ossConfig;
        return ossConfig != null && ossConfig.useOSSAsPossible;
    }

    public OSSConfig getOssConfigOrDefault() {
        // A client-set OSS config always wins over the one in the protocol. The result is null
        // when neither exists.
        return ossConfig != null ? ossConfig : getDtOssConfig();
    }

    /**
     * Set network environment information.
     *
     * @param networkEnv Network environment data model
     */
    public void setNetworkEnv(NetworkEnv networkEnv) {
        this.networkEnv = networkEnv;
    }

    public NetworkEnv getNetworkEnv() {
        return networkEnv;
    }

    public void setCheckEnabled(boolean enabled) {
        this.checkEnabled = enabled;
    }

    public boolean isCheckEnabled() {
        return checkEnabled;
    }

    public OSSConfig getDtOssConfig() {
        if (protocol != null) {
            ProtocolContent content = protocol.protocolContent;
            if (content != null) {
                return content.dtOSSConfig;
            }
        }
        return null;
    }

    public void setSuitableType(String suitableType) {
        AndroidClientConfig config = getClientConfig();
        if (config != null) {
            config.suitable.put("suitableType", suitableType);
        }
    }

    public String getSuitableType() {
        AndroidClientConfig config = getClientConfig();
        if (config != null && config.suitable != null && config.suitable.containsKey("suitableType")) {
            return config.suitable.get("suitableType");
        }
        // "0" is returned when there is no client config, no suitable map, or no suitableType
        // entry.
        return "0";
    }

    public VerifySession setLoadingFragmentClass(Class<? extends IDTLoadingFragment> loadingFragmentClass) {
        this.loadingFragmentClass = loadingFragmentClass;
        return this;
    }

    public Class<? extends IDTLoadingFragment> getLoadingFragmentClass() {
        return loadingFragmentClass;
    }

    /**
     * Get the error message for an error code, with any VerifyError prefix stripped.
     *
     * @param code Error code
     * @return Error message string
     */
    public String getErrorReason(String code) {
        // code must be non-null, and every occurrence of the prefix is removed. Lookup order is
        // custom params, then the dtf_code_config.json asset by bare key, then by key +
        // "-Android". Example: "VerifyError|Z1001" is looked up as "Z1001"; an asset entry "msg"
        // gives "msg（Z1001)", with a full-width opening parenthesis.
        String key = code;
        if(key.startsWith(FaceConstants.ErrorCodes.PREFIX_VERIFY_ERROR)){
            key = key.replace(FaceConstants.ErrorCodes.PREFIX_VERIFY_ERROR, "");
        }
        String errKey = getInstance().getParam(key);
        if (!TextUtils.isEmpty(errKey)) {
            return errKey;
        }
        // When nothing matches or the asset cannot be read, the result is the custom value, which
        // at this point is null or empty.
        String error = errKey;
        try {
            // Reads appContext directly rather than through getAppContext(). A missing context
            // therefore ends in the catch, with no fallback and no Z1045 report.
            JSONObject config = JSON.parseObject(StreamUtil.readStream(appContext.getResources().getAssets().open("dtf_code_config.json")));
            if (config.containsKey(key)) {
                error = config.getString(key) + "（" + key + ")";
            } else if (config.containsKey(key + "-Android")) {
                error = config.getString(key + "-Android") + "（" + key + ")";
            } else {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR,
                        "errConfigParseError", "msg", key + "'s reason is not exist.");
            }
        } catch (Throwable err) {
        }
        return error;
    }

    /**
     * 设置默认错误信息
     *
     * @param error 错误码
     * @param msg   默认文案
     * @return 配置的错误文案
     */
    public String loadErrorMessage(int error, String msg) {
        CustomUIConfig config = UiConfigManager.getErrorConfig(error, msg);
        // Only a valid config replaces customUIConfig, but its message is returned either way.
        if (config.isValid()) {
            customUIConfig = config;
        }
        return config.getErrMsg();
    }

    /**
     * 获取扩展字段
     *
     * @return 扩展字段
     */
    public JSONObject getExtraData() {
        return extraData;
    }

    /**
     * 合并扩展字段
     *
     * @param extendInfo 扩展字段
     */
    public void mergeExtraData(JSONObject extendInfo) {
        if (extraData == null) {
            extraData = new JSONObject();
        }
        // Keys already present are overwritten by those in extendInfo.
        extraData.putAll(extendInfo);
    }

    /**
     * Reset
     */
    public void reset() {
        // Clear callbacks and frame data cache
        flowCheck = null;
        ocrCallback = null;
        frameData = null;
        resultCallback = null;
        // Clear UI listener and configuration
        uiListener = null;
        customUIConfig = null;
        // Reset traceId
        traceId = DeviceUtil.getDeviceId();
        // Clear extra data and configuration
        extraData = null;
        loadingFragmentClass = null;
        fragmentClass = null;
        wishConfig = null;
        // Clear cached resources
        UiConfigManager.clear();
        // Clear custom parameters
        customParams.clear();
        // Clear context reference
        try {
            if (contextRef != null) {
                // The reference object is cleared but kept, so getContext() returns null until
                // bindContext() is called again.
                contextRef.clear();
            }
        } catch (Throwable err) {

        }
        // Among the flags, only serverUploadSwitch is reset. clientUploadSwitch, skipResultPage,
        // protocol, bizType, the tokens, the session and request ids, the app context and
        // errorReported all carry over to the next run.
        ClientConfigUtil.resetState();
        // Reset flags
        serverUploadSwitch = false;
    }

    /**
     * send error code back to client
     *
     * @param errorCode Error code to send
     * @param errorMsg  Error message to send
     */
    public void sendErrorCode(String errorCode, String errorMsg) {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "sendErrorCode", "errCode", errorCode);
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush();
        }
        // The callback always runs on the main thread. Off the main thread the call is posted, and
        // the field is read when the runnable runs, so the callback set at that moment receives
        // the result. With no callback set, the error is only logged.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (resultCallback != null) {
                        resultCallback.sendResAndExit(errorCode, errorMsg);
                    }
                }
            });
        } else {
            IVerifyResultCallBack resultCallback = this.resultCallback;
            if (resultCallback != null) {
                resultCallback.sendResAndExit(errorCode, errorMsg);
            }
        }
    }

    public int getFrameLimit() {
        // Returns 30 when there is no client config, no coll, or a non-positive limit. A positive
        // limit is raised to at least 10: 5 gives 10, 40 gives 40, and 0 gives 30.
        int frameLimit = 30;
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig != null) {
            Coll coll = clientConfig.getColl();
            if (coll != null) {
                frameLimit = coll.getCaptureFrameLimit();
                if (frameLimit > 0) {
                    frameLimit = Math.max(frameLimit, 10);
                    return frameLimit;
                }
            }
        }
        return 30;
    }

    // Settings the facade (DTFacade) and the loading screen keep for one run.
    private String verifyToken;
    private String metaInfo;
    private String platform;
    private Object sessionData;
    private Object config;
    private boolean autoExit;
    private boolean landscape;
    private boolean nonFullscreen;
    private boolean okHttpOpt;
    private boolean uploadEncryption = true;
    private boolean chameleonFrameEnable;
    private boolean videoCaptureEnabled;
    private int initTimeout = 20;
    private int verifyTimeout = 20;

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    /** The guard token sent with the meta info is the verify token of the run. */
    public String getGuardToken() {
        return verifyToken;
    }

    public String getDeviceToken() {
        return ApdidManager.getToken();
    }

    public void setMetaInfo(String metaInfo) {
        this.metaInfo = metaInfo;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSessionData(Object sessionData) {
        this.sessionData = sessionData;
    }

    public void setConfig(Object config) {
        this.config = config;
    }

    public void setAutoExit(boolean autoExit) {
        this.autoExit = autoExit;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setNonFullscreen(boolean nonFullscreen) {
        this.nonFullscreen = nonFullscreen;
    }

    public void setOkHttpOpt(boolean okHttpOpt) {
        this.okHttpOpt = okHttpOpt;
    }

    public void setInitTimeout(int initTimeout) {
        this.initTimeout = initTimeout;
    }

    public void setVerifyTimeout(int verifyTimeout) {
        this.verifyTimeout = verifyTimeout;
    }

    public void setUploadEncryption(boolean uploadEncryption) {
        this.uploadEncryption = uploadEncryption;
    }

    public boolean isEncrypted() {
        return uploadEncryption;
    }

    public void setChameleonFrameEnable(boolean chameleonFrameEnable) {
        this.chameleonFrameEnable = chameleonFrameEnable;
    }

    public boolean isVideoRecordEnabled() {
        return isUploadVideo();
    }

    public void setVideoCaptureEnabled(boolean videoCaptureEnabled) {
        this.videoCaptureEnabled = videoCaptureEnabled;
    }

    /** The flow code is the current protocol's name, if any. */
    public String getFlowCode() {
        ProtocolContent content = getProtocolContent();
        return content != null ? content.getCurrentProtocolName() : null;
    }

    // The NFC and multi-factor flows that fill these run in modules this build doesn't have.
    private String nfcReadCount;
    private Object multiFactorInfo;
    private String multifactorCurrent;
    private String multifactorTotal;

    public String getNfcReadCount() {
        return nfcReadCount;
    }

    public Object getMultiFactorInfo() {
        return multiFactorInfo;
    }

    public String getMultifactorCurrent() {
        return multifactorCurrent;
    }

    public String getMultifactorTotal() {
        return multifactorTotal;
    }

    public String getRetMessageSub(String reason) {
        return getErrorReason(reason);
    }

    public boolean needShowErrorDialog() {
        return true;
    }

    /** A vendor's own dialog window; nothing in this build sets one. */
    private boolean vendorWindow;

    public boolean isVendorWindow() {
        return vendorWindow;
    }
}
