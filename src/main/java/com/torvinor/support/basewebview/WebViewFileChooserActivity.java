/*
 * Runs a short-lived activity that answers a web page's file input with a camera photo or with
 * picked files, and hands the outcome to the WebViewChromeClient that launched it. The client
 * arrives wrapped in an ObjectWrapperForBinder, in the intent extras or the saved state. onCreate
 * then uses the manifest's declared permissions and the page's accept types to open the camera,
 * open documents, or show a FileChooserView with cancel, camera and photos buttons. The camera and
 * document paths first ask for runtime permissions, through XPermissionUtils when isOversea() is
 * true and XPermissionV2Utils otherwise; the Android 13+ system photo picker skips that step.
 * Results reach the client through receivedFileValue, and chromeClient is set to null after
 * delivery so the onDestroy fallback does not report a second time.
 */
package com.torvinor.support.basewebview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import com.torvinor.support.base.BaseLifeCyleActivity;
import com.torvinor.support.base.utils.WindowUtils;
import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.support.ToastUtils;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * It is a simple activity to show a dialog to select camera or file if web view
 * want to select a file to upload.
 * It starts intents relative to the user's selection, and report callback to the web view
 * in {@link WebViewChromeClient} which started this activity.
 */
public class WebViewFileChooserActivity extends BaseLifeCyleActivity {

    /**
     * Request codes for the camera and storage permission requests.
     */
    public static final int CAMERA_REQUEST_CODE = 201;
    /**
     * These codes go into the RequestPermissionParam objects built in initParams; the
     * XPermissionV2Utils path is called without them.
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 200;

    /**
     * Request codes for activities to open photo album or camera.
     */
    public static final int DOCUMENT_ACTIVITY_REQUEST_CODE = 102;
    /**
     * Values 101 and 102 are matched in onActivityResult; the photo picker and
     * ACTION_OPEN_DOCUMENT both use 102, so their results are handled the same way.
     */
    public static final int CAMERA_ACTIVITY_REQUEST_CODE = 101;

    public static final int FILE_CHOOSER_RESULT_CODE = 100;

    /**
     * Every method starts by checking m__m: when it is non-null and isRedirect returns true for
     * that method's index, invocationDispatch receives the call with this and the arguments, its
     * return value is used by methods with results, and the body below is skipped.
     */
    public static RuntimeDirector m__m;

    /**
     * Set by hasPermission from the manifest's requested permissions, not from grants, and read
     * only by onCreate's routing.
     */
    public boolean hasCameraPermission = false;
    /**
     * True when every permission from compatWriteExternalStorage is declared in the manifest,
     * including when that list is empty.
     */
    public boolean hasSDCardPermission = false;

    /**
     * Kept so onSaveInstanceState can store the same binder again; onCreate finishes at once when
     * it stays null.
     */
    public ObjectWrapperForBinder binder;
    /**
     * Set to null once a value is delivered, which is how onDestroy tells an answered request from
     * an open one.
     */
    public WebViewChromeClient chromeClient;

    /**
     * Built in initParams and used only when isOversea() is true; the other path builds its
     * request on each call.
     */
    public RequestPermissionParam requestCarmraPermissionParam;
    public RequestPermissionParam requestPhotosPermissionParam;

    /**
     * Override back press here, when back pressed, call receivedFileValue with empty value to cancel
     * the request to chrome client.
     *
     * @see WebViewChromeClient#receivedFileValue(Intent, boolean, boolean)
     */
    @Override
    public void onBackPressed() {
        // Back answers the page's pending file request with no files, rather than only closing the
        // view.
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {

            runtimeDirector.invocationDispatch(14, this, EmptyArgs.EMPTY);
        } else {
            cancelFileChosen();
        }
    }

    /**
     * Same reason as {@link #onBackPressed}.
     */
    @Override
    public void onBackInvoked() {
        // Mirrors onBackPressed for the onBackInvoked route, so both back routes end in
        // cancelFileChosen.
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {

            runtimeDirector.invocationDispatch(15, this, EmptyArgs.EMPTY);
        } else {
            cancelFileChosen();
        }
    }

    /**
     * Report an empty result to chrome client.
     */
    @Override
    public void onDestroy() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {

            runtimeDirector.invocationDispatch(16, this, EmptyArgs.EMPTY);
        } else {
            // chromeClient is null when no binder was found or a value was already delivered. A
            // destroy that only recreates the activity, as on rotation, keeps the request open.
            if (chromeClient != null && isFinishing()) {
                chromeClient.receivedFileValue(null, false, false);
            }
            super.onDestroy();
        }
    }

    /**
     * Read the chrome client from the binder, check which permissions the app declares and
     * either open the camera or the documents directly, or show the chooser view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {

            runtimeDirector.invocationDispatch(0, this, new Object[]{savedInstanceState});
        } else {
            super.onCreate(savedInstanceState);

            Window window = getWindow();
            WindowUtils.INSTANCE.onWindowCreate(window);

            // The binder is looked up under the key chromeClient, first in the launching intent
            // and then in the saved state, and kept only when it is an ObjectWrapperForBinder.
            Bundle bundle = getIntent().getExtras();
            IBinder b = bundle.getBinder("chromeClient");
            if (b instanceof ObjectWrapperForBinder) {
                binder = (ObjectWrapperForBinder) b;
            }
            if (binder == null) {
                b = savedInstanceState.getBinder("chromeClient");
                if (b instanceof ObjectWrapperForBinder) {
                    binder = (ObjectWrapperForBinder) b;
                }
            }
            // Without a binder there is no client to answer, so the activity closes, and onDestroy
            // sends nothing because chromeClient is still null.
            if (binder == null) {
                finish();
                return;
            }
            // getData yields the client held by the wrapper; hasPermission and initParams read its
            // file chooser params, so this must come before them.
            chromeClient = (WebViewChromeClient) binder.getData();

            // The view is built on every start, but it becomes the content only on the chooser
            // branches below.
            final FileChooserView fileChooserView = new FileChooserView(this);
            fileChooserView.setFileChooserClickListener(new FileChooserView.FileChooserClickListener() {
                // Each anonymous class in this file has its own static m__m and numbers its
                // methods from 0, separate from the activity's indexes.
                public static RuntimeDirector m__m;

                @Override
                public void onCancelClick() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {

                        runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
                    } else {
                        cancelFileChosen();
                    }
                }

                @Override
                public void onCameraClick() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {

                        runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    } else {
                        // The camera button goes through the permission flow in onCameraSelected
                        // rather than opening the camera directly.
                        onCameraSelected();
                    }
                }

                @Override
                public void onPhotosClick() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {

                        runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    } else {
                        onDocumentSelected();
                    }
                }
            });

            // Immersive flags are applied before any content is set, and onWindowFocusChanged
            // applies them again when focus returns.
            hideSystemUI();

            // From Android P the window also lays out under the display cutout, so the chooser
            // fills the short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                final WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }

            // hasPermission must run before the routing below; both it and initParams call
            // compatWriteExternalStorage, which reads chromeClient's params, so they need the
            // client set above.
            hasPermission();
            initParams();
            // Routing depends on which permissions the manifest declares, not on which are
            // granted. Storage and camera declared: show the chooser, or go straight to documents
            // when the accept types are video only. Storage only: documents. Camera only: camera.
            // Neither: chooser. Recreated, as on rotation: the camera or picker opened before still
            // answers, so nothing is opened again and the chooser is shown.
            if (savedInstanceState != null) {
                setContentView(fileChooserView);
            } else if (hasSDCardPermission) {
                if (hasCameraPermission) {
                    // Example: with CAMERA and every storage permission declared and accept types
                    // {"video/mp4"}, this returns true and onDocumentSelected runs without the
                    // chooser being shown.
                    if (directToDocumentDueToVideo()) {
                        onDocumentSelected();
                    } else {
                        setContentView(fileChooserView);
                    }
                } else {
                    onDocumentSelected();
                }
            } else {
                if (hasCameraPermission) {
                    onCameraSelected();
                } else {
                    setContentView(fileChooserView);
                }
            }
        }
    }

    /**
     * Save binder as chrome client.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {

            runtimeDirector.invocationDispatch(12, this, new Object[]{outState});
            return;
        }
        super.onSaveInstanceState(outState);
        // Only a binder found in onCreate is saved; with none, the state carries no chromeClient
        // and a recreated activity finishes at once.
        if (binder == null) return;
        // putBinder stores the wrapper object itself, so after a recreate onCreate can read the
        // same client back from savedInstanceState.
        outState.putBinder("chromeClient", binder);
    }

    /**
     * Load binder from bundle as chrome client.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {

            runtimeDirector.invocationDispatch(13, this, new Object[]{savedInstanceState});
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so this only refreshes the binder field;
        // chromeClient itself was already set in onCreate.
        IBinder b = savedInstanceState.getBinder("chromeClient");
        if (b instanceof ObjectWrapperForBinder) {
            binder = (ObjectWrapperForBinder) b;
        }
    }

    /**
     * Hide system ui again when the window gains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {

            runtimeDirector.invocationDispatch(10, this, new Object[]{hasFocus});
        } else {
            super.onWindowFocusChanged(hasFocus);
            // When focus returns, for example after a permission dialog or the camera, the
            // immersive flags are set again.
            if (hasFocus) hideSystemUI();
        }
    }

    /**
     * Hide navigation and status bars.
     */
    private void hideSystemUI() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {

            runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY);
        } else {
            // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing the hide flags,
            // and the LAYOUT flags keep content laid out as if the bars were hidden.
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Create the params for the camera and photos permission requests.
     */
    private void initParams() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {

            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }

        // The cancel and confirm texts are shared by the camera and photos go-to-settings prompts.
        String okTxt = Tools.getString("tips_button_confirm");
        String cancelTxt = Tools.getString("file_upload_setting_cancel");
        String confirmTxt = Tools.getString("file_upload_setting_confirm");

        GotoSettingUIParam cameraGotoSettingUIParam = new GotoSettingUIParam(
                Tools.getString("file_upload_setting_camera_title"),
                Tools.getString("file_upload_setting_camera_tip"),
                cancelTxt,
                confirmTxt);

        TipsUIParam cameraTipsUIParam = new TipsUIParam(Tools.getString("tips_request_camera_permission"), okTxt);
        // On a grant the camera opens; on failure the whole request is cancelled and the page gets
        // an empty value.
        requestCarmraPermissionParam = new RequestPermissionParam(CAMERA_REQUEST_CODE, Manifest.permission.CAMERA, new IRequestPermissionResultCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onSuccess() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {

                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                } else {

                    toCameraApp();
                }
            }

            @Override
            public void onFailure() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {

                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                } else {
                    cancelFileChosen();
                }
            }
        }, cameraTipsUIParam, cameraGotoSettingUIParam);


        GotoSettingUIParam photosGotoSettingUIParam = new GotoSettingUIParam(
                Tools.getString("file_upload_setting_photos_title"),
                Tools.getString("file_upload_setting_photos_tip"),
                cancelTxt,
                confirmTxt);

        TipsUIParam photosTipsUIParam = new TipsUIParam(Tools.getString("tips_request_photos_permission"), okTxt);
        // The storage request names WRITE_EXTERNAL_STORAGE and also carries the list from
        // compatWriteExternalStorage, computed once here; this param is used only on the isOversea
        // path, so while the config is unchanged that list is the compatWriteExternalStorageOS
        // one.
        requestPhotosPermissionParam = new RequestPermissionParam(WRITE_EXTERNAL_STORAGE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE, new IRequestPermissionResultCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onSuccess() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {

                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                } else {
                    toDocument();
                }
            }

            @Override
            public void onFailure() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {

                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                } else {
                    cancelFileChosen();
                }
            }
        }, photosTipsUIParam, photosGotoSettingUIParam, compatWriteExternalStorage());
    }

    /**
     * Chooses the list by the region flag: isOversea() true gives compatWriteExternalStorageOS,
     * false gives compatWriteExternalStorageCN.
     */
    private List<String> compatWriteExternalStorage() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {

            return ((List<String>) runtimeDirector.invocationDispatch(19, this, EmptyArgs.EMPTY));
        }
        if (ConfigCenter.INSTANCE.currentConfig().isOversea()) {
            return compatWriteExternalStorageOS();
        } else {
            return compatWriteExternalStorageCN();
        }
    }

    /**
     * Builds the storage permissions for the non-oversea path. On Android 13+ with target 13+,
     * each accept type maps by prefix to one READ_MEDIA permission, in order and with repeats, and
     * other types add nothing.
     */
    private List<String> compatWriteExternalStorageCN() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {

            return ((List<String>) runtimeDirector.invocationDispatch(20, this, EmptyArgs.EMPTY));
        }
        List<String> permissionList = new ArrayList<>();
        // Both the device level and targetSdkVersion must be 13 or higher for the READ_MEDIA
        // permissions to be used; otherwise the list is just [WRITE_EXTERNAL_STORAGE].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            WebChromeClient.FileChooserParams fileChooserParams = chromeClient.getFileChooserParams();
            // Only the first accept type is tested for the empty string; a first entry of ""
            // counts as no accept types.
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length >= 1 && !fileChooserParams.getAcceptTypes()[0].equals("")) {
                for (String acType : fileChooserParams.getAcceptTypes()) {
                    if (acType.startsWith("image")) {
                        permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
                    } else if (acType.startsWith("video")) {
                        permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
                    } else if (acType.startsWith("audio")) {
                        permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
                    }
                }
            }
            // Example: {"application/pdf"} adds nothing, so the list falls back to
            // [READ_MEDIA_IMAGES]; {"image/png","video/mp4"} gives [READ_MEDIA_IMAGES,
            // READ_MEDIA_VIDEO].
            if (permissionList.isEmpty()) {
                permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissionList;
    }

    private List<String> compatWriteExternalStorageOS() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {

            return ((List<String>) runtimeDirector.invocationDispatch(21, this, EmptyArgs.EMPTY));
        }
        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            WebChromeClient.FileChooserParams fileChooserParams = chromeClient.getFileChooserParams();
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length >= 1 && !fileChooserParams.getAcceptTypes()[0].equals("")) {
                for (String acType : fileChooserParams.getAcceptTypes()) {
                    if (acType.startsWith("audio")) {
                        permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
                    }
                }
            }
        } else {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissionList;
    }

    /**
     * True only when the accept types include a video type and no image type; prefixes are
     * matched, so "video/mp4" counts as video.
     */
    private boolean directToDocumentDueToVideo() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {

            return ((Boolean) runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY)).booleanValue();
        }
        WebChromeClient.FileChooserParams fileChooserParams = chromeClient.getFileChooserParams();
        // No accept types, or a first entry of "", counts as not video-only, so onCreate shows the
        // chooser.
        if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length < 1 || fileChooserParams.getAcceptTypes()[0].equals(""))
            return false;
        boolean isVideo = false;
        boolean isImage = false;
        for (String acType : fileChooserParams.getAcceptTypes()) {
            if (acType.startsWith("image")) {
                isImage = true;
            } else if (acType.startsWith("video")) {
                isVideo = true;
            }
        }
        return isVideo && !isImage;
    }

    /**
     * It will report to chrome client and finishes the activity.
     */
    private void cancelFileChosen() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {

            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
        } else {
            if (chromeClient != null) {
                // Send empty value to chrome client to cancel this request.
                chromeClient.receivedFileValue(null, false, false);
                chromeClient = null;
            }
            // finish also runs onDestroy, which then has no client to send to.
            finish();
        }
    }

    /**
     * Request camera permission, then open the camera.
     */
    private void onCameraSelected() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {

            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        // When isOversea() is true the prebuilt RequestPermissionParam is used; otherwise
        // XPermissionV2Utils shows its own tips layout.
        if (ConfigCenter.INSTANCE.currentConfig().isOversea()) {
            XPermissionUtils.INSTANCE.requestPermission(this, requestCarmraPermissionParam);
        } else {
            requestCameraPermissionForCn();
        }
    }

    /**
     * Open the system photo picker, or request storage permission and open the documents.
     */
    private void onDocumentSelected() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {

            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY);
            return;
        }
        // From Android 13 the system photo picker is used when the accept types include an image
        // or video type; it needs no storage permission, so the request step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isNotSupportSystemPictureSelector()) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            // Asks the picker to allow up to the platform's own item limit.
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, MediaStore.getPickImagesMaxLimit());
            WebChromeClient.FileChooserParams fileChooserParams = chromeClient.getFileChooserParams();
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length >= 1 && !fileChooserParams.getAcceptTypes()[0].equals("")) {
                // filterMimeType drops audio types, which the photo picker does not show;
                // compatiblePhotoPicker may then also set the intent's type on Android 13.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, filterMimeType(fileChooserParams.getAcceptTypes()));
                compatiblePhotoPicker(intent, filterMimeType(fileChooserParams.getAcceptTypes()));
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            startActivityForResult(intent, DOCUMENT_ACTIVITY_REQUEST_CODE);
        } else {
            // Below Android 13, or when no image or video type is accepted, documents open through
            // ACTION_OPEN_DOCUMENT once the storage permission flow succeeds.
            if (ConfigCenter.INSTANCE.currentConfig().isOversea()) {
                XPermissionUtils.INSTANCE.requestPermission(this, requestPhotosPermissionParam);
            } else {
                requestPhotosPermissionForCn();
            }
        }
    }

    /**
     * True when the accept types are missing, start with "", or contain no type beginning with
     * image or video; onDocumentSelected then takes the document path instead of the picker.
     */
    private boolean isNotSupportSystemPictureSelector() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {

            return ((Boolean) runtimeDirector.invocationDispatch(22, this, EmptyArgs.EMPTY)).booleanValue();
        }
        WebChromeClient.FileChooserParams fileChooserParams = chromeClient.getFileChooserParams();
        if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length < 1 || fileChooserParams.getAcceptTypes()[0].equals(""))
            return true;
        boolean isImage = false;
        for (String acType : fileChooserParams.getAcceptTypes()) {
            if (acType.startsWith("image") || acType.startsWith("video")) {
                isImage = true;
                break;
            }
        }
        // Example: {"application/pdf"} gives true; {"application/pdf","video/mp4"} gives false,
        // because one video type is enough.
        return !isImage;
    }

    /**
     * Returns the input without its audio types. When every entry is audio, or the input is empty,
     * the original array comes back unchanged, and null gives null.
     */
    private String[] filterMimeType(String[] mimeTypes) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {

            return ((String[]) runtimeDirector.invocationDispatch(23, this, new Object[]{mimeTypes}));
        }
        ArrayList<String> mimeList = new ArrayList<>();
        chromeClient.getFileChooserParams();
        if (mimeTypes != null) {
            for (String item : mimeTypes) {
                if (!item.startsWith("audio")) {
                    mimeList.add(item);
                }
            }
        }
        if (!mimeList.isEmpty()) {
            return mimeList.toArray(new String[]{});
        }
        return mimeTypes;
    }

    private void compatiblePhotoPicker(Intent intent, String[] mimeTypes) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {

            runtimeDirector.invocationDispatch(8, this, new Object[]{intent, mimeTypes});
            return;
        }
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                if (mimeTypes.length == 1 && (TextUtils.equals(mimeTypes[0], "image/*") || TextUtils.equals(mimeTypes[0], "video/*"))) {
                    // setTypeAndNormalize lowercases the MIME type and clears any data URI on the
                    // intent.
                    intent.setTypeAndNormalize(mimeTypes[0]);
                }
                return;
            }
        } catch (Throwable th) {
            ComboLog.d("CompatiblePhotoPicker Error.");
        }
    }

    /**
     * Start intent to photo album to select file or multiple files.
     */
    private void toDocument() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {

            runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY);
        } else {
            try {
                Intent documentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                documentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                documentIntent.setType("*/*");
                WebChromeClient.FileChooserParams fileChooserParams = chromeClient.getFileChooserParams();
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length >= 1 && !fileChooserParams.getAcceptTypes()[0].equals("")) {
                    documentIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
                }
                documentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(documentIntent, DOCUMENT_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                ComboLog.w("couldn't find album!");
                ToastUtils.show(MultiLangManager.INSTANCE.getString("combo_device_not_support_open_album"));
                HashMap<String, String> extraInfo = new HashMap<>();
                extraInfo.put("exception", e.getMessage());
                extraInfo.put("exception_stack", Arrays.toString(e.getStackTrace()));
                WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_show_file_choose_open_album_failed", WebviewType.WEBVIEW_TYPE_ACTIVITY.getWebviewType(), extraInfo, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                finish();
            }
        }
    }

    /**
     * Start intent to open camera to take photo. If no camera is found, report to chrome client
     * and finishes the activity.
     */
    private void toCameraApp() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {

            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY);
        } else {
            // resolveActivity is null when no installed app handles ACTION_IMAGE_CAPTURE, which
            // leads to the else branch below.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                ComboLog.d("Found an activity for taking photo. Try to get image.");
                // Create the File where the photo should go
                File photoFile = null;
                Uri photoURI = null;

                // On Android 10 the chrome client creates the image uri directly
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    photoURI = chromeClient.createImageUri();
                } else { // Other versions create an image file.
                    try {
                        // An IOException leaves photoFile null, and the error is only logged.
                        photoFile = chromeClient.createImageFile();
                        ComboLog.d("photoFile: " + photoFile.getAbsolutePath());
                    } catch (IOException ex) {
                        ComboLog.e("Error while creating image file. Exception: ", ex);
                    }
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Android 7.0 and above
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authority = getPackageName() + ".miHoYo.sdk.webview.fileprovider";
                        photoURI = FileProvider.getUriForFile(this, authority, photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }
                }
                if (photoURI != null) {
                    // The client gets the output URI before the camera starts, because with
                    // EXTRA_OUTPUT the photo is written to that URI rather than returned in the
                    // result intent.
                    chromeClient.setCameraPhotoUri(photoURI);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, CAMERA_ACTIVITY_REQUEST_CODE);
                }
            } else {
                // With no camera app, finish runs while chromeClient is still set, so onDestroy
                // answers the page with no files.
                ComboLog.w("couldn't find camera!");
                ToastUtils.show(MultiLangManager.INSTANCE.getString("combo_device_not_support_open_camera"));
                HashMap<String, String> extraInfo = new HashMap<>();
                WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_show_file_choose_open_camera_failed", WebviewType.WEBVIEW_TYPE_ACTIVITY.getWebviewType(), extraInfo, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                finish();
            }
        }
    }

    /**
     * We need to know which permissions the app declares in its manifest,
     * so that we can skip the chooser when only one kind can be used.
     */
    public void hasPermission() {
        // The flags reflect declared permissions only; whether they are granted is checked later
        // by the permission utilities.
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {

            runtimeDirector.invocationDispatch(17, this, EmptyArgs.EMPTY);
            return;
        }
        try {
            // Both flags are reset so a repeated call starts fresh; if anything below throws, they
            // keep whatever value they had reached and the error is logged.
            hasCameraPermission = false;
            hasSDCardPermission = false;
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] arrayOfString = packageInfo.requestedPermissions;
            if (arrayOfString != null) {
                // requestedPermissions is null when the manifest declares none; both flags then
                // stay false and onCreate shows the chooser.
                if (Arrays.asList(arrayOfString).contains(Manifest.permission.CAMERA))
                    hasCameraPermission = true;
                // Storage starts as available and is cleared at the first listed permission the
                // manifest lacks; an empty list returns early with the flag still true.
                hasSDCardPermission = true;
                List<String> sdCardPermissionList = compatWriteExternalStorage();
                if (sdCardPermissionList.isEmpty()) {
                    return;
                }
                for (String permission : sdCardPermissionList) {
                    if (!Arrays.asList(packageInfo.requestedPermissions).contains(permission)) {
                        hasSDCardPermission = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ComboLog.w("hasPermission check error:" + e.getMessage());
        }
    }

    /**
     * Called when file chooser has result, send it to web view chrome client.
     *
     * @see WebViewChromeClient#receivedFileValue(Intent, boolean, boolean)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {

            runtimeDirector.invocationDispatch(4, this, new Object[]{requestCode, resultCode, data});
        } else {
            ComboLog.d("File Chooser activity result: " + resultCode);
            // Every result goes to XPermissionUtils first; request codes other than 101 and 102
            // stop there without reaching the client.
            XPermissionUtils.INSTANCE.onActivityResult(this, requestCode, resultCode, data);
            if (requestCode == CAMERA_ACTIVITY_REQUEST_CODE || requestCode == DOCUMENT_ACTIVITY_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    ComboLog.d("File chooser got a file. : " + data);
                    // Repeats the test onDocumentSelected used to choose the system photo picker
                    // and passes the outcome with the data; for a camera result it is computed
                    // from the accept types in the same way.
                    boolean useSystemPhotoPicker = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isNotSupportSystemPictureSelector();
                    chromeClient.receivedFileValue(data, true, useSystemPhotoPicker);
                } else {
                    ComboLog.d("File chooser failed to get a file. Result code: " + resultCode);
                    chromeClient.receivedFileValue(null, false, false);
                }
                // After delivery the field is cleared, so the onDestroy that finish triggers does
                // not send a second, empty value.
                chromeClient = null;
                finish();
            }
        }
    }

    /**
     * Forward permission results to {@link XPermissionUtils}.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {

            runtimeDirector.invocationDispatch(2, this, new Object[]{requestCode, permissions, grantResults});
        } else {
            // On this branch only XPermissionUtils receives the permission results.
            XPermissionUtils.INSTANCE.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    /**
     * Non-oversea storage flow: the dialog texts depend on compatWriteExternalStorageCN, with the
     * single-permission keys for [WRITE_EXTERNAL_STORAGE] and the multi-permission keys for
     * [READ_MEDIA_IMAGES, READ_MEDIA_VIDEO].
     */
    private void requestPhotosPermissionForCn() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {

            runtimeDirector.invocationDispatch(25, this, EmptyArgs.EMPTY);
            return;
        }

        String cancelTxt = Tools.getString("permission_go_setting_cancel");
        String confirmTxt = Tools.getString("permission_go_setting_confirm");
        String description;
        String rejectDescription;
        List<String> permissions = compatWriteExternalStorageCN();
        // A list with a repeated entry, such as two READ_MEDIA_IMAGES from
        // {"image/png","image/jpeg"}, has size 2 and takes the multi-permission keys.
        if (permissions.size() == 1) {
            description = XPermissionV2Utils.INSTANCE.getPermissionRequestDescriptionKey(permissions.get(0));
            rejectDescription = XPermissionV2Utils.INSTANCE.getPermissionRejectDescriptionKey(permissions.get(0));
        } else {
            description = XPermissionV2Utils.INSTANCE.getMultiPermissionRequestDescriptionKey(permissions.toArray(new String[]{}));
            rejectDescription = XPermissionV2Utils.INSTANCE.getMultiPermissionRejectDescriptionKey(permissions.toArray(new String[]{}));
        }
        // Tools.getString turns the description keys from XPermissionV2Utils into text, and the
        // factory builds a PermissionTipsLayout for the request.
        PermissionV2ShowInfo permissionV2ShowInfo = new PermissionV2ShowInfo(
                false,
                Tools.getString(description),
                "",
                Tools.getString(rejectDescription),
                cancelTxt,
                confirmTxt, (activity, request) -> new PermissionTipsLayout(activity, request));
        // A true return opens documents at once; otherwise the callback decides, and every outcome
        // other than a grant cancels the request.
        if (XPermissionV2Utils.INSTANCE.checkOrRequestPermissions(this, permissionV2ShowInfo, permissions.toArray(new String[]{}), new IRequestPermissionV2ResultCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onPermissionGranted() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {

                    runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
                } else {
                    toDocument();
                }
            }

            @Override
            public void onFailure() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {

                    runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
                } else {
                    cancelFileChosen();
                }
            }

            @Override
            public void onPermissionRejectRequest() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {

                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                } else {
                    cancelFileChosen();
                }
            }

            @Override
            public void onPermissionDenied() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {

                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                } else {
                    cancelFileChosen();
                }
            }
        })) {
            toDocument();
        }

    }

    /**
     * Same flow as requestPhotosPermissionForCn, but for the single CAMERA permission and ending
     * in toCameraApp.
     */
    private void requestCameraPermissionForCn() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {

            runtimeDirector.invocationDispatch(24, this, EmptyArgs.EMPTY);
            return;
        }
        String cancelTxt = Tools.getString("permission_go_setting_cancel");
        String confirmTxt = Tools.getString("permission_go_setting_confirm");
        String description = XPermissionV2Utils.INSTANCE.getPermissionRequestDescriptionKey(Manifest.permission.CAMERA);
        String rejectDescription = XPermissionV2Utils.INSTANCE.getPermissionRejectDescriptionKey(Manifest.permission.CAMERA);
        PermissionV2ShowInfo permissionV2ShowInfo = new PermissionV2ShowInfo(
                false,
                Tools.getString(description),
                "",
                Tools.getString(rejectDescription),
                cancelTxt,
                confirmTxt, (activity, request) -> new PermissionTipsLayout(activity, request));
        if (XPermissionV2Utils.INSTANCE.checkOrRequestPermission(this, Manifest.permission.CAMERA, permissionV2ShowInfo, new IRequestPermissionV2ResultCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onPermissionGranted() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {

                    runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
                } else {
                    toCameraApp();
                }
            }

            @Override
            public void onFailure() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {

                    runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
                } else {
                    cancelFileChosen();
                }
            }

            @Override
            public void onPermissionRejectRequest() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {

                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                } else {
                    cancelFileChosen();
                }
            }

            @Override
            public void onPermissionDenied() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {

                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                } else {
                    cancelFileChosen();
                }
            }
        })) {
            // A true return opens the camera at once, without waiting for the callback.
            toCameraApp();
        }
    }
}
