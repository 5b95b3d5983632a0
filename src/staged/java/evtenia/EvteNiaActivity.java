/*
 * Runs the first screen of a verification session: it builds a full-screen container, hosts a
 * loading fragment, and on the first resume checks the environment, sends an init request and
 * stores the parsed protocol in the shared VerifySession. It then shows an optional web guide
 * page, asks for permissions and hands off to an NFC, document, OCR or liveness flow. Most
 * outcomes meet in one Handler keyed by message codes: errors arrive as 903 and end in a dialog or
 * an exit, and 916 (certificate step done) and 909 (permissions granted) must both arrive before
 * setupFlowCheck runs. Order matters: onCreate creates loadingFragment before onResume calls
 * startVerification, and the protocol is stored in the session before fetchProtocol, initToygerUi
 * and setupFlowCheck read it.
 */
package evtenia;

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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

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

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import baseverify.VerifyCallback;
import baseverify.VerifyLauncher;
import verify.chain.ChainedRequestHandler;
import com.landaRen.cloudgames.Nap.R;
import face.verify.VerifySession;
import ui.ViewUtil;
import util.CertUtil;
import util.DeviceUtil;
import util.ProguardUtil;
import util.ProtocolUtil;
import util.ResourceUtil;
import util.SdkTracker;

public class EvteNiaActivity extends BaseVerifyActivity {

  public static final String TAG = "EvteNiaActivity";
  /**
   * Full-screen container made in createRootLayout; its fixed id is both the target of the
   * fragment transaction and part of the fragment tag.
   */
  public FrameLayout rootLayout;
  /**
   * Created lazily by initAuthWebView inside the loading fragment's authorization container; stays
   * null until a guide page is needed, so callers check it before use.
   */
  public ToygerWebView webView;
  /**
   * Shows loading views, message boxes and the authorization container. When it cannot be created,
   * onCreate exits with Z7001, and later paths return early or exit when it is null.
   */
  public IDTLoadingFragment loadingFragment;
  /**
   * Makes startVerification run only on the first onResume, not when the activity comes back to
   * the foreground.
   */
  public boolean started = false;
  // set when the permission settings were opened; permissions are checked again on window focus
  public boolean pendingFocus = false;
  /**
   * Dispatches on msg.what: 903 error, 906 exit dialog, 907 guide log, 908 local guide page, 916
   * certificate result, 909 permission granted, 905 and 915 guide page clicks, 921 web progress,
   * 920 back button state. The Handler is bound to the looper of the thread that constructs the
   * activity, which is the main thread.
   */
  public Handler handler =
      new Handler(
          new Handler.Callback() {
            // These flags belong to the callback, so only the handler's thread touches them.
            // netReady and permissionReady act as latches that are cleared together once both have
            // fired. netOk keeps the last certificate result, where arg1 0 means success.
            public boolean netReady = false;
            public boolean permissionReady = false;
            public boolean netOk = false;

            @Override
            public boolean handleMessage(Message msg) {
              switch (msg.what) {
                // sendErrorMessage routes every error code here, so dialogs and finish run on the
                // handler's thread whatever thread reported the error.
                case 903:
                  String errorCode = (String) msg.obj;
                  showErrorDialog(errorCode);
                  break;
                case 906:
                  showExitDialog(0);
                  break;
                case 907:
                  logGuidEvent((String) msg.obj);
                  break;
                case 908:
                  loadLocalGuidePage();
                  break;
                // arg1 is set by fetchProtocol: 0 when certificates were ready or were downloaded,
                // 1 when the download failed.
                case 916:
                  netReady = true;
                  netOk = (msg.arg1 == 0);
                  checkAndProceed();
                  break;
                // Sent by onPermissionGranted, or by onPermissionsDenied when its list is empty.
                case 909:
                  permissionReady = true;
                  checkAndProceed();
                  break;
                // Authorize click from the guide page. A suitable type of "2" is lowered to "0"
                // before the click is logged and permissions are requested.
                case 905:
                  if (TextUtils.equals(VerifySession.getInstance().getSuitableType(), "2")) {
                    VerifySession.getInstance().setSuitableType("0");
                  }
                  reportGuidPageClick();
                  onPermissionsReady();
                  break;
                // Same as 905, but it forces suitable type "1", so reportGuidPageClick logs
                // suitable=true.
                case 915:
                  VerifySession.getInstance().setSuitableType("1");
                  reportGuidPageClick();
                  onPermissionsReady();
                  break;
                // arg1 is the page progress. At 100 the bar is hidden; any other value shows the
                // bar again if it was gone and sets it, so 40 shows the bar at 40.
                case 921:
                  int newProgress = msg.arg1;
                  ProgressBar webProgress =
                      (ProgressBar) findViewById(R.id.web_progress_bar);
                  if (webProgress != null) {
                    if (newProgress == 100) {
                      webProgress.setVisibility(View.GONE);
                    } else {
                      if (webProgress.getVisibility() == View.GONE) {
                        webProgress.setVisibility(View.VISIBLE);
                      }
                      webProgress.setProgress(newProgress);
                    }
                  }
                  break;
                // Shows the title back button only while the web view has history to return to.
                case 920:
                  if (webView != null) {
                    if (webView.canGoBack()) {
                      ViewUtil.setBackButtonVisibility(
                          View.VISIBLE,
                          findViewById(R.id.title_back),
                          findViewById(R.id.bar_title));
                    } else {
                      ViewUtil.setBackButtonVisibility(
                          View.INVISIBLE,
                          findViewById(R.id.title_back),
                          findViewById(R.id.bar_title));
                    }
                  }
                default:
                  break;
              }
              // Returning false also lets the Handler's own handleMessage run, which does nothing
              // here.
              return false;
            }

            // Moves on only when both the certificate result (916) and the permission grant (909)
            // have arrived, in either order. If 916 comes first, nothing happens yet. If 909 comes
            // first, the web view is hidden and the loading view shown. When 916 then arrives with
            // arg1 0, both latches reset and setupFlowCheck runs; with arg1 1 it sends Z1040
            // instead.
            public final void checkAndProceed() {
              if (netReady && permissionReady) {
                netReady = false;
                permissionReady = false;
                if (netOk) {
                  setupFlowCheck();
                } else {
                  sendErrorMessage("Z1040");
                }
              } else if (permissionReady) {
                if (webView != null) {
                  webView.setVisibility(View.GONE);
                }

                if (loadingFragment != null) {
                  loadingFragment.showLoadingView();
                }
              }
            }
          });

  /**
   * Gathers the names of classes this flow needs but cannot load; returns true when the caller
   * must stop. OCR names come first. Permission names are added only when OCR found none and a
   * wish config is set. NFC or common names are then appended in every case. Any non-empty result
   * is logged and the activity exits with Z1038.
   */
  public final boolean checkProguard() {
    String missingClassNames = "";
    if (VerifySession.getInstance().hasOcrAction()) {
      missingClassNames = missingClassNames + ProguardUtil.getMissingOcrClasses();
    }
    if (TextUtils.isEmpty(missingClassNames) && VerifySession.getInstance().getWishConfig() != null) {
      missingClassNames += ProguardUtil.getMissingPermClasses();
    }
    if (VerifySession.getInstance().isNfcFlow()) {
      missingClassNames += ProguardUtil.getMissingNfcClasses();
    } else {
      missingClassNames += ProguardUtil.getMissingCommonClasses();
    }

    if (!TextUtils.isEmpty(missingClassNames)) {
      RecordService.getInstance()
          .recordEvent(
              RecordLevel.LOG_INFO, "proguardCheck", "classNotFoundException", missingClassNames);
      exitWithCode("Z1038");
      return true;
    }
    return false;
  }

  /**
   * type tells where the exit request came from: 0 from the guide page (message 906), 1 from the
   * fragment's close button, 2 from the system back key. OK sends Z1009 for 0 and Z1008 otherwise,
   * through the error handler. Cancel leaves the user where they are. Without a loading fragment
   * no dialog can be shown, so Z1008 is sent at once.
   */
  public void showExitDialog(int type) {
    boolean isWishMode = VerifySession.getInstance().getWishConfig() != null;
    final boolean isEkyc = VerifySession.getInstance().isEkycBiz();
    if (loadingFragment == null) {
      RecordService.getInstance()
          .recordEvent(
              RecordLevel.LOG_INFO,
              "userBack",
              "type",
              "homeBack",
              "msg",
              "mLoadingFragment is null");
      sendErrorMessage("Z1008");
      return;
    }

    String exitTitle;
    String exitMessage;
    // Wish mode is checked before eKYC, so a wish config decides the texts even for an eKYC
    // business.
    if (isWishMode) {
      exitTitle = ResourceUtil.loadWishString(this, R.string.dtf_wish_dlg_exit_title,
          "wishExitAsk");
      exitMessage = ResourceUtil.loadWishString(this, R.string.dtf_wish_dlg_exit_msg, "wishExitMsgAsk");
    } else if (isEkyc) {
      exitTitle = ResourceUtil.loadString(this, -1, "dialogExitTitle");
      exitMessage = ResourceUtil.loadString(this, R.string.dtf_message_box_title_exit_tip, "dialogExitMsg");
    } else {
      exitTitle = ResourceUtil.loadString(this, R.string.dtf_message_box_title_exit_tip, "dialogExitTitle");
      exitMessage = ResourceUtil.loadString(this,
          R.string.dtf_message_box_message_exit_tip, "dialogExitMsg");
    }

    // Copied into a final local so the anonymous callback below can capture it.
    final int navigationAction = type;

    String positiveButton =
        isWishMode
            ? ResourceUtil.loadWishString(this, R.string.dtf_wish_dlg_exit, "msgBoxExit")
            : ResourceUtil.loadString(this,
                R.string.dtf_message_box_btn_ok_tip, "dialogExitConfirm");
    String negativeButton =
        isWishMode
            ? ResourceUtil.loadWishString(this, R.string.dtf_wish_dlg_exit_cancel, "")
            : ResourceUtil.loadString(this,
                R.string.dtf_message_box_btn_cancel_tip, "dialogExitCancel");

    // 监听用户行为
    loadingFragment.showMessageBox(
        exitTitle,
        exitMessage,
        positiveButton,
        negativeButton,
        "Z1008",
        new IDTLoadingFragment.IMessageBoxCB() {
          @Override
          public void onOK() {
            if (navigationAction == 0) {
              RecordService.getInstance()
                  .recordEvent(RecordLevel.LOG_INFO, "userBack", "type", "guidPageClose");
              sendErrorMessage("Z1009");
            } else if (navigationAction == 2) {
              RecordService.getInstance()
                  .recordEvent(RecordLevel.LOG_INFO, "userBack", "type", "homeBack");
              sendErrorMessage("Z1008");
            } else {
              RecordService.getInstance()
                  .recordEvent(RecordLevel.LOG_INFO, "userBack", "type", "uiBack");
              sendErrorMessage("Z1008");
            }
          }

          @Override
          public void onCancel() {}
        });
  }

  /**
   * Copies only two intent extras, screen orientation and comeFrom, into a new map that is passed
   * to the next flow. Empty or missing extras are left out, and a null intent gives an empty map.
   */
  public final Map<String, Object> buildExtraParams() {
    Intent intent = getIntent();
    Map<String, Object> params = new HashMap<String, Object>();
    if (intent != null) {
      String orientation =
          intent.getStringExtra("ext_params_key_screen_orientation");
      if (!TextUtils.isEmpty(orientation)) {
        params.put("ext_params_key_screen_orientation", orientation);
      }

      String comeFrom =
          intent.getStringExtra("comeFrom");
      if (!TextUtils.isEmpty(comeFrom)) {
        params.put("comeFrom", comeFrom);
      }
    }
    return params;
  }

  /**
   * Hides the web view when getOverlayViews reports at least one view, then logs the click.
   * suitable=true is added only when the session's suitable type is "1".
   */
  public void reportGuidPageClick() {
    if (webView != null && getOverlayViews().size() > 0) {
      webView.setVisibility(View.GONE);
    }
    if (TextUtils.equals(
        VerifySession.getInstance().getSuitableType(),
        "1")) {
      RecordService.getInstance()
          .recordEvent(
              RecordLevel.LOG_INFO, "guidPage", "action", "click auth", "suitable", "true");
    } else {
      RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "guidPage", "action", "click auth");
    }
  }

  /**
   * Runs once, from the first onResume. It wires the fragment's close button to the exit dialog
   * and its back button to web history, and shows the loading view. It stops on an environment
   * error, and finishes quietly when the session has no request id. Otherwise it submits the init
   * request, whose response is handled in the VerifyCallback below.
   */
  public final void startVerification() {
    SdkTracker.track(SdkTracker.FACE_LOADING_PAGE);
    if (loadingFragment == null) {
      return;
    }
    loadingFragment.setCloseCallBack(
        new IDTFragment.ICloseCallBack() {
          @Override
          public void onClose() {
            showExitDialog(1);
          }

          @Override
          public void onBack() {
            if (webView != null) {
              webView.goBack();
            }
          }
        });

    loadingFragment.showLoadingView();
    EnvCheck.EnvErrorType errorType = EnvCheck.a();
    // Only two failure kinds map to a code (Z1004 and Z1018); every failure is logged as false and
    // ends the start here.
    if (EnvCheck.EnvErrorType.ENV_SUCCESS != errorType) {
      if (EnvCheck.EnvErrorType.ENV_ERROR_LOW_OS == errorType) {
        sendErrorMessage("Z1004");
      } else if (EnvCheck.EnvErrorType.ENV_ERROR_NO_FRONT_CAMERA == errorType) {
        sendErrorMessage("Z1018");
      }
      RecordService.getInstance()
          .recordEvent(RecordLevel.LOG_INFO, "enviromentCheck", "result", "false");
      return;
    } else {
      RecordService.getInstance()
          .recordEvent(RecordLevel.LOG_INFO, "enviromentCheck", "result", "success");
    }

    final String zimId = VerifySession.getInstance().getRequestId();
    if (zimId == null) {
      finish();
      return;
    }
    Intent intent = getIntent();
    // Stays empty unless the launching intent carries toyger_meta_info.
    String metaInfo = "";
    if (intent != null) {
      if (intent.hasExtra("toyger_meta_info")) {
        metaInfo = intent.getStringExtra("toyger_meta_info");
      }
    }
    RecordService.getInstance()
        .recordEvent(RecordLevel.LOG_INFO, "startNetInit", "zimId", zimId, "meta", metaInfo);
    // prepareNetwork builds the request map around this callback; the same map holds it under the
    // key "callback", which handleSubmit receives at the end.
    Map<String, Object> chainedRequestParams = VerifyLauncher.prepareNetwork(zimId, metaInfo, new VerifyCallback() {
      @Override
      public void onSuccess(String data, String oriData, String protocolConfig) {
        RecordService.getInstance()
            .recordEvent(RecordLevel.LOG_INFO, "netInitRes", "netSuccess", "true");
        // Any exception while parsing or applying the response is logged with the raw data and
        // reported as Z1025.
        try {
          Protocol protocol = JSON.parseObject(data, Protocol.class);
          protocol.parse(zimId);
          protocol.parseExtParams(oriData);
          if (!protocol.isValid()) {
            RecordService.getInstance()
                .recordEvent(RecordLevel.LOG_INFO, "netInitRes", "parseResult", "false", "protocol", data);
            sendErrorMessage("Z1025");
            return;
          }
          // A protocol with neither a client config nor a document config has nothing to run, so
          // it is also rejected with Z1025.
          if (protocol.protocolContent == null
              || (protocol.protocolContent.androidClientConfig == null
                  && protocol.protocolContent.docConfig == null)) {
            RecordService.getInstance()
                .recordEvent(RecordLevel.LOG_INFO, "protocolContent", "protocolContent", "null", "protocol", data);
            sendErrorMessage("Z1025");
            return;
          }
          WishConfig wishConfig = JSON.parseObject(protocolConfig, WishConfig.class);
          // A non-empty result from checkWishProtocol is itself the error code to report. The wish
          // config and protocol are stored in the session only when it is empty.
          String error = ToygerExtConfig.checkWishProtocol(wishConfig, protocol, data);
          if (!TextUtils.isEmpty(error)) {
            sendErrorMessage(error);
          } else {
            // Stored first because checkProtocol, checkProguard, fetchProtocol and the client
            // config lookup all read them from the session.
            VerifySession.getInstance().setWishConfig(wishConfig);
            VerifySession.getInstance().setProtocol(protocol);
            //协议汇总检测
            ToygerExtConfig.checkProtocol();
            // checkProguard has already exited with Z1038, so nothing more may run.
            if (checkProguard()) {
              return;
            }
            // Starts the certificate half of the 916/909 pair; the permission half follows from
            // initToygerUi.
            fetchProtocol();
            AndroidClientConfig clientConfig = VerifySession.getInstance().getClientConfig();
            ClientConfigUtil.l(clientConfig);
            // Upload and logging settings apply only when the client config has a coll section.
            // uploadProtocol 1 also logs the full response.
            if (clientConfig != null && clientConfig.getColl() != null) {
              if (clientConfig.getColl().uploadProtocol != null
                  && clientConfig.getColl().uploadProtocol == 1) {
                RecordService.getInstance()
                    .recordEvent(RecordLevel.LOG_INFO, "netInitRes", "protocol", data);
              }
              Upload upload = clientConfig.getUpload();
              if (upload != null) {
                // encryptionDegrade turns check mode off. chameleonFrameEnable sets debug mode,
                // which is also logged as 1 or 0 under whiteBalance.
                VerifySession.getInstance().setCheckEnabled(!upload.encryptionDegrade);
                boolean debug = upload.chameleonFrameEnable;
                VerifySession.getInstance().setDebugMode(debug);
                RecordService.getInstance()
                    .recordEvent(RecordLevel.LOG_INFO, "Chameleon", "whiteBalance", debug ? "1" : "0");
              }
              initLogging();
            }
            //初始化资源
            ResourceUtil.initResources(EvteNiaActivity.this);
            SgomInfoManager.updateSgomInfo(2030369949, null);
            RecordService.getInstance()
                .recordEvent(RecordLevel.LOG_INFO, "netInitRes", "parseResult", "true");
            // With a wish config, free storage is checked before the UI starts; without one, the
            // UI starts directly.
            if (wishConfig != null) {
              checkStorageSpace();
            } else {
              initToygerUi();
            }
          }
        } catch (Exception e) {
          RecordService.getInstance()
              .recordEvent(RecordLevel.LOG_INFO, "netInitRes", "parseSuccess", "false", "protocol", data, "msg", Log.getStackTraceString(e));
          sendErrorMessage("Z1025");
        }
      }

      @Override
      public void onServerError(String code, String message) {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "netInitRes", "status", code, "msg", message);
        sendErrorMessage(code);
      }

      @Override
      public void onError(String errorCode, String detailMsg) {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "netInitRes", "netSuccess", "false", "code", String.valueOf(errorCode), "msg", detailMsg);
        sendErrorMessage(errorCode);
      }
    });
    // A session token, when there is one, is added to the request map as deviceToken just before
    // submitting.
    String deviceToken = VerifySession.getInstance().getSessionToken();
    if (!TextUtils.isEmpty(deviceToken)) {
      chainedRequestParams.put("deviceToken", deviceToken);
    }
    ChainedRequestHandler.getInstance().handleSubmit(chainedRequestParams, (APICallback) chainedRequestParams.get("callback"));
  }

  /**
   * Creates the guide web view once, inside the fragment's authorization container, and switches
   * the fragment to that container. It returns false only when construction throws. In that case
   * the flag returned by ClientConfigUtil.a decides the outcome: false exits with Z1039, true
   * skips the guide and requests permissions directly. When the web view already exists, the
   * fragment goes back to its loading view and true is returned.
   */
  public final boolean initAuthWebView() {
    if (loadingFragment != null && webView == null) {
      ViewGroup contentView = loadingFragment.getAuthorizationViewContainer();
      try {
        this.webView = new ToygerWebView(this, null);
        if (contentView != null) {
          contentView.addView(this.webView);
          // needResumeTimers is set by initToygerUi for rare-character guide pages.
          if (VerifyFlags.needResumeTimers && webView != null) {
            webView.resumeTimers();
          }
        }
      } catch (Exception ex) {
        AndroidClientConfig config = VerifySession.getInstance().getClientConfig();
        boolean envCheckOpt = ClientConfigUtil.a(config);
        RecordService.getInstance()
            .recordEvent(RecordLevel.LOG_ERROR, "initAuthWebviewError", "errMsg", Log.getStackTraceString(ex),
                    "ENABLE_ENV_PRIORITY",
                    config == null || config.clientExtParamStr == null ? "" : config.clientExtParamStr);

        if (!envCheckOpt) {
          exitWithCode("Z1039");
        } else {
          // Acts as if the guide page had been accepted: the click is logged, the loading view is
          // hidden and permissions are requested.
          reportGuidPageClick();
          IDTLoadingFragment localRefCopy = loadingFragment;
          if (localRefCopy != null) {
            localRefCopy.hideLoadingView();
          }
          onPermissionsReady();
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
   * White background behind the fragment. The fixed id lets getOrCreateFragment both target this
   * container and derive its tag from it.
   */
  public final void createRootLayout() {
    this.rootLayout = new FrameLayout(this);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    rootLayout.setLayoutParams(params);
    rootLayout.setId(android.R.id.primary);
    rootLayout.setBackgroundColor(Color.WHITE);
    setContentView(rootLayout);
  }

  /**
   * Uses the fragment class configured in the session, or EvteNiaFragment when none is set.
   * Returns null, and logs why, when the container is missing or the fragment does not implement
   * IDTLoadingFragment.
   */
  public final IDTLoadingFragment createLoadingFragment() {
    if (this.rootLayout != null) {
      Class<?> loadingFragmentClz = VerifySession.getInstance().getLoadingFragmentClass();
      if (loadingFragmentClz == null) {
        loadingFragmentClz = EvteNiaFragment.class;
      }
      Fragment fragment = getOrCreateFragment(rootLayout.getId(), loadingFragmentClz);
      if (fragment instanceof IDTLoadingFragment) {
        return (IDTLoadingFragment) fragment;
      } else {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ToygerLoadingInit", "msg", "Invalid Clz");
      }
      return null;
    }
    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ToygerLoadingInit", "msg", "Container Null");
    return null;
  }

  /**
   * NEED_FILE_LOG is set before initLogEnv runs. Any Throwable is recorded instead of aborting the
   * protocol handling that calls this.
   */
  public final void initLogging() {
    try {
      AndroidClientConfig clientConfig = VerifySession.getInstance().getClientConfig();
      RecordService.NEED_FILE_LOG = ClientConfigUtil.b(clientConfig);
      RecordService.getInstance().initLogEnv();
    } catch (Throwable exception) {
      RecordService.getInstance().recordException(exception);
    }
  }

  /**
   * True only when the session asks for OCR and the OCR facade class can be loaded; without an OCR
   * action the result is false.
   */
  public final boolean isOcrAvailable() {
    if (VerifySession.getInstance().hasOcrAction()) {
      try {
        Class.forName("com.veldavan.face.ocr.verify.DTFOcrFacade");
        return true;
      } catch (Throwable ignore) {
      }
    }
    return false;
  }

  public boolean goBackInWebView() {
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  /**
   * Called from onDestroy; history is cleared before the view is destroyed.
   */
  public final void destroyWebView() {
    if (webView != null) {
      webView.clearHistory();
      webView.destroy();
    }
  }

  /**
   * An empty code becomes Z1000. When the session skips the result page, a known code gets a
   * message box whose OK exits with that code, and a code with no box exits at once. Otherwise the
   * activity exits with the code right away. Cancel does nothing.
   */
  public final void showErrorDialog(String errorCode) {
    if (TextUtils.isEmpty(errorCode)) {
      errorCode = "Z1000";
    }
    if (VerifySession.getInstance().isSkipResultPage()) {
      final String error = errorCode;
      // 统一错误提示展示,自定义提示,兜底展示
      if (!showErrorMessageBox(errorCode, new IDTLoadingFragment.IMessageBoxCB() {
        @Override
        public void onOK() {
          exitWithCode(error);
        }

        @Override
        public void onCancel() {

        }
      })) {
        exitWithCode(errorCode);
      }
      return;
    }
    exitWithCode(errorCode);
  }

  public final void logGuidEvent(String guidLog) {
    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "guidPageLog", "guid_log", guidLog);
  }

  /**
   * Runs once both handler latches have fired. It installs an IFlowCheck that later flows call to
   * step through a multi-protocol content, then starts a flow: the current multi-protocol step,
   * NFC, OCR, or liveness alone. After a launch this activity finishes. The early error returns
   * leave finishing to the error handler.
   */
  public final void setupFlowCheck() {
    VerifySession.getInstance().setFlowCheck(new IFlowCheck() {

      @Override
      public String getCurrentFlow() {
        ProtocolContent content = VerifySession.getInstance().getProtocolContent();
        if (content != null) {
          return content.getCurrentProtocolName();
        }
        return null;
      }

      // A document step launches the NFC or document flow and a client step the client flow; the
      // launch's own result is returned. An unknown step type, or hasNextProtocol true with no
      // next object, reports Z1025 together with the incoming code and still returns true. With no
      // content, or no further step, it returns false.
      @Override
      public boolean gotoNextFlow(Context context, String code, String result, Map<String, Object> map) {
        boolean ret = false;
        ProtocolContent content = VerifySession.getInstance().getProtocolContent();
        if (content != null) {
          boolean hasNext = content.hasNextProtocol();
          Object nextPro = content.getNextProtocol();
          String nextProName = content.getCurrentProtocolName();
          if (nextPro != null) {
            ret = true;
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "nextFlowRight", "name", nextProName, "code", code);

            if (nextPro instanceof AndroidDocConfig) {
              if (VerifySession.getInstance().isNfcFlow()) {
                ret = VerifyLauncher.launchNfcFlow(context, map);
              } else {
                ret = VerifyLauncher.launchDocFlow(context, map);
              }
              return ret;
            } else if (nextPro instanceof AndroidClientConfig) {
              ret = VerifyLauncher.launchClientFlow(context, map);
              return ret;
            } else {
              RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "nextFlowError", "name", nextProName, "code", code);
              VerifySession.getInstance().sendErrorCode("Z1025", code);
              return ret;
            }
          } else if (hasNext) {
            ret = true;
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "nextFlowError", "name", nextProName, "code", code);
            VerifySession.getInstance().sendErrorCode("Z1025", code);
            return ret;
          } else {
            ret = false;
          }
        }
        return ret;
      }
    });
    // True means checkMultiProtocol has already launched the current step or sent Z1025, so
    // nothing else is launched here.
    boolean ret = checkMultiProtocol(EvteNiaActivity.this);

    if (!ret) {
      if (VerifySession.getInstance().isNfcFlow()) {
        // An NFC flow on a device without NFC hardware stops with Z3003.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
          sendErrorMessage("Z3003");
          return;
        }
        VerifyLauncher.launchNfcFlow(EvteNiaActivity.this, buildExtraParams());
      } else {
        if (!loadToygerLibrary()) {
          sendErrorMessage("Z5115_4");
          return;
        }
        if (VerifySession.getInstance().hasOcrAction()) {
          // OCR + LIVENESS
          Map<String, Object> params = buildExtraParams();
          // The OCR facade is reached through reflection, so this code does not link to it
          // directly. Its result callback is set first, then startOcr runs with the session
          // context when that is an Activity, and with this activity otherwise. Any failure is
          // logged, and liveness starts below instead.
          try {
            Context context = VerifySession.getInstance().getContext();
            if (context == null || !(context instanceof Activity)) {
              context = EvteNiaActivity.this;
            }
            Class<?> ocrFacade = Class.forName("com.veldavan.face.ocr.verify.DTFOcrFacade");
            Method updateOcrCallback = ocrFacade.getDeclaredMethod("updateOcrCallback", IOcrResultCallback.class);
            updateOcrCallback.setAccessible(true);
            updateOcrCallback.invoke(null, VerifySession.getInstance().getOcrCallback());
            Method startOcr = ocrFacade.getDeclaredMethod("startOcr", Context.class, Map.class);
            startOcr.setAccessible(true);
            startOcr.invoke(null, context, params);
            this.finish();
            return;
          } catch (Throwable throwable) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "ocrError", "status", Log.getStackTraceString(throwable));
          }
        }
        // LIVENESS (also when OCR could not be started)
        VerifyLauncher.launchClientFlow(EvteNiaActivity.this, buildExtraParams());
      }
    }

    this.finish();
  }

  /**
   * Feeds the permission half of checkAndProceed by posting 909.
   */
  public final void onPermissionGranted() {
    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "androidPermssion", "status", "permissions already granted, enter sdk", "android_sdk", String.valueOf(Build.VERSION.SDK_INT));
    this.handler.sendEmptyMessage(909);
  }

  /**
   * The loading fragment object is created here, so it exists before onResume calls
   * startVerification. If it cannot be created, the activity exits with Z7001.
   */
  @Override
  @SuppressLint("SourceLockedOrientationActivity")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 全屏
    setFullScreen(true);
    // 记录日志
    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "lifeCycle", "EvteNiaActivity", "onCreate");
    SgomInfoManager.updateSgomInfo(-940345500, null);
    ViewUtil.applyWindowStyle(getWindow());
    createRootLayout();
    setContentView(rootLayout);
    this.loadingFragment = createLoadingFragment();
    if (loadingFragment != null) {
      loadingFragment.onUILoadSuccess();
      return;
    }
    exitWithCode("Z7001");
  }

  /**
   * Timers are resumed on every resume once needResumeTimers is set; verification starts only the
   * first time.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (VerifyFlags.needResumeTimers && webView != null) {
      webView.resumeTimers();
    }
    if (!started) {
      started = true;
      startVerification();
    }
  }

  @Override
  public void onDestroy() {
    destroyWebView();
    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "lifeCycle", "EvteNiaActivity", "onDestroy");
    super.onDestroy();
  }

  /**
   * Back goes through web history first; only when there is none does the exit dialog open with
   * type 2.
   */
  @Override
  public void onBackPressed() {
    boolean isHandle = goBackInWebView();
    if (!isHandle) {
      showExitDialog(2);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // back from the permission settings: check the permissions again
    if (pendingFocus && hasFocus) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          // Posted rather than run inline. It calls the base class check directly; a pass still
          // posts 909 through onPermissionGranted.
          if (EvteNiaActivity.super.onPermissionsReady()) {
            onPermissionGranted();
          }
        }
      });
      // Cleared at once so later focus changes do not post another check.
      pendingFocus = false;
    }
  }

  /**
   * The fragment tag is "EvteNiaActivity:" plus the container id. A fragment that already
   * exists is reused, receives the current intent extras in its arguments, and is reattached.
   */
  public final Fragment getOrCreateFragment(int containId, Class<?> fragmentClz) {
    Fragment fragment = null;
    try {
      String tag = getClass().getSimpleName() + ":" + containId;
      FragmentManager fm = getFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      fragment = fm.findFragmentByTag(tag);
      if (fragment != null) {
        // Existing arguments are merged with the current extras rather than replaced. setArguments
        // can throw once the fragment's state is saved, so that failure is only recorded.
        if (fragment.getArguments() == null) {
          try {
            fragment.setArguments(intentToBundle(getIntent()));
          } catch (Exception ex) {
            RecordService.getInstance().recordException(ex);
          }
        } else {
          fragment.getArguments().putAll(intentToBundle(getIntent()));
        }
        transaction.attach(fragment);
      } else {
        // newInstance needs a public no-argument constructor. Any exception in this method is
        // recorded, and the fragment found or made so far is returned, which is null if none.
        fragment = (Fragment) fragmentClz.newInstance();
        fragment.setArguments(intentToBundle(getIntent()));
        transaction.replace(containId, fragment, tag);
      }
      // commitAllowingStateLoss lets the transaction commit even after the activity's state is
      // saved, at the cost of losing it on restore.
      transaction.commitAllowingStateLoss();
    } catch (Exception ex) {
      RecordService.getInstance().recordException(ex);
    }
    return fragment;
  }

  /**
   * Must run on the main thread, so calls from other threads, such as the network callback, are
   * re-posted to the handler. It decides whether a remote guide page is shown; when none is,
   * permissions are requested directly.
   */
  public void initToygerUi() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      handler.post(
          new Runnable() {
            @Override
            public void run() {
              initToygerUi();
            }
          });
      return;
    }
    boolean isInitGuidPage = false;
    String suitableType = "0";
    AndroidClientConfig androidClientConfig = VerifySession.getInstance().getClientConfig();
    if (androidClientConfig != null) {
      // suitableType comes from the config only when the key exists and DeviceUtil does not flag
      // the device; otherwise it stays "0". Any value other than "0" rewrites the map through a
      // JSON text round trip, so every "voiceUrl" in the text becomes "dtf" and every "voiceSig"
      // becomes "sigdtf". For example, {"voiceUrl":"u"} becomes {"dtf":"u"}.
      if (androidClientConfig.suitable != null) {
        if (androidClientConfig.suitable.containsKey("suitableType")
            && !DeviceUtil.isUnsuitableDevice(this)) {
          suitableType = androidClientConfig.suitable.get("suitableType");
        }
        VerifySession.getInstance().setSuitableType(suitableType);
        if (!TextUtils.equals(suitableType, "0")) {
          String json = JSON.toJSON(androidClientConfig.suitable).toString();
          json = json.replace("voiceUrl", "dtf");
          json = json.replace("voiceSig", "sigdtf");
          androidClientConfig.suitable = JSON.parseObject(json, HashMap.class);
        }
      }

      NavigatePage navigatePage = VerifySession.getInstance().getNavigatePage();
      // A guide page loads only when the navigate page is enabled or needs the rare-character UI,
      // and its url is not empty.
      if (navigatePage != null && (navigatePage.isEnable() || navigatePage.isNeedRareCharUi())) {
        String url = navigatePage.getUrl();
        if (!TextUtils.isEmpty(url)) {
          // On false, initAuthWebView has already chosen between exiting and requesting
          // permissions.
          if (!initAuthWebView()) {
            return;
          }
          // show web view
          if (loadingFragment != null) {
            ViewGroup contentView = loadingFragment.getAuthorizationViewContainer();
            if (contentView != null && webView != null) {
              // The container is emptied and the web view added again, so it holds only the web
              // view.
              contentView.removeAllViews();
              contentView.addView(webView);

              loadingFragment.showAuthorizationView();
              loadingFragment.hideLoadingView();
            } else {
              loadingFragment.hideAuthorizationView();
              loadingFragment.showLoadingView();
            }
          }

          // load page
          if (webView != null) {

            if (navigatePage.isNeedRareCharUi()) {
              VerifyFlags.needResumeTimers = true;
            }
            // Gives the page the same handler, so its messages (905, 906, 908, 915, 920, 921) come
            // back into the switch above.
            webView.setHandler(handler);

            // The query flags follow the page mode. An enabled page without rare characters gets
            // rareCharacter=NO and hideAgreement=NO. A page shown only for rare characters gets
            // YES for both.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("deviceType", "android")
                .appendQueryParameter(
                    "suitableType",
                    suitableType);
            builder.appendQueryParameter("lan", ResourceUtil.getLanguage(this));
            builder.appendQueryParameter("version", "2.3.21")
                    .appendQueryParameter("rareCharacter", navigatePage.isNeedRareCharUi() ? "YES" : "NO")
                    .appendQueryParameter("hideAgreement", !navigatePage.isEnable() ? "YES" : "NO");
            url = builder.toString();
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);

            isInitGuidPage = true;
            RecordService.getInstance()
                .recordEvent(RecordLevel.LOG_INFO, "initToygerUI", "startGuid", String.valueOf(navigatePage.isEnable()), "url", url);
          }
        }
      }
    }
    // Without a guide page, permissions are requested right away. After that, a suitable type of
    // "2" is reset to "0" in the session.
    if (!isInitGuidPage) {
      RecordService.getInstance()
          .recordEvent(RecordLevel.LOG_INFO, "initToygerUI", "startGuid", "false");
      onPermissionsReady();
      if (TextUtils.equals("2", suitableType)) {
        VerifySession.getInstance().setSuitableType("0");
      }
    }
  }

  /**
   * Handles message 908. The bundled guide page is loaded only when the web view has a non-empty
   * current url that is not already the bundled one; a view with no url yet is left as it is.
   */
  public void loadLocalGuidePage() {
    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "guidPage", "action", "load local page");
    if (webView == null) {
      initAuthWebView();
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
   * Can be called from any thread; showErrorDialog handles the code later on the handler's thread.
   */
  public void sendErrorMessage(String errorCode) {
    Message msg = Message.obtain();
    msg.what = 903;
    msg.obj = errorCode;
    handler.sendMessage(msg);
  }

  /**
   * Finishes first, then reports the code to the session with no secondary code.
   */
  public final void exitWithCode(String errorCode) {
    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "LoadingActivityFinish", "status", "exit");
    this.finish();
    VerifySession.getInstance().sendErrorCode(errorCode, null);
  }

  /**
   * Returns true only when a fragment exists and the code belongs to a known group; codes are
   * matched ignoring case. Groups: network (Z1025, Z1011, Z1012, Z1028, Z1040); unsupported device
   * (Z1002, Z1021, Z1018, Z1004, Z1003), with wish texts for Z1004 in wish mode; permission
   * (Z1019, Z1030); Z1029 screen; Z1034 storage.
   */
  public boolean showErrorMessageBox(String errorCode, IDTLoadingFragment.IMessageBoxCB messageBoxCB) {
    if (loadingFragment == null) {
      return false;
    }
    if (errorCode.equalsIgnoreCase("Z1025")
        || errorCode.equalsIgnoreCase("Z1011")
        || errorCode.equalsIgnoreCase("Z1012")
        || errorCode.equalsIgnoreCase("Z1028")
        || errorCode.equalsIgnoreCase("Z1040")) {
      this.loadingFragment.showMessageBox(
          ResourceUtil.loadString(this, R.string.dtf_message_box_title_network, "dialogNetworkFailedTitle"),
          ResourceUtil.loadString(this, R.string.dtf_message_box_message_network,
              "dialogNetworkFailedMsg"),
          ResourceUtil.loadString(this, R.string.dtf_message_box_btn_ok_tip,
              "dialogNetworkFailedConfirm"),
          null,
          errorCode,
          messageBoxCB);
    } else if (errorCode.equalsIgnoreCase("Z1002")
        || errorCode.equalsIgnoreCase("Z1021")
        || errorCode.equalsIgnoreCase("Z1018")
        || errorCode.equalsIgnoreCase("Z1004")
        || errorCode.equalsIgnoreCase("Z1003")) {
      if (VerifySession.getInstance().getWishConfig() != null && errorCode.equalsIgnoreCase("Z1004")) {
        this.loadingFragment.showMessageBox(
            ResourceUtil.loadWishString(this, R.string.dtf_wish_message_box_title_sys_not_support,
                "wishSysFailedTitle"),
            ResourceUtil.loadWishString(this,
                R.string.dtf_wish_message_box_message_system_not_support, "wishSysFailedMsg"),
            ResourceUtil.loadWishString(this, R.string.dtf_message_box_btn_ok_tip, "oKTip"),
            null,
            errorCode,
            messageBoxCB);
      } else {
        this.loadingFragment.showMessageBox(
            ResourceUtil.loadString(this, R.string.dtf_message_box_title_not_support, "dialogSupportFailedTitle"),
            ResourceUtil.loadString(this, R.string.dtf_message_box_message_not_support,
                "dialogSupportFailedMsg"),
            ResourceUtil.loadString(this, R.string.dtf_message_box_btn_ok_tip,
                "dialogSupportFailedConfirm"),
            null,
            errorCode,
            messageBoxCB);
      }
    } else if (errorCode.equalsIgnoreCase("Z1019") || errorCode.equalsIgnoreCase("Z1030")) {
      // Only the permission boxes have a second button. In onPermissionsDenied that cancel path
      // exits with the code.
      if (VerifySession.getInstance().getWishConfig() != null) {
        this.loadingFragment.showMessageBox(
            ResourceUtil.loadWishString(this, R.string.dtf_permission_warm_tip, "wishFailedTitle"),
            ResourceUtil.loadWishString(this,
                R.string.dtf_wish_message_box_message_permission_not_granted, "wishPermFailedMsg"),
            ResourceUtil.loadWishString(this, R.string.dtf_permission_setting, "oKTip"),
            ResourceUtil.loadWishString(this, R.string.dtf_permission_setting_refuse, ""),
            errorCode,
            messageBoxCB);
      } else  {
        this.loadingFragment.showMessageBox(
            ResourceUtil.loadString(this, R.string.dtf_permission_warm_tip, "dialogPermissionFailedTitle"),
            ResourceUtil.loadString(this, R.string.dtf_camera_permission_open_hint,
                "dialogPermissionFailedMsg"),
            ResourceUtil.loadString(this, R.string.dtf_permission_setting,
                "dialogPermissionFailedConfirm"),
            ResourceUtil.loadWishString(this, R.string.dtf_permission_setting_refuse, ""),
            errorCode,
            messageBoxCB);
      }
    } else if (errorCode.equalsIgnoreCase("Z1029")) {
      this.loadingFragment.showMessageBox(
          ResourceUtil.loadWishString(this, R.string.dtf_wish_message_box_title_sys_not_support,
              "wishSysNotSupport"),
          ResourceUtil.loadWishString(this,
              R.string.dtf_wish_message_box_message_screen_not_support, "wishSysVersionNotSupport"),
          ResourceUtil.loadWishString(this, R.string.dtf_message_box_btn_ok_tip, "oKTip"),
          null,
          errorCode,
          messageBoxCB);
    } else if (errorCode.equalsIgnoreCase("Z1034")) {
      this.loadingFragment.showMessageBox(
          ResourceUtil.loadWishString(this, R.string.dtf_wish_message_box_title_failed,
              "wishFailedTitle"),
          ResourceUtil.loadWishString(this,
              R.string.dtf_wish_message_box_message_space_not_enough, "wishMemFailedMsg"),
          ResourceUtil.loadWishString(this, R.string.dtf_message_box_btn_exit, "msgBoxExit"),
          null,
          errorCode,
          messageBoxCB);
    } else {
      return false;
    }
    return true;
  }

  /**
   * Uses INVISIBLE rather than GONE, so a hidden loading view keeps its layout space.
   */
  public final void setLoadingViewVisible(boolean visible) {
    iOSLoadingView loadingView = (iOSLoadingView) findViewById(R.id.iOSLoadingView);
    if (loadingView != null) {
      if (visible) {
        loadingView.setVisibility(View.VISIBLE);
      } else {
        loadingView.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // 记录日志
    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "lifeCircle", "EvteNiaActivity", "onStart");
  }

  /**
   * When the base class check passes, onPermissionGranted posts 909; the result is returned either
   * way.
   */
  @Override
  public boolean onPermissionsReady() {
    boolean result = super.onPermissionsReady();
    if (result) {
      onPermissionGranted();
    }
    return result;
  }

  /**
   * True whenever the session has a wish config, false otherwise.
   */
  @Override
  public boolean isCameraDenied() {
    return VerifySession.getInstance().getWishConfig() != null;
  }

  /**
   * Outside NFC flows this is true whenever isOcrAvailable is false, which includes sessions with
   * no OCR action. NFC flows always get false.
   */
  @Override
  public boolean isOcrUnavailable() {
    boolean ocrFailed = false;
    if (!VerifySession.getInstance().isNfcFlow()) {
      ocrFailed = !isOcrAvailable();
    }
    return ocrFailed;
  }

  /**
   * Only the first denied permission picks the code: record audio gives Z1030, anything else
   * Z1019. OK sets pendingFocus and retries, so the check runs again when the window regains
   * focus. Cancel exits with the code. A null or empty list counts as granted and posts 909.
   */
  @Override
  public void onPermissionsDenied(List<String> deniedList) {
    if (deniedList != null && deniedList.size() > 0) {
      final String errorCode;
      if (Manifest.permission.RECORD_AUDIO.equals(deniedList.get(0))) {
        errorCode = "Z1030";
      } else {
        errorCode = "Z1019";
      }
      showErrorMessageBox(
          errorCode,
          new IDTLoadingFragment.IMessageBoxCB() {
            @Override
            public void onOK() {
              // 重试权限
              pendingFocus = true;
              retryPermissions();
            }

            @Override
            public void onCancel() {
              exitWithCode(errorCode);
            }
          });
    } else {
      this.handler.sendEmptyMessage(909);
    }
  }

  //判断toyger.so是否存在
  public static boolean loadToygerLibrary() {
    // c++_shared is loaded before toyger. Any Throwable, such as a missing library, is recorded
    // and gives false.
    try {
      System.loadLibrary("c++_shared");
      System.loadLibrary("toyger");
      return true;
    } catch (Throwable e) {
      RecordService.getInstance().recordException(e);
      return false;
    }
  }

  /**
   * Makes sure certificates are ready, then posts 916 with arg1 0 for success or 1 when the
   * download failed. NFC flows and flows with ready certificates post success at once. Otherwise
   * initCert runs when ClientConfigUtil.d allows it, and a download starts only if certificates
   * are still not loaded. The single Message is sent exactly once on each path.
   */
  public final void fetchProtocol() {
    final Message msg = Message.obtain();
    msg.arg1 = 0;
    msg.what = 916;
    boolean isCertDownloaded = false;
    if (!VerifySession.getInstance().isNfcFlow()
        && (!CertUtil.isCertReady(this))) {
      AndroidClientConfig androidClientConfig = VerifySession.getInstance().getClientConfig();
      boolean isNewVersionCert = ClientConfigUtil.d(androidClientConfig);
      if (isNewVersionCert) {
        CertUtil.initCert(this);
      }
      isCertDownloaded = CertUtil.isCertLoaded(this);
      if (!isCertDownloaded) {
        AndroidClientConfig config = VerifySession.getInstance().getClientConfig();
        CertUtil.downloadCert(this, ClientConfigUtil.g(config), false, new APICallback<String>() {
          @Override
          public void onSuccess(String resp) {
            handler.sendMessage(msg);
          }

          @Override
          public void onError(String httpCode, String errorCode, String errorMsg) {
            msg.arg1 = 1;
            handler.sendMessage(msg);
          }
        });
      } else {
        handler.sendMessage(msg);
      }
    } else {
      handler.sendMessage(msg);
    }
  }

  /**
   * Returns true when the protocol content has multiple protocols: its current step is launched as
   * a document or client flow, or Z1025 is sent for an unknown type. With no content, or a single
   * protocol, it returns false and setupFlowCheck chooses the flow itself.
   */
  public boolean checkMultiProtocol(Context context) {
    ProtocolContent protocolContent = VerifySession.getInstance().getProtocolContent();
    boolean hasMultiProtocol =
        protocolContent != null
                && protocolContent.hasMultiProtocol()
            ? true
            : false;
    if (hasMultiProtocol) {
      Object protocolObj = protocolContent.getCurrentProtocol();
      if (protocolObj instanceof AndroidDocConfig) {
        VerifyLauncher.launchDocFlow(context, buildExtraParams());
      } else if (protocolObj instanceof AndroidClientConfig) {
        VerifyLauncher.launchClientFlow(context, buildExtraParams());
      } else {
        RecordService.getInstance()
            .recordEvent(RecordLevel.LOG_INFO, "checkMultiProtocol", "protocol", ProtocolUtil.toJson(protocolContent));
        sendErrorMessage("Z1025");
        return true;
      }
    }
    return hasMultiProtocol;
  }

  /**
   * Free space in MB is the data directory's available bytes / 1024 / 1024. For example, 80 MB
   * free sends Z1034, while 150 MB goes on to initToygerUi. If StatFs throws, the default of 100
   * passes the check and the UI starts.
   */
  public void checkStorageSpace() {
    long spaceMB = 100;
    try {
      StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
      spaceMB = statFs.getAvailableBytes() / 1024 / 1024;
    } catch (Throwable throwable) {
    }
    if (spaceMB < 100) {
      sendErrorMessage("Z1034");
    } else {
      initToygerUi();
    }
  }
}
