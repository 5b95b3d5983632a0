/*
 * Runs the first screen of a verification session. It hosts a loading fragment, checks the device,
 * sends a network init request, and stores the parsed protocol in the shared VerifySession
 * singleton. It then shows a guide web page or goes straight to the permission check. A
 * main-thread Handler turns web view events, permission results and the model download result into
 * integer message codes. Both the model/config result (916) and "permissions ready" (909) must
 * arrive, in either order, before startProtocolFlow launches the next flow; each failure becomes
 * an error code routed through postErrorCode to handleErrorCode.
 */
package com.veldavan.face.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import baseverify.FlowLauncher;
import baseverify.NetInitCallback;

import com.alibaba.fastjson.JSON;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.api.IDTLoadingFragment;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.AndroidDocConfig;
import com.veldavan.face.config.NavigatePage;
import com.veldavan.face.config.Protocol;
import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.config.ToygerExtConfig;
import com.veldavan.face.config.Upload;
import com.veldavan.face.config.WishConfig;
import com.veldavan.face.log.RecordLevel;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.ui.toyger.EvteNiaFragment;
import com.veldavan.face.ui.widget.ToygerWebView;
import com.veldavan.face.ui.widget.iOSLoadingView;
import com.veldavan.face.utils.ClientConfigUtil;
import com.veldavan.face.utils.EnvCheck;
import com.veldavan.face.verify.IFlowCheck;
import com.veldavan.face.verify.IOcrResultCallback;

import face.verify.VerifySession;

import com.landaRen.cloudgames.Nap.R;

import net.NetworkClient;

import screen.ScreenUtils2;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.ToygerConfig;

import utils.DeviceUtils;
import app.util.GsonUtils2;
import utils.ModelResourceManager;
import util.ProguardChecker;
import v3.ResourceUtils;
import v3.StringResolver;

/**
 * Builds on FaceBaseActivity, whose permission helpers, lockOrientation and buildArguments are
 * used here; most shared state lives in VerifySession rather than in fields of this class.
 */
public class EvteNiaActivity extends FaceBaseActivity {
    public static final String TAG = "EvteNiaActivity";
    /**
     * Root view from initContainer; its id is both the fragment container id and part of the
     * fragment tag used by startLoadingFragment.
     */
    public FrameLayout container;
    /**
     * Null when the fragment class cannot be instantiated or does not implement
     * IDTLoadingFragment; onCreate then exits with Z7001, so most methods below check it before
     * use.
     */
    public IDTLoadingFragment loadingFragment;
    /**
     * Created lazily by attachWebView, and only when a guide page with a URL is configured; it
     * stays null otherwise, so each use checks for null first.
     */
    public ToygerWebView webView;
    /**
     * Makes startVerification run once, on the first onResume, instead of on every return to the
     * foreground.
     */
    public boolean loadStarted = false;
    /**
     * Set when the user taps OK on a permission dialog; onWindowFocusChanged then re-checks
     * permissions once, after the window regains focus from the system prompt.
     */
    public boolean pendingPermissionCheck = false;
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * the main thread; network and download callbacks post here to reach the UI thread.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        // Gate state kept between messages: resultReceived is set by 916, permissionsReady by 909,
        // and resultOk comes from the arg1 of the latest 916.
        boolean resultReceived = false;
        boolean permissionsReady = false;
        boolean resultOk = false;

        // Proceeds only once both 916 and 909 have arrived, in either order, then clears both
        // flags so a new pair is needed to trigger again. Example: 909 first hides the web view
        // and shows the spinner; a later 916 with arg1 0 starts the protocol flow, while arg1 1
        // posts Z1040.
        private void tryProceed() {
            if (resultReceived && permissionsReady) {
                resultReceived = false;
                permissionsReady = false;
                // resultOk is never cleared; each 916 overwrites it before tryProceed reads it.
                if (resultOk)
                    EvteNiaActivity.this.startProtocolFlow();
                else {
                    EvteNiaActivity.this.postErrorCode("Z1040");
                }
            } else if (permissionsReady) {
                if (EvteNiaActivity.this.webView != null)
                    EvteNiaActivity.this.webView.setVisibility(View.GONE);
                if (EvteNiaActivity.this.loadingFragment != null) {
                    EvteNiaActivity.this.loadingFragment.showLoadingView();
                }
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Only 903, 909 and 916 are sent from this class itself; the web view is handed this
            // handler in startGuidePage through setHandler.
            switch (msg.what) {
                // 905 records an auth click after downgrading suitable type 2 to 0; 915 instead
                // forces type 1. Both then check permissions.
                case 905:
                    if (TextUtils.equals(VerifySession.getInstance().getSuitableType(), "2")) {
                        VerifySession.getInstance().setSuitableType("0");
                    }
                    // onAuthClicked runs after the type update, so its log reads the new suitable
                    // type, and it hides the web view before any permission prompt appears.
                    EvteNiaActivity.this.onAuthClicked();
                    EvteNiaActivity.this.checkPermissions();
                    break;
                case 915:
                    VerifySession.getInstance().setSuitableType("1");
                    EvteNiaActivity.this.onAuthClicked();
                    EvteNiaActivity.this.checkPermissions();
                    break;
                case 903:
                    // msg.obj is the string set by postErrorCode; handleErrorCode turns a null or
                    // empty one into Z1000.
                    String errCode = (String) msg.obj;
                    EvteNiaActivity.this.handleErrorCode(errCode);
                    break;
                case 906:
                    // Type 0 makes the exit dialog post Z1009 on OK, unlike the other types, which
                    // post Z1008.
                    EvteNiaActivity.this.showExitDialog(0);
                    break;
                // The title back button and bar title are shown only while the web view has
                // history to return to; otherwise they become INVISIBLE and keep their layout
                // space.
                case 920:
                    if (EvteNiaActivity.this.webView != null) {
                        if (EvteNiaActivity.this.webView.canGoBack()) {
                            ScreenUtils2.setViewsVisibility(View.VISIBLE,
                                    EvteNiaActivity.this.findViewById(R.id.title_back),
                                    EvteNiaActivity.this.findViewById(R.id.bar_title));
                        } else {
                            ScreenUtils2.setViewsVisibility(View.INVISIBLE,
                                    EvteNiaActivity.this.findViewById(R.id.title_back),
                                    EvteNiaActivity.this.findViewById(R.id.bar_title));
                        }
                    }
                    break;
                case 916:
                    resultReceived = true;
                    // arg1 0 means success; loadProtocolConfig sets 1 only when the model download
                    // reports an error.
                    resultOk = msg.arg1 == 0;
                    tryProceed();
                    break;
                case 921:
                    // A progress of 100 hides the bar. Any other value re-shows a hidden bar
                    // before setting it, so each new page load makes it visible again.
                    int progress = msg.arg1;

                    final ProgressBar progressBar = (ProgressBar) EvteNiaActivity.this.findViewById(R.id.web_progress_bar);
                    if (progressBar != null) {
                        if (progress == 100) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (progressBar.getVisibility() == View.GONE) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            progressBar.setProgress(progress);
                        }
                    }
                    break;
                case 909:
                    // Sent by notifyPermissionsGranted, or by onPermissionDenied when its list is
                    // empty.
                    permissionsReady = true;
                    tryProceed();
                    break;
                case 907:
                    // 907 carries guide page log text in msg.obj.
                    EvteNiaActivity.this.logGuidLog((String) msg.obj);
                    break;
                case 908:
                    EvteNiaActivity.this.loadLocalGuidePage();
                    break;
            }
            // Returning false lets Handler also run its own handleMessage; no case here consumes
            // the message.
            return false;
        }
    });

    /**
     * A true result from the base check counts as all permissions granted and sends 909 at once. A
     * false result sends nothing here, leaving 909 to onPermissionDenied with an empty list or to
     * the focus re-check.
     */
    @Override
    public boolean checkPermissions() {
        boolean showDialog = super.checkPermissions();
        if (showDialog) {
            notifyPermissionsGranted();
        }
        return showDialog;
    }

    @Override
    public boolean isWishFlow() {
        // The WishConfig is stored during net init success, so this stays false until then.
        return VerifySession.getInstance().getWishConfig() != null;
    }

    @Override
    public boolean needRequestPermissions() {
        // NFC flows never request permissions from this screen.
        if (VerifySession.getInstance().isNfcFlow())
            return false;
        //我们以ocr是否可用做为判别 是否可以去掉权限
        return  !isOcrAvailable();
    }

    @Override
    public void onPermissionDenied(List<String> needPermission) {
        // A null or empty list means nothing is missing, so it is treated as permissions ready
        // (909).
        if (needPermission == null || needPermission.size() <= 0) {
            handler.sendEmptyMessage(909);
        } else {
            // Only the first missing permission decides the code: record audio first gives Z1030,
            // anything else gives Z1019. Both codes select the permission dialog in
            // showErrorDialog.
            String errorCode = Manifest.permission.RECORD_AUDIO.equals(needPermission.get(0)) ?
                    "Z1030" : "Z1019";
            showErrorDialog(errorCode, new IDTLoadingFragment.IMessageBoxCB() {
                @Override
                public void onOK() {
                    // Set before the request so that the focus change after the system prompt
                    // triggers the re-check in onWindowFocusChanged.
                    pendingPermissionCheck = true;
                    requestNeededPermissions();//请求权限
                }

                @Override
                public void onCancel() {
                    // Refusing reports the same permission code chosen above.
                    EvteNiaActivity.this.exitWithResult(errorCode);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through web page history; only on the first page does it offer to exit,
        // with type 2 posting Z1008 on OK.
        if (goBackInWebView()) {
            return;
        }
        showExitDialog(2);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockOrientation(true);
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "lifeCycle", TAG, "onCreate");
        SgomInfoManager.updateSgomInfo(-940345500, null);
        ScreenUtils2.enableFullScreenLayout(getWindow());
        // The container must exist before createLoadingFragment, which returns null without it.
        initContainer();
        setContentView(container);
        loadingFragment = createLoadingFragment();
        // Without a loading fragment no dialog can be shown, so the activity exits straight away
        // with Z7001.
        if (loadingFragment != null) {
            // notify fragment ui loaded
            loadingFragment.onUILoadSuccess();
        } else {
            exitWithResult("Z7001");
        }
    }

    /**
     * The fixed id android.R.id.primary makes the fragment tag the same across activity
     * recreations, so startLoadingFragment can find the fragment already registered there.
     */
    public final void initContainer() {
        container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        container.setId(android.R.id.primary);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
    }

    /**
     * The fragment class comes from the session and falls back to EvteNiaFragment; a class that
     * yields no IDTLoadingFragment gives null and an "Invalid Clz" log.
     */
    public final IDTLoadingFragment createLoadingFragment() {
        if (container != null) {
            Class<?> clz = VerifySession.getInstance().getLoadingFragmentClass();
            if (clz == null) {
                clz = EvteNiaFragment.class;
            }
            Fragment fragment = startLoadingFragment(container.getId(), clz);
            if (fragment instanceof IDTLoadingFragment) {
                return (IDTLoadingFragment) fragment;
            }
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ToygerLoadingInit", "msg", "Invalid Clz");
        } else {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ToygerLoadingInit", "msg", "Container Null");
        }
        return null;
    }

    @Override
    public void onDestroy() {
        //清除历史记录
        destroyWebView();
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "lifeCycle", TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Called only from onDestroy; the field keeps its reference after destroy.
     */
    public final void destroyWebView() {
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在此做初始化工作,需等待容器OK后在处理
        if (ToygerConfig.rareCharUi && webView != null) {
            webView.resumeTimers();
        }
        // Verification starts here rather than in onCreate, after the container and fragment are
        // in place.
        if (!loadStarted) {
            loadStarted = true;
            startVerification();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "lifeCircle", TAG, "onStart");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once per OK tap, because the flag is cleared right after posting. The posted check
        // calls the base class directly, and only a true result sends 909.
        if (pendingPermissionCheck && hasFocus) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (EvteNiaActivity.super.checkPermissions())
                        notifyPermissionsGranted();
                }
            });

            pendingPermissionCheck = false;
        }
    }

    /**
     * Reuses a fragment already registered under the tag "<simple class name>:<container id>": it
     * refreshes that fragment's arguments from the current intent and re-attaches it. Otherwise it
     * creates cls through its no-argument constructor and replaces the container content.
     * commitAllowingStateLoss lets the commit go through even after state was saved. On any
     * exception it records the error and returns whatever fragment it had so far, which is null if
     * creation failed.
     */
    public final Fragment startLoadingFragment(int containRId, Class<?> cls) {
        Fragment mFragment = null;
        try {
            //先获取到fragmentMng,
            String tag = this.getClass().getSimpleName() + ":" + containRId;
            FragmentManager mng = getFragmentManager();
            //开启事务
            FragmentTransaction action = mng.beginTransaction();
            //查找fragment
            mFragment = mng.findFragmentByTag(tag);
            if (mFragment != null) {
                // A restored fragment without arguments gets a fresh bundle; one with arguments
                // has the intent values merged over its existing ones.
                if (mFragment.getArguments() == null) {
                    try {
                        mFragment.setArguments(buildArguments(getIntent()));
                    } catch (Exception e) {
                        RecordService.getInstance().recordException(e);
                    }
                } else {
                    mFragment.getArguments().putAll(buildArguments(getIntent()));
                }
                action.attach(mFragment);
            } else {
                // Throws if cls has no accessible no-argument constructor; the catch below then
                // returns null.
                mFragment = (Fragment) cls.newInstance();
                //putArgues
                mFragment.setArguments(buildArguments(getIntent()));
                action.replace(containRId, mFragment, tag);
            }
            action.commitAllowingStateLoss();
        } catch (Exception e) {
            RecordService.getInstance().recordException(e);
        }
        return mFragment;
    }

    /**
     * Order: install the fragment's close and back callbacks, show the spinner, check the
     * environment, require a verify token, then send the net init request. Its callback parses the
     * protocol and continues to storage and guide page handling.
     */
    public final void startVerification() {
        ResourceUtils.mark(ResourceUtils.LOADING);
        if (loadingFragment == null) {
            return;
        }
        loadingFragment.setCloseCallBack(new IDTFragment.ICloseCallBack() {

            @Override
            public void onClose() {
                // The close button uses exit dialog type 1, which falls into the default case and
                // posts Z1008 on OK.
                showExitDialog(1);
            }

            @Override
            public void onBack() {
                // The fragment's back control steps the web view back one page.
                if (webView != null) {
                    webView.goBack();
                }
            }
        });
        loadingFragment.showLoadingView();
        // 检查环境
        EnvCheck.EnvErrorType envAvailable = EnvCheck.checkEnvironment();
        // Of the failed results, only low OS (Z1004) and no front camera (Z1018) post a code.
        if (EnvCheck.EnvErrorType.ENV_SUCCESS != envAvailable) {
            if (EnvCheck.EnvErrorType.ENV_ERROR_LOW_OS == envAvailable) {
                postErrorCode("Z1004");
            } else if (EnvCheck.EnvErrorType.ENV_ERROR_NO_FRONT_CAMERA == envAvailable) {
                postErrorCode("Z1018");
            }
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "enviromentCheck", "result", "false");
            return;
        } else {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "enviromentCheck", "result", "success");
        }

        // 验证参数
        String zimId = VerifySession.getInstance().getVerifyToken();
        // A null token finishes the activity without posting any error code.
        if (null == zimId) {
            finish();
            return;
        }
        final Intent intent = getIntent();
        String metaInfo = "";
        // Meta info is optional and stays empty when the extra is absent.
        if (intent != null && intent.hasExtra("toyger_meta_info")) {
            metaInfo = intent.getStringExtra("toyger_meta_info");
        }
        // 1.开始处理网络请求
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "startNetInit", "zimId", zimId, "meta", metaInfo);
        // The returned map carries the APICallback under the key "callback", which is read back
        // when sending below. These callbacks only post codes or call startGuidePage, which
        // re-posts itself to the main thread when needed.
        Map<String, Object> reqMap = FlowLauncher.buildNetInitParams(zimId, metaInfo, new NetInitCallback() {

            @Override
            public void onError(String code, String msg) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "netInitRes", "netSuccess", "false",
                        "code", String.valueOf(code), "msg", msg);
                // Codes from the network layer are passed on unchanged.
                postErrorCode(code);
            }

            @Override
            public void onServerError(String code, String msg) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "netInitRes", "status", code, "msg",
                        msg);
                postErrorCode(code);
            }

            @Override
            public void onSuccess(String resultResponse, String params, String wishConfig) {
                // 2. 解析服务端请求结果
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "netInitRes", "netSuccess", "true");
                try {
                    WishConfig wishConfigInfo;
                    // Parsing runs as fastjson mapping, then parse with the token, then the extra
                    // params. Any exception here or in the later steps lands in the catch below
                    // and becomes Z1025.
                    Protocol protocol = JSON.parseObject(resultResponse, Protocol.class);
                    // 检查协议参数是否可用
                    protocol.parse(zimId);
                    protocol.parseExtParams(params);
                    if (!protocol.isValid()) {
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "netInitRes", "parseResult", "false", "protocol", resultResponse);
                        postErrorCode("Z1025");
                        return;
                    }

                    // Content is rejected when it is missing, or when it has neither a client
                    // config nor a doc config; either one alone is enough.
                    if (protocol.protocolContent == null || null == protocol.protocolContent.androidClientConfig && null == protocol.protocolContent.docConfig) {
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "protocolContent", "protocolContent", "null", "protocol", resultResponse);
                        postErrorCode("Z1025");
                        return;
                    }

                    wishConfigInfo = JSON.parseObject(wishConfig, WishConfig.class);
                    // A non-empty result is itself the error code to post.
                    String wishCheckResult = ToygerExtConfig.checkWishProtocol(wishConfigInfo, protocol, resultResponse);
                    if (!TextUtils.isEmpty(wishCheckResult)) {
                        postErrorCode(wishCheckResult);
                        return;
                    }
                    // Both are stored before checkMissingClasses, which reads the WishConfig back
                    // from the session.
                    VerifySession.getInstance().setWishConfig(wishConfigInfo);
                    VerifySession.getInstance().setProtocol(protocol);
                    //3
                    ToygerExtConfig.checkProtocol();
                    // checkMissingClasses already exits with Z1038, so only return here.
                    if (checkMissingClasses())
                        return;
                    //4 线程中处理资源下载,线程回调给UI线程调用后续方法
                    loadProtocolConfig();
                    //5
                    AndroidClientConfig clientConfig = VerifySession.getInstance().getClientConfig();
                    ClientConfigUtil.saveBackupUrlConfig(clientConfig);
                    if (clientConfig != null && clientConfig.getColl() != null) {
                        Integer uploadProtocol = clientConfig.getColl().uploadProtocol;
                        // The raw response is logged only when uploadProtocol equals 1; the null
                        // check avoids unboxing a missing value.
                        if (uploadProtocol != null && uploadProtocol == 1) {
                            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "netInitRes", "protocol", resultResponse);
                        }
                        Upload upload = clientConfig.getUpload();
                        if (upload != null) {
                            // Upload encryption stays on unless the server sets encryptionDegrade.
                            VerifySession.getInstance().setUploadEncryption(!upload.encryptionDegrade);
                            boolean chameleonFrameEnable = upload.chameleonFrameEnable;
                            VerifySession.getInstance().setChameleonFrameEnable(chameleonFrameEnable);
                            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "Chameleon", "whiteBalance", chameleonFrameEnable ? "1" : "0");
                        }
                        // Log setup runs only when the client config has a coll section.
                        EvteNiaActivity.this.initLogEnvironment();
                    }
                    StringResolver.loadCustomStrings(EvteNiaActivity.this);
                    SgomInfoManager.updateSgomInfo(2030369949, null);
                    //6 开始有引导页的
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "netInitRes", "parseResult", "true");
                    // Wish flows need SDK 21 or higher: below 19 posts Z1004, 19 and 20 post Z1029
                    // (e.g. SDK 20 gives Z1029), and 21 and up go to the storage check. Non-wish
                    // flows go directly to the guide page.
                    if (wishConfigInfo != null) {
                        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                        if (currentapiVersion < 19) {
                            postErrorCode("Z1004");
                            return;
                        } else if (currentapiVersion < 21) {
                            //高于4.4版本，低于5.0版本的机型要跳过检测
                            postErrorCode("Z1029");
                            return;
                        }
                        checkStorageSpace();
                    } else {
                        startGuidePage();
                    }
                } catch (Exception e) {
                    // The stack trace is logged with the raw response so the parse failure can be
                    // traced.
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "netInitRes", "parseSuccess",
                            "false", "protocol", resultResponse, "msg",
                            Log.getStackTraceString(e));
                    postErrorCode("Z1025");
                }
            }

        });
        // The device token is added only when the session has a non-empty one.
        String deviceToken = VerifySession.getInstance().getDeviceToken();
        if (!TextUtils.isEmpty(deviceToken)) {
            reqMap.put("deviceToken", deviceToken);
        }
        NetworkClient.getInstance().sendRequest(reqMap, (APICallback) reqMap.get("callback"));
    }

    /**
     * Copies the log upload switch from the client config into the static flag before initLogEnv
     * reads it. Any Throwable is recorded, so logging setup cannot abort net init handling.
     */
    public final void initLogEnvironment() {
        try {
            RecordService.NEED_FILE_LOG = ClientConfigUtil.isLogUploadEnabled(VerifySession.getInstance().getClientConfig());
            RecordService.getInstance().initLogEnv();
        } catch (Throwable t) {
            RecordService.getInstance().recordException(t);
        }
    }

    /**
     * Each check adds its report text, and an empty total means nothing is missing. Wish classes
     * are checked only when the OCR check added nothing, while exactly one of the NFC or face
     * checks always runs. Any text is logged, and the activity exits with Z1038, returning true.
     */
    public final boolean checkMissingClasses() {
        String check = "";
        //ocr
        if (VerifySession.getInstance().hasOcrAction()) {
            check += ProguardChecker.checkOcrClasses();
        }
        if (TextUtils.isEmpty(check) && VerifySession.getInstance().getWishConfig() != null) {
            check += ProguardChecker.checkWishClasses();
        }
        //nfc
        if (VerifySession.getInstance().isNfcFlow()) {
            check += ProguardChecker.checkNfcClasses();
        } else {
            check += ProguardChecker.checkFaceClasses();
        }

        if (!TextUtils.isEmpty(check)) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "proguardCheck", "classNotFoundException", check);
            exitWithResult("Z1038");
            return true;
        }
        return false;
    }

    /**
     * It touches views, so a call from another thread re-posts itself to the main looper and
     * returns.
     */
    public void startGuidePage() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startGuidePage();
                }
            });
            return;
        }
        boolean startGuid = false;
        final AndroidClientConfig clientConfig = VerifySession.getInstance().getClientConfig();
        NavigatePage page;
        // Defaults to "0" and takes the server value only when the key exists and DeviceUtils does
        // not report the feature disabled.
        String suitableType = "0";
        if (clientConfig != null) {
            if (clientConfig.suitable != null) {
                if (clientConfig.suitable.containsKey("suitableType") && !DeviceUtils.isSuitableDisabled(this)) {
                    suitableType = clientConfig.suitable.get("suitableType");
                }
                // Stored even when it stays "0", but only when the suitable map exists.
                VerifySession.getInstance().setSuitableType(suitableType);
                if (!TextUtils.equals(suitableType, "0")) {
                    // For non-zero types the map is rewritten through JSON text, renaming voiceUrl
                    // to dtf and voiceSig to sigdtf.
                    String jsonString = com.alibaba.fastjson.JSON.toJSON(clientConfig.suitable).toString();

                    jsonString = jsonString.replace("voiceUrl", "dtf");
                    jsonString = jsonString.replace("voiceSig", "sigdtf");
                    clientConfig.suitable = JSON.parseObject(jsonString, HashMap.class);
                }
            }

            page = VerifySession.getInstance().getNavigatePage();
            // The page is shown when it is enabled or needs the rare-character UI, and only if its
            // URL is non-empty.
            if (page != null && (page.isEnable() || page.isNeedRareCharUi())) {
                String url = page.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    startGuid = true;
                    // False means web view creation threw and attachWebView already exited or
                    // moved on to permissions, so nothing more happens here.
                    if (!attachWebView()) {
                        return;
                    }
                    if (loadingFragment != null) {
                        FrameLayout authView = loadingFragment.getAuthorizationViewContainer();
                        // Without an auth container or web view, the spinner stays up instead of
                        // the guide page.
                        if (authView != null && webView != null) {
                            authView.removeAllViews();
                            authView.addView(webView);
                            loadingFragment.showAuthorizationView();
                            loadingFragment.hideLoadingView();
                        } else {
                            loadingFragment.hideAuthorizationView();
                            loadingFragment.showLoadingView();
                        }
                    }
                    if (webView != null) {
                        if (page.isNeedRareCharUi()) {
                            // The static flag is read later by onResume and attachWebView to
                            // resume web view timers.
                            ToygerConfig.rareCharUi = true;
                        }
                        webView.setHandler(handler);
                        // Appends deviceType, suitableType, lan, version, rareCharacter and
                        // hideAgreement, in that order. For example, an enabled page without the
                        // rare-character UI gets rareCharacter=NO and hideAgreement=NO, while a
                        // page shown only for that UI gets YES and YES.
                        Uri.Builder builder = Uri.parse(url).buildUpon();
                        builder.appendQueryParameter("deviceType", "android").appendQueryParameter("suitableType", suitableType);
                        String squailString = StringResolver.getLanguage(this);
                        builder.appendQueryParameter("lan", squailString);
                        builder.appendQueryParameter("version", "2.3.21").appendQueryParameter("rareCharacter", page.isNeedRareCharUi() ? "YES" : "NO").appendQueryParameter("hideAgreement", page.isEnable() ? "NO" : "YES");
                        String finalUrl = builder.toString();
                        webView.loadUrl(finalUrl);
                        webView.setVisibility(View.VISIBLE);
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "initToygerUI", "startGuid", String.valueOf(page.isEnable()), "url", finalUrl);
                    } else {
                        // With no web view the code falls through to the permission check below.
                        startGuid = false;
                    }
                }
            }

        }
        // Without a guide page, permissions are checked at once, and type 2 is then reset to 0,
        // the same downgrade that message 905 applies on a click.
        if (!startGuid) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "initToygerUI", "startGuid", "false");
            checkPermissions();
            if (TextUtils.equals("2", suitableType)) {
                VerifySession.getInstance().setSuitableType("0");
            }
        }
    }

    /**
     * Creates the web view once and adds it to the fragment's auth container. It returns false
     * only when construction throws: it then exits with Z1039, or, when env priority is enabled in
     * the client config, acts as an auth click, hides the spinner and checks permissions. When a
     * web view already exists, it switches to the spinner and returns true.
     */
    public final boolean attachWebView() {
        if (loadingFragment != null && webView == null) {
            FrameLayout authView = loadingFragment.getAuthorizationViewContainer();
            try {
                webView = new ToygerWebView(this, null);
                if (authView != null) {
                    authView.addView(webView);
                    if (ToygerConfig.rareCharUi && webView != null) {
                        webView.resumeTimers();
                    }
                }
            } catch (Exception e) {
                AndroidClientConfig config = VerifySession.getInstance().getClientConfig();
                boolean envPriority = ClientConfigUtil.isEnvPriorityEnabled(config);
                // The client ext params string is logged with the stack trace, or an empty string
                // when it is absent.
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "initAuthWebviewError", "errMsg", Log.getStackTraceString(e),
                        "ENABLE_ENV_PRIORITY", (config != null && config.clientExtParamStr != null) ? config.clientExtParamStr : "");
                if (!envPriority) {
                    exitWithResult("Z1039");
                } else {
                    EvteNiaActivity.this.onAuthClicked();
                    if (loadingFragment != null) {
                        loadingFragment.hideLoadingView();
                    }
                    EvteNiaActivity.this.checkPermissions();
                }
                return false;
            }

            loadingFragment.showAuthorizationView();
            loadingFragment.hideLoadingView();
        } else {
            loadingFragment.hideAuthorizationView();
            loadingFragment.showLoadingView();
        }
        return true;
    }

    /**
     * Loads the bundled face_guide_url page only when the web view already shows a non-empty URL
     * other than it. Nothing loads before a first page exists, and repeated 908 messages do not
     * reload it.
     */
    public void loadLocalGuidePage() {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "guidPage", "action", "load local page");
        if (webView == null) {
            attachWebView();
        }
        if (webView != null) {
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && !url.equals(getString(R.string.face_guide_url))) {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(getString(R.string.face_guide_url));
            }
        }
    }

    /**
     * Hiding uses INVISIBLE, so the view keeps its layout space.
     */
    public final void setIOSLoadingVisible(boolean show) {
        iOSLoadingView view = findViewById(R.id.iOSLoadingView);
        if (view != null) {
            if (show) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onAuthClicked() {
        // The guide page is hidden only when getRequiredPermissions lists something still to
        // grant, making room for the permission prompt.
        if (webView != null && getRequiredPermissions().size() > 0) {
            webView.setVisibility(View.GONE);
        }
        if (TextUtils.equals(VerifySession.getInstance().getSuitableType(), "1")) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "guidPage", "action", "click auth", "suitable", "true");
        } else {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "guidPage", "action", "click auth");
        }

    }

    /**
     * Each path sends the same 916 message once. arg1 is 0 for an NFC flow, for models already
     * loaded or downloaded, and for a successful download; it is 1 only when the download reports
     * an error. A forced-download config clears stored models before the downloaded check.
     */
    public final void loadProtocolConfig() {
        final Message message = Message.obtain();
        message.arg1 = 0;
        message.what = 916;
        if (VerifySession.getInstance().isNfcFlow() || ModelResourceManager.isModelLoaded(this)) {
            handler.sendMessage(message);
        } else {
            if (ClientConfigUtil.applyForceModelDownload(VerifySession.getInstance().getClientConfig())) {
                ModelResourceManager.clearModels(this);
            }
            if (!ModelResourceManager.isModelDownloaded(this)) {
                ModelResourceManager.downloadModels(this, ClientConfigUtil.getModelFiles(VerifySession.getInstance().getClientConfig()), false, new APICallback<String>() {
                    @Override
                    public void onSuccess(String res) {
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(String errorCode, String msg, String oriRes) {
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                });

            } else {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Returns true when the protocol content holds several protocols, after launching the flow for
     * the current one. A doc config starts the doc flow, a client config the face flow, and
     * anything else is logged and posts Z1025. A true result makes startProtocolFlow skip its own
     * flow launch.
     */
    public boolean checkMultiProtocol(Context context) {
        boolean multiProtocol = false;
        ProtocolContent protocolContent = VerifySession.getInstance().getProtocolContent();
        if (protocolContent != null) {
            multiProtocol = protocolContent.hasMultiProtocol();
        }
        if (multiProtocol) {
            Object currentProtocol = protocolContent.getCurrentProtocol();
            if (currentProtocol instanceof AndroidDocConfig) {
                FlowLauncher.startDocFlow(context, buildExtParams());
            } else if (currentProtocol instanceof AndroidClientConfig) {
                FlowLauncher.startFaceFlow(context, buildExtParams());
            } else {
                String protocol = GsonUtils2.toJson(protocolContent);
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "checkMultiProtocol", "protocol", protocol);
                postErrorCode("Z1025");
            }
        }
        return multiProtocol;
    }

    /**
     * Measures free space on the data partition in whole MB using integer division. For example,
     * 104,857,599 bytes gives 102,399 KB, then 99 MB, which is below 100 and posts Z1034. Below
     * API 18, or when StatFs throws, the default of 100 is kept and the guide page starts.
     */
    public void checkStorageSpace() {
        long nSafeSize = 100; //可用空间，以M为单位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                File storageFile = Environment.getDataDirectory();
                StatFs statFs = new StatFs(storageFile.getPath());
                long availableByte = statFs.getAvailableBytes() / 1024 / 1024;
                nSafeSize = availableByte;
            } catch (Throwable t) {

            }
        }
        if (nSafeSize < 100) {
            postErrorCode("Z1034");
        } else {
            startGuidePage();
        }
    }

    /**
     * Copies only the screen orientation and comeFrom extras, skipping empty ones; each call
     * returns a new map, which is empty when there is no intent.
     */
    public final Map<String, Object> buildExtParams() {
        String screenOrientationStr;
        Intent intent = getIntent();
        Map<String, Object> params = new HashMap<>();
        if (intent != null) {
            screenOrientationStr = intent.getStringExtra("ext_params_key_screen_orientation");
            if (!TextUtils.isEmpty(screenOrientationStr)) {
                params.put("ext_params_key_screen_orientation", screenOrientationStr);
            }

            String comeFrom = intent.getStringExtra("comeFrom");
            if (!TextUtils.isEmpty(comeFrom)) {
                params.put("comeFrom", comeFrom);
            }
        }

        return params;
    }

    /**
     * Installs a session-wide IFlowCheck that later flows use to chain protocols, then launches
     * the first flow. finish runs after a flow starts or checkMultiProtocol has handled it; the
     * Z3003 and Z5115_4 paths return before it and leave exit to handleErrorCode.
     */
    public final void startProtocolFlow() {
        VerifySession.getInstance().setFlowCheck(new IFlowCheck() {
            @Override
            public String getCurrentFlow() {
                ProtocolContent protocol = VerifySession.getInstance().getProtocolContent();
                if (protocol != null) {
                    return protocol.getCurrentProtocolName();
                }
                return null;
            }

            @Override
            public boolean gotoNextFlow(Context context, String requestId, String phase, Map<String, Object> params) {
                ProtocolContent protocol = VerifySession.getInstance().getProtocolContent();
                if (protocol != null) {
                    boolean multiProtocol = protocol.hasNextProtocol();
                    Object nextProtocol = protocol.getNextProtocol();
                    String currProtocolName = protocol.getCurrentProtocolName();
                    if (nextProtocol != null) {
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "nextFlowRight", "name", currProtocolName, "code", requestId);
                        if (nextProtocol instanceof AndroidDocConfig) {
                            boolean isNfcRequired = VerifySession.getInstance().isNfcFlow();
                            if (isNfcRequired) {
                                return FlowLauncher.startNfcFlow(context, params);
                            }
                            return FlowLauncher.startDocFlow(context, params);
                        } else if (nextProtocol instanceof AndroidClientConfig) {
                            return FlowLauncher.startFaceFlow(context, params);
                        } else {
                            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "nextFlowError", "name", currProtocolName, "code", requestId);
                            VerifySession.getInstance().sendErrorCode("Z1025", requestId);
                        }
                        return true;
                    } else if (multiProtocol) {
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "nextFlowError", "name", currProtocolName, "code", requestId);
                        VerifySession.getInstance().sendErrorCode("Z1025", requestId);
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });
        if (!checkMultiProtocol(this)) {
            if (VerifySession.getInstance().isNfcFlow()) {
                PackageManager packageManager = this.getPackageManager();
                // NFC flows need the NFC system feature; without it Z3003 is posted.
                boolean isHaveNfc = packageManager.hasSystemFeature(PackageManager.FEATURE_NFC);
                if (!isHaveNfc) {
                    postErrorCode("Z3003");
                    return;
                }
                FlowLauncher.startNfcFlow(this, buildExtParams());

            } else {
                //check lib available
                if (!loadNativeLibs()) {
                    // c++_shared and then toyger must load before the face or OCR flow; a failure
                    // posts Z5115_4.
                    postErrorCode("Z5115_4");
                    return;
                }

                // The OCR facade is reached by reflection, so this class compiles without the OCR
                // module; isOcrAvailable probes the same class name.
                boolean isOcrUsed = VerifySession.getInstance().hasOcrAction();
                boolean ocrSuccess = false;
                if (isOcrUsed) {
                    Map<String, Object> params = buildExtParams();
                    try {
                        Context actContext = VerifySession.getInstance().getContext();
                        // Falls back to this activity when the session context is null or not an
                        // Activity.
                        if (actContext == null || !(actContext instanceof Activity))
                            actContext = EvteNiaActivity.this;

                        Class<?> cl = Class.forName("com.veldavan.face.ocr.verify.DTFOcrFacade");
                        Method updateCallbackMethod = cl.getDeclaredMethod("updateOcrCallback", IOcrResultCallback.class);
                        updateCallbackMethod.setAccessible(true);
                        // The result callback is registered before startOcr. Both are static
                        // methods, hence invoke with a null receiver.
                        updateCallbackMethod.invoke(null, VerifySession.getInstance().getOcrCallback());
                        Method startOcrMethod = cl.getDeclaredMethod("startOcr", Context.class, Map.class);
                        startOcrMethod.setAccessible(true);
                        startOcrMethod.invoke(null, actContext, params);
                        ocrSuccess = true;
                    } catch (Throwable t) {
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "ocrError", "status", Log.getStackTraceString(t));
                    }
                }
                // Any OCR failure, whether a missing class or method or an exception inside
                // startOcr, falls back to the face flow.
                if (!ocrSuccess) {
                    FlowLauncher.startFaceFlow(this, buildExtParams());
                }
            }
        }

        finish();
    }

    /**
     * True only when the session has an OCR action and the facade class loads; any Throwable from
     * loading counts as unavailable.
     */
    public final boolean isOcrAvailable() {
        if (VerifySession.getInstance().hasOcrAction()) {
            try {
                Class.forName("com.veldavan.face.ocr.verify.DTFOcrFacade");
                return true;
            } catch (Throwable throwable) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Any Throwable, such as an UnsatisfiedLinkError, is recorded and yields false instead of
     * crashing.
     */
    public static boolean loadNativeLibs() {
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("toyger");
            return true;
        } catch (Throwable throwable) {
            RecordService.getInstance().recordException(throwable);
        }
        return false;
    }

    //返回是否用了webview返回
    public boolean goBackInWebView() {
        // Used by onBackPressed so the system back goes through page history first.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    //UI Related
    public void postErrorCode(String errCode) {
        Message msg = Message.obtain();
        msg.what = 903;
        msg.obj = errCode;
        handler.sendMessage(msg);
    }

    /**
     * Finishes first, then sends the code to the session with a null request id.
     */
    public final void exitWithResult(String idCode) {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "LoadingActivityFinish", "status", "exit");

        finish();
        VerifySession.getInstance().sendErrorCode(idCode, null);
    }

    /**
     * An empty code becomes Z1000. When the session wants dialogs and showErrorDialog accepts the
     * code, exit waits for OK and cancel does nothing; otherwise the activity exits immediately.
     */
    public final void handleErrorCode(String errCode) {
        if (TextUtils.isEmpty(errCode)) {
            errCode = "Z1000";
        }
        if (VerifySession.getInstance().needShowErrorDialog()) {
            final String code = errCode;
            if (!showErrorDialog(errCode, new IDTLoadingFragment.IMessageBoxCB() {
                @Override
                public void onOK() {
                    exitWithResult(code);
                }

                @Override
                public void onCancel() {

                }
            })) {
                exitWithResult(errCode);
            }
        } else {
            exitWithResult(errCode);
        }
    }

    /**
     * Matches codes to message boxes without regard to case. It returns false and shows nothing
     * when loadingFragment is null or the code belongs to no group, which handleErrorCode treats
     * as "exit now".
     */
    public boolean showErrorDialog(String errorCode, final IDTLoadingFragment.IMessageBoxCB iCB) {
        if (loadingFragment == null) {
            return false;
        }
        if (errorCode.equalsIgnoreCase("Z1025") || errorCode.equalsIgnoreCase("Z1011") || errorCode.equalsIgnoreCase("Z1012")
                || errorCode.equalsIgnoreCase("Z1028") || errorCode.equalsIgnoreCase("Z1040")) {
            loadingFragment.showMessageBox(StringResolver.getCustomString(this, R.string.dtf_message_box_title_network, "dialogNetworkFailedTitle"),
                    StringResolver.getCustomString(this, R.string.dtf_message_box_message_network, "dialogNetworkFailedMsg"),
                    StringResolver.getCustomString(this, R.string.dtf_message_box_btn_ok_tip, "dialogNetworkFailedConfirm"),
                    null,
                    errorCode,
                    iCB);
        } else if (errorCode.equalsIgnoreCase("Z1002") || errorCode.equalsIgnoreCase("Z1021")
                || errorCode.equalsIgnoreCase("Z1018") || errorCode.equalsIgnoreCase("Z1004")
                || errorCode.equalsIgnoreCase("Z1003")) {
            // Z1004 in a wish flow gets the wish "system not supported" texts; the other codes in
            // this group, and every code outside wish flows, get the generic texts.
            if (VerifySession.getInstance().getWishConfig() == null || !errorCode.equalsIgnoreCase("Z1004")) {
                loadingFragment.showMessageBox(StringResolver.getCustomString(this, R.string.dtf_message_box_title_not_support, "dialogSupportFailedTitle"),
                        StringResolver.getCustomString(this, R.string.dtf_message_box_message_not_support, "dialogSupportFailedMsg"),
                        StringResolver.getCustomString(this, R.string.dtf_message_box_btn_ok_tip, "dialogSupportFailedConfirm"),
                        null,
                        errorCode,
                        iCB);
            } else {
                loadingFragment.showMessageBox(StringResolver.getWishString(this, R.string.dtf_wish_message_box_title_sys_not_support, "wishSysFailedTitle"),
                        StringResolver.getWishString(this, R.string.dtf_wish_message_box_message_system_not_support, "wishSysFailedMsg"),
                        StringResolver.getWishString(this, R.string.dtf_message_box_btn_ok_tip, "oKTip"),
                        null,
                        errorCode,
                        iCB);
            }
        } else if (errorCode.equalsIgnoreCase("Z1029")) {
            loadingFragment.showMessageBox(StringResolver.getWishString(this, R.string.dtf_wish_message_box_title_sys_not_support, "wishSysNotSupport"),
                    StringResolver.getWishString(this, R.string.dtf_wish_message_box_message_screen_not_support, "wishSysVersionNotSupport"),
                    StringResolver.getWishString(this, R.string.dtf_message_box_btn_ok_tip, "oKTip"),
                    null,
                    errorCode,
                    iCB);
        } else if (errorCode.equalsIgnoreCase("Z1019") || errorCode.equalsIgnoreCase("Z1030")) {
            // The permission dialogs pass a second, refuse button text, so their onCancel can be
            // reached; the other boxes pass null for it.
            if (VerifySession.getInstance().getWishConfig() != null) {
                loadingFragment.showMessageBox(StringResolver.getWishString(this, R.string.dtf_permission_warm_tip, "wishFailedTitle"),
                        StringResolver.getWishString(this, R.string.dtf_wish_message_box_message_permission_not_granted, "wishPermFailedMsg"),
                        StringResolver.getWishString(this, R.string.dtf_permission_setting, "oKTip"),
                        StringResolver.getWishString(this, R.string.dtf_permission_setting_refuse, ""), errorCode, iCB);
            } else {
                loadingFragment.showMessageBox(StringResolver.getCustomString(this, R.string.dtf_permission_warm_tip, "dialogPermissionFailedTitle"),
                        StringResolver.getCustomString(this, R.string.dtf_camera_permission_open_hint, "dialogPermissionFailedMsg"),
                        StringResolver.getCustomString(this, R.string.dtf_permission_setting, "dialogPermissionFailedConfirm"),
                        StringResolver.getWishString(this, R.string.dtf_permission_setting_refuse, ""), errorCode, iCB);
            }
        } else if (errorCode.equalsIgnoreCase("Z1034")) {
            loadingFragment.showMessageBox(StringResolver.getWishString(this, R.string.dtf_wish_message_box_title_failed, "wishFailedTitle"),
                    StringResolver.getWishString(this, R.string.dtf_wish_message_box_message_space_not_enough, "wishMemFailedMsg"),
                    StringResolver.getWishString(this, R.string.dtf_message_box_btn_exit, "msgBoxExit"),
                    null,
                    errorCode,
                    iCB);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Type 0 posts Z1009 on OK, type 2 posts Z1008 logged as homeBack, and any other type, such as
     * 1 from the fragment's close button, posts Z1008 logged as uiBack. Cancel only closes the
     * box. Without a fragment, Z1008 is posted at once. Texts come from the wish strings, the
     * vendor window strings or the defaults, in that priority.
     */
    public void showExitDialog(final int type) {
        boolean isWished = VerifySession.getInstance().getWishConfig() != null;
        boolean isVendorWindow = VerifySession.getInstance().isVendorWindow();
        if (loadingFragment == null) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "userBack", "type", "homeBack", "msg", "mLoadingFragment is null");
            postErrorCode("Z1008");
            return;
        }
        String title = "";
        String message = "";
        String okTip = "";
        String cancelTip = "";
        if (isWished) {
            title = StringResolver.getWishString(this, R.string.dtf_wish_dlg_exit_title, "wishExitAsk");
            message = StringResolver.getWishString(this, R.string.dtf_wish_dlg_exit_msg, "wishExitMsgAsk");
        } else if (isVendorWindow) {
            title = StringResolver.getCustomString(this, -1, "dialogExitTitle");
            message = StringResolver.getCustomString(this, R.string.dtf_message_box_title_exit_tip, "dialogExitMsg");
        } else {
            title = StringResolver.getCustomString(this, R.string.dtf_message_box_title_exit_tip, "dialogExitTitle");
            message = StringResolver.getCustomString(this, R.string.dtf_message_box_message_exit_tip, "dialogExitMsg");
        }
        okTip = isWished ? StringResolver.getWishString(this, R.string.dtf_wish_dlg_exit, "msgBoxExit")
                : StringResolver.getCustomString(this, R.string.dtf_message_box_btn_ok_tip, "dialogExitConfirm");
        cancelTip = isWished ? StringResolver.getWishString(this, R.string.dtf_wish_dlg_exit_cancel, "")
                : StringResolver.getCustomString(this, R.string.dtf_message_box_btn_cancel_tip, "dialogExitCancel");
        loadingFragment.showMessageBox(title, message, okTip, cancelTip,
                "Z1008", new IDTLoadingFragment.IMessageBoxCB() {

                    @Override
                    public void onOK() {
                        switch (type) {
                            default:
                                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "userBack", "type", "uiBack");
                                postErrorCode("Z1008");
                                break;
                            case 0:
                                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "userBack", "type", "guidPageClose");
                                postErrorCode("Z1009");
                                break;

                            case 2:
                                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "userBack", "type", "homeBack");
                                postErrorCode("Z1008");
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    public final void logGuidLog(String msg) {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "guidPageLog", "guid_log", msg);
    }

    /**
     * Called from checkPermissions and from the focus re-check; it logs the SDK level and sends
     * 909 to open the permission side of the gate.
     */
    public final void notifyPermissionsGranted() {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "androidPermssion", "status",
                "permissions already granted, enter sdk",
                "android_sdk", String.valueOf(Build.VERSION.SDK_INT));
        handler.sendEmptyMessage(909);
    }
}
