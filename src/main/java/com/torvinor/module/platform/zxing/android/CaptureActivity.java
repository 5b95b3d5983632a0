/*
 * Runs a camera scanning screen. onCreate loads a ZxingConfig from the launching intent, or a
 * default one, and builds the views; when camera permission is missing it asks for it through one
 * of two permission flows and relaunches itself with the same intent once it is granted. Each
 * resume creates a new CameraManager and opens the camera once the preview surface exists, either
 * at once or from surfaceCreated; initCamera then creates the decode handler and adds a hint label
 * under the framing rectangle. handleDecode takes a decoded Result, for example from an image
 * picked in onActivityResult, and either lets the config's scan-result callback judge the text or
 * closes the screen directly. Every method first checks the static RuntimeDirector m__m and, for a
 * redirected index, hands the call to invocationDispatch instead of running its own body.
 */
package com.torvinor.module.platform.zxing.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.framework.utils.ComboLog;
import com.landaRen.cloudgames.Nap.R;
import com.torvinor.module.platform.zxing.bean.ZxingConfig;
import com.torvinor.module.platform.zxing.camera.CameraManager;
import com.torvinor.module.platform.zxing.decode.DecodeImgCallback;
import com.torvinor.module.platform.zxing.decode.DecodeImgThread;
import com.torvinor.module.platform.zxing.decode.ImageUtil;
import com.torvinor.module.platform.zxing.utils.DeviceUtils;
import com.torvinor.module.platform.zxing.view.ViewfinderView;
import com.torvinor.support.base.BaseActivity;
import com.torvinor.support.base.Icon;
import com.torvinor.support.base.Text;
import com.google.zxing.Result;
import com.landaRen.support.utils.DrawableUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.view.ViewUtils;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.views.PermissionTipsLayout;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.utilities.permissions.GotoSettingUIParam;
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback;
import com.landaren.platform.utilities.permissions.IRequestPermissionV2ResultCallback;
import com.landaren.platform.utilities.permissions.PermissionV2ShowInfo;
import com.landaren.platform.utilities.permissions.RequestPermissionParam;
import com.landaren.platform.utilities.permissions.TipsUIParam;
import com.landaren.platform.utilities.permissions.XPermissionUtils;
import com.landaren.platform.utilities.permissions.XPermissionV2Utils;

import java.io.IOException;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * Activity that opens the camera and scans QR codes. It draws a viewfinder
 * to help the user place the code correctly.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Decode handler created in initCamera only after openDriver returns; it is reset to null on
     * each resume and after onPause quits it, so null means none has been created since the last
     * resume or pause.
     */
    public CaptureActivityHandler handler;
    public ViewfinderView viewfinderView;
    /**
     * True only while the preview surface exists: surfaceCreated sets it and surfaceDestroyed
     * clears it. onResumeHandler uses it to decide whether to open the camera at once or wait for
     * the surface callback.
     */
    public boolean hasSurface;
    public InactivityTimer inactivityTimer;
    public CameraManager cameraManager;
    public SurfaceView previewView;
    public SurfaceHolder surfaceHolder;
    public ImageView backIv;
    /**
     * Stays null until addNoticeWord has added the hint label, so it also records that the label
     * is present and stops a second copy on later camera starts.
     */
    public RelativeLayout mRlRoot;
    /**
     * Request code passed to the request made when currentConfig().isOversea() is true.
     */
    public static final int CAMERA_CODE = 500;
    /**
     * Bound to the main looper; used to delay the relaunch after a V2 permission grant.
     */
    public Handler mainHandle = new Handler(Looper.getMainLooper());

    /**
     * Scan settings and notice texts; read from the "zxingConfig" intent extra and replaced by a
     * default ZxingConfig when that extra is absent or cannot be read.
     */
    public ZxingConfig config;
    public static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Checked at the top of each method; when set and it reports that method's index as
     * redirected, the call goes to invocationDispatch with that index and the local body is
     * skipped.
     */
    public static RuntimeDirector m__m;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setStatusBarColor(android.graphics.Color.BLACK);
        try {
            // A missing extra gives null and a failed read or cast is caught and logged; both
            // cases fall through to the default below.
            config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        } catch (Exception e) {
            ComboLog.i("config", e);
        }
        if (config == null) {
            config = new ZxingConfig();
        }
        setContentView(R.layout.activity_capture);
        initView();
        // The surface is not assumed to exist yet, so onResumeHandler will wait for
        // surfaceCreated.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        Intent intent = getIntent();
        // When currentConfig().isOversea() is true, the request uses the config's tips texts and a
        // go-to-settings dialog; otherwise the V2 flow below is used. Either way a grant finishes
        // this instance and starts a new one with the same intent, and a refusal only finishes.
        // onCreate itself does not stop here, so the normal resume path still follows.
        if (!XPermissionUtils.INSTANCE.checkPermission(this, Manifest.permission.CAMERA)) {
            if (ConfigCenter.INSTANCE.currentConfig().isOversea()) {
                XPermissionUtils.INSTANCE.requestPermission(this, new RequestPermissionParam(CAMERA_CODE, Manifest.permission.CAMERA, new IRequestPermissionResultCallback() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void onFailure() {
                        if (m__m != null && m__m.isRedirect(1)) {
                            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                            return;
                        }
                        finish();
                    }

                    @Override
                    public void onSuccess() {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                            return;
                        }
                        ComboLog.d("requestPermission onSuccess");
                        // finish comes before startActivity, so the relaunched copy, created with
                        // the permission now granted, takes the place of this one.
                        finish();
                        startActivity(intent);
                    }
                }, new TipsUIParam(config.getNoticeWords().getPermissionRequestNotice(), MultiLangManager.INSTANCE.getString("tips_button_confirm")), new GotoSettingUIParam(config.getNoticeWords().getSettingTips(), config.getNoticeWords().getSettingNotice(), MultiLangManager.INSTANCE.getString("file_upload_setting_cancel"), MultiLangManager.INSTANCE.getString("file_upload_setting_confirm"))));
            } else {
                requestCameraPermissionForCn(intent);
            }
        }
    }


    /**
     * 国内运营，接入权限V2
     */
    private void requestCameraPermissionForCn(final Intent intent) {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{intent});
            return;
        }
        // The settings dialog buttons use fixed keys, while the request and rejection descriptions
        // use keys that XPermissionV2Utils returns for the camera permission; MultiLangManager
        // resolves all of them.
        String cancelText = MultiLangManager.INSTANCE.getString("permission_go_setting_cancel");
        String okText = MultiLangManager.INSTANCE.getString("permission_go_setting_confirm");
        String contentText = MultiLangManager.INSTANCE.getString(XPermissionV2Utils.INSTANCE.getPermissionRequestDescriptionKey(Manifest.permission.CAMERA));
        String rejectText = MultiLangManager.INSTANCE.getString(XPermissionV2Utils.INSTANCE.getPermissionRejectDescriptionKey(Manifest.permission.CAMERA));
        // PermissionV2ShowInfo takes the texts plus PermissionTipsLayout::new as a factory for the
        // tips view. In the callbacks, every outcome except a grant finishes the activity.
        XPermissionV2Utils.INSTANCE.requestPermission(this, Manifest.permission.CAMERA, new PermissionV2ShowInfo(false, contentText, "", rejectText, cancelText, okText, PermissionTipsLayout::new), new IRequestPermissionV2ResultCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onFailure() {
                if (m__m != null && m__m.isRedirect(3)) {
                    m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
                    return;
                }
                finish();
            }

            @Override
            public void onPermissionDenied() {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }
                finish();
            }

            @Override
            public void onPermissionGranted() {
                if (m__m != null && m__m.isRedirect(2)) {
                    m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
                    return;
                }
                // The relaunch is posted 50 ms later on the main looper rather than run inside the
                // callback; it then finishes this instance and starts a new one with the same
                // intent.
                mainHandle.postDelayed(()->{
                    ComboLog.d("requestPermission onSuccess");
                    finish();
                    startActivity(intent);
                },50);

            }

            @Override
            public void onPermissionRejectRequest() {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                finish();
            }
        });
    }


    /**
     * Binds the preview, viewfinder, close button and title. It must run after setContentView and
     * after config is set, because the viewfinder and the title both read config. The preview and
     * the close button share onClick.
     */
    private void initView() {
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
            return;
        }
        previewView = findViewById(R.id.preview_view);
        previewView.setOnClickListener(this);
        viewfinderView = findViewById(R.id.viewfinder_view);
        viewfinderView.setZxingConfig(config);
        backIv = findViewById(R.id.close);
        backIv.setOnClickListener(this);
        backIv.setImageDrawable(DrawableUtils.getDrawable(this, Icon.INSTANCE.getIcon("sdk/img/scan_close_default.png")));

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(config.getNoticeWords().getTitle());
    }


    /**
     * The getters return their fields unless redirected. handler is null until initCamera has
     * opened the camera, and again after onPause.
     */
    public CameraManager getCameraManager() {
        if (m__m != null && m__m.isRedirect(2)) {
            return (CameraManager) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return cameraManager;
    }

    public CaptureActivityHandler getHandler() {
        if (m__m != null && m__m.isRedirect(1)) {
            return (CaptureActivityHandler) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return handler;
    }

    public ViewfinderView getViewfinderView() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (ViewfinderView) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return viewfinderView;
    }

    public void drawViewfinder() {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }
        viewfinderView.drawViewfinder();
    }

    /**
     * 处理扫描结果
     */
    public void handleDecode(Result result) {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[]{result});
            return;
        }
        // Guards against a null config so that getScanResult below cannot throw.
        if (null == config) {
            config = new ZxingConfig();
        }
        // With a scan-result callback, only the decoded text is passed on: onValid closes the
        // screen through back(), and onInvalid restarts preview and decoding. Without a callback,
        // any result closes the screen at once.
        if (config.getScanResult() != null) {
            //校验
            config.getScanResult().onResult(result.getText(), new ZxingConfig.ScanFinish() {
                public static RuntimeDirector m__m;

                @Override
                public void onValid() {
                    if (m__m != null && m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        return;
                    }
                    ComboLog.d("有效的二维码");
                    back();
                }

                @Override
                public void onInvalid() {
                    if (m__m != null && m__m.isRedirect(1)) {
                        m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                        return;
                    }
                    // handler is null while paused or when the camera failed to open; in that case
                    // an invalid result triggers no restart.
                    if (handler != null) {
                        //继续扫描
                        handler.restartPreviewAndDecode();
                    }
                }
            });
        } else {
            back();
        }
    }

    /**
     * Reports activity to the inactivity timer, vibrates the device for 200 ms and finishes the
     * activity.
     */
    private void back() {
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, EmptyArgs.EMPTY);
            return;
        }
        inactivityTimer.onActivity();
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
        finish();
    }

    /**
     * 支持手机闪关灯
     */
    public static boolean isSupportCameraLedFlash(PackageManager mPackageManager) {
        // Because this method is static, the redirect is dispatched with a null target.
        if (m__m != null && m__m.isRedirect(8)) {
            return (boolean) m__m.invocationDispatch(8, null, new Object[]{mPackageManager});
        }
        // Returns true at the first system feature named FEATURE_CAMERA_FLASH. A null manager, a
        // null feature array or no match gives false, and null entries are skipped.
        if (mPackageManager != null) {
            FeatureInfo[] features = mPackageManager.getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo f : features) {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void switchFlashImg(int flashState) {
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, new Object[]{flashState});
            return;
        }
    }

    /**
     * Hidden views use GONE rather than INVISIBLE, so they also give up their layout space.
     */
    private void switchVisibility(View view, boolean visible) {

        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, new Object[]{view, visible});
            return;
        }
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the scan hint text once, centered horizontally below the framing rectangle. It is
     * called from initCamera after the attempt to open the driver and needs cameraManager to be
     * set.
     */
    private void addNoticeWord() {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
            return;
        }
        // Without this guard, every initCamera call on a later resume would add another label.
        if (mRlRoot != null) {
            return;
        }
        Rect frameRect = cameraManager.getFramingRect();
        // With no framing rect yet, mRlRoot stays null, so the next initCamera call tries again.
        if (null == frameRect) {
            return;
        }
        mRlRoot = findViewById(R.id.rl_root);
        View view = ViewUtils.createTextViewPX(this, ScreenUtils.getDesignPx(this, Text.INSTANCE.getSIZE_24()), 0xFFf0F0F0, config.getNoticeWords().getScanNotice());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.setLayoutParams(params);
        // The params object was already handed to the view, so this margin still applies. The
        // margin counts from the top of rl_root: a frame bottom of 900 px plus 60 px from dip2px
        // gives a top margin of 960 px.
        params.topMargin = frameRect.bottom + ScreenUtils.dip2px(this, 20);
        mRlRoot.addView(view);
        // A custom font is applied to the whole root only when the font manager reports a
        // non-empty path; a failure is logged and the default font stays.
        String path = ComboFontManager.getFontEntirePath(this);
        if (!TextUtils.isEmpty(path)) {
            try {
                Typeface typeface = ComboFontManager.createTypeface(this);
                ComboFontManager.applyFont(mRlRoot, path, typeface);
            } catch (Exception e) {
                ComboLog.d(e.getMessage());
            }
        }
    }

    /**
     * 初始化相机
     */
    private void initCamera(SurfaceHolder surfaceHolder) {

        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, new Object[]{surfaceHolder});
            return;
        }
        // A null holder throws. If the camera is already open the method returns early, which also
        // skips addNoticeWord.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // The handler is created only after openDriver succeeds. Together with the isOpen
            // guard and the reset in onResumeHandler, at most one handler exists per resume.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException ioe) {
            // An open failure is only logged; handler stays null and the screen stays up with no
            // camera feed.
            ComboLog.w(TAG, ioe);
        } catch (RuntimeException e) {
            ComboLog.w(TAG + "Unexpected error initializing camera", e);
        }
        // This runs even when opening failed; the framing-rect check in addNoticeWord decides
        // whether the hint appears.
        addNoticeWord();
    }

    @Override
    public void onResume() {
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, EmptyArgs.EMPTY);
            return;
        }
        super.onResume();
        onResumeHandler();
    }

    public void onResumeHandler() {
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
            return;
        }
        // A new manager is created on each resume because onPause closes the driver, and the
        // viewfinder receives the same instance.
        cameraManager = new CameraManager(this, config);
        viewfinderView.setCameraManager(cameraManager);
        handler = null;
        surfaceHolder = previewView.getHolder();
        // If the surface survived the pause, the camera opens now; otherwise the added callback
        // lets surfaceCreated open it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            //Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
        inactivityTimer.onResume();
    }

    @Override
    public void onPause() {
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, this, EmptyArgs.EMPTY);
            return;
        }
        ComboLog.i("CaptureActivity onPause");
        // The handler is quit and dropped before the camera driver it was built with is closed.
        // The surface callback is removed here only when it is still waiting for a surface; when a
        // surface exists, the callback stays until surfaceDestroyed removes it.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        //关闭摄像头
        cameraManager.closeDriver();
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, EmptyArgs.EMPTY);
            return;
        }
        ComboLog.i("CaptureActivity onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, this, EmptyArgs.EMPTY);
            return;
        }
        // Stops the inactivity timer and the viewfinder animation; the camera driver was already
        // closed in onPause.
        inactivityTimer.shutdown();
        viewfinderView.stopAnimator();
        super.onDestroy();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, new Object[]{holder});
            return;
        }
        // The flag stops a repeated surfaceCreated call from running initCamera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, this, new Object[]{holder});
            return;
        }
        ComboLog.d("surfaceDestroyed");
        // Cleared so the next resume waits for a fresh surface; the callback is removed here
        // because this holder is being torn down.
        hasSurface = false;
        holder.removeCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        if (m__m != null && m__m.isRedirect(21)) {
            m__m.invocationDispatch(21, this, new Object[]{holder, format, width, height});
        }
    }


    @Override
    public void onClick(View v) {
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, new Object[]{v});
            return;
        }
        // Only the close button reacts; taps on the preview view also arrive here and are ignored.
        if (v.getId() == R.id.close) {
            this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m__m != null && m__m.isRedirect(23)) {
            m__m.invocationDispatch(23, this, new Object[]{requestCode, permissions, grantResults});
            return;
        }
        // Hands permission results to XPermissionUtils, the same utility that made the request in
        // onCreate when isOversea() is true.
        XPermissionUtils.INSTANCE.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (m__m != null && m__m.isRedirect(25)) {
            m__m.invocationDispatch(25, this, new Object[]{requestCode, resultCode, data});
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Passed to XPermissionUtils for every request code before the image case below is
        // checked.
        XPermissionUtils.INSTANCE.onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 10 means a picked image: its content URI is turned into a file path,
            // and a successful decode goes through handleDecode. data.getData() is read only on
            // RESULT_OK.
            if (requestCode == 10) {
                String imgPath = ImageUtil.getImageAbsolutePath(this, data.getData());
                /**
                 * 获取选择照片的地址路径
                 */
                DecodeImgThread decodeImgThread = new DecodeImgThread(imgPath, new DecodeImgCallback() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void onImageDecodeSuccess(Result result) {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, new Object[]{result});
                            return;
                        }
                        handleDecode(result);
                    }

                    @Override
                    public void onImageDecodeFailed() {

                        if (m__m != null && m__m.isRedirect(1)) {
                            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                            return;
                        }
                    }
                });
                // run() is called directly, so the decode and its callback run inside this method
                // on the calling thread.
                decodeImgThread.run();
            }
        }

    }

    /**
     * Passes the orientation value to DeviceUtils.setActivityOri for this activity.
     */
    public void updateOri(int ori) {
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, this, new Object[]{ori});
            return;
        }
        DeviceUtils.setActivityOri(this, ori);
    }
}
