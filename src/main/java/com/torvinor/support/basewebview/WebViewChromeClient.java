/*
 * Connects a WebView's page events to the hosting app: file-chooser requests, popup windows and
 * load progress. onShowFileChooser stores the page's callback and params in fields, then starts
 * WebViewFileChooserActivity with this instance wrapped in a binder extra. receivedFileValue later
 * turns the returned Intent, or a stored camera path or Uri, into Uris, passes them to that
 * callback and clears both fields. Content Uris may be copied into timestamped temp files in the
 * app's external pictures directory. The first typed copy also queues a one-time sweep of files
 * from other days on a static single-thread executor. Each method with a body, constructors aside,
 * first asks the static RuntimeDirector whether its index is redirected; if so it returns
 * invocationDispatch's result instead of running its own code.
 */
package com.torvinor.support.basewebview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.combo.utils.JSONHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class WebViewChromeClient extends VideoEnabledWebChromeClient {
    /**
     * Static hook checked at the top of each method; when it is non-null and isRedirect reports
     * true for that method's index, the body is skipped and invocationDispatch handles the call.
     */
    public static RuntimeDirector m__m;
    /**
     * Shared by all instances, so the sweep of old temp files runs off the calling thread, one
     * task at a time.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Flipped by the first createTempFileWithType call through compareAndSet, so the sweep is
     * queued once for all instances rather than once per file.
     */
    public static AtomicBoolean oldTempHadDeleted = new AtomicBoolean(false);
    public Activity context;
    /**
     * Pending WebView callback from onShowFileChooser; receivedFileValue answers it and resets it
     * to null, and a new chooser request first answers a leftover one with null.
     */
    public ValueCallback<Uri[]> callback;
    /**
     * Set through setCameraPhotoPath and parsed as a Uri by receivedFileValue when capture is
     * enabled and the chooser returned no Uris.
     */
    public String cameraPhotoPath;
    /**
     * Camera result tried only after cameraPhotoPath does not apply.
     */
    public Uri cameraPhotoUri;
    public String webviewName;
    public WebviewType webviewType;
    /**
     * Parameters of the pending request, exposed through getFileChooserParams and cleared together
     * with callback.
     */
    public FileChooserParams params;
    public WindowCallback windowCallback;
    public ProgressCallback progressCallback;

    public WebViewChromeClient(Activity context, VideoEnabledWebView view, WebviewType webviewType, String webviewName) {
        // Passes null as the non-video view, so only the VideoEnabledWebView reaches the
        // superclass.
        this(context, null, view, webviewType, webviewName);
    }

    public WebViewChromeClient(Activity context, View activityNonVideoView, VideoEnabledWebView activityVideoView, WebviewType webviewType, String webviewName) {
        super(activityNonVideoView, activityVideoView);
        this.context = context;
        this.webviewName = webviewName;
        this.webviewType = webviewType;
    }

    /**
     * Creates an empty .png temp file in the app's external pictures directory, named IMAGE_ plus
     * a timestamp, an underscore and the random digits File.createTempFile inserts. The date in
     * the name keeps deleteOldFiles from removing it that same day. If getExternalFilesDir returns
     * null, createTempFile uses the default temporary directory.
     */
    public File createImageFile() throws IOException {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (File) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }
        String imageFileName = "IMAGE_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".png", storageDir);
    }

    /**
     * Inserts an empty row into MediaStore images and returns the content Uri of the new row. The
     * row goes to external storage when it is mounted and to internal storage otherwise.
     */
    public Uri createImageUri() {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (Uri) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return this.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return this.context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Resolves a content Uri to a file system path through ProviderPathConverter.
     * receivedFileValue treats a null or empty answer as unresolved and falls back to copying or
     * to the original Uri.
     */
    private String uriToFilename(Uri uri) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (String) m__m.invocationDispatch(3, this, new Object[]{uri});
        }
        return ProviderPathConverter.getPath(context, uri);
    }


    /**
     * Makes an empty temp file in the pictures directory to receive a copied Uri. The prefix is
     * the timestamp plus an underscore, which also meets createTempFile's three-character minimum.
     * The suffix is temp followed by the provider's DISPLAY_NAME, so cat.jpg yields a name ending
     * in tempcat.jpg.
     */
    public File createTempFile(Uri uri) throws IOException {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (File) m__m.invocationDispatch(6, this, new Object[]{uri});
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null, null);
        String prefix = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File storageDir = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // Stays plain temp when the query returns no row or no DISPLAY_NAME column, so the suffix
        // is never null.
        String displayName = "temp";
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName += cursor.getString(nameIndex);
                }
            }
        } finally {
            // Runs even if reading the name throws, so the cursor is always released.
            if (cursor != null) {
                cursor.close();
            }
        }

        return File.createTempFile(prefix, displayName, storageDir);
    }

    /**
     * Like createTempFile, but the suffix comes from getFileExtension with a leading dot added, so
     * png becomes .png; with no extension found it is the bare word temp. The directory is taken
     * from the context argument rather than the field.
     */
    public File createTempFileWithType(Context context, Uri uri) throws IOException {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            return (File) m__m.invocationDispatch(7, this, new Object[]{context, uri});
        }
        String prefix = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        String displayName = getFileExtension(context, uri);

        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (TextUtils.isEmpty(displayName)) {
            displayName = "temp";
        } else if (!displayName.startsWith(".")) {
            displayName = "." + displayName;
        }
        // compareAndSet succeeds for the first caller only, so the directory sweep is queued once
        // no matter how many files are made.
        if (oldTempHadDeleted.compareAndSet(false, true)) {
            executor.execute(new Runnable() {
                // The Runnable carries its own static hook, separate from the outer class's,
                // checked with index 0.
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector innerDirector = m__m;
                    if (innerDirector != null && innerDirector.isRedirect(0)) {
                        innerDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    } else {
                        // A failing sweep only prints its stack trace; the file returned below is
                        // unaffected.
                        try {
                            deleteOldFiles();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // The file is created on the calling thread while the sweep may still be running; the
        // sweep keeps names containing today's date, which this timestamp prefix supplies.
        return File.createTempFile(prefix, displayName, storageDir);
    }

    //delete old photo
    private void deleteOldFiles() {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
            return;
        }
        // Removes each entry in the external pictures directory whose name lacks the current
        // yyyyMMdd string. Files made by this class carry that string at the front, so same-day
        // temp files and photos survive.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                // Same pattern as the first eight characters of the temp-file prefixes; the check
                // is a substring match, so a name holding the date anywhere is kept.
                String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                for (File file : children) {
                    if (!file.getName().contains(date)) {
                        // The result of delete is ignored; a directory that is not empty simply
                        // stays.
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Finds an extension in up to three steps. First it takes the text after the last dot of
     * uri.getPath(). Only when the Uri has no path does it try the provider's DISPLAY_NAME or the
     * last path segment. If still null or empty, it uses what MimeTypeMap maps from the resolver's
     * MIME type, such as jpg for image/jpeg.
     */
    public String getFileExtension(Context context, Uri uri) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            return (String) m__m.invocationDispatch(9, this, new Object[]{context, uri});
        }
        ContentResolver contentResolver = context.getContentResolver();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

        String fileExtension = null;
        String path = uri.getPath();
        if (path != null) {
            fileExtension = getFileExtensionFromPath(path);
        } else {
            String[] projection = {OpenableColumns.DISPLAY_NAME};
            String fileName = null;
            try {
                // Query failures are printed and ignored; the name then comes from
                // getLastPathSegment.
                Cursor cursor = contentResolver.query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(projection[0]);
                    fileName = cursor.getString(nameIndex);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fileName == null) {
                fileName = uri.getLastPathSegment();
            }
            fileExtension = getFileExtensionFromFileName(fileName);
        }
        // An empty result, as for a path with no dot, triggers the MIME lookup; that lookup may
        // itself give null, which createTempFileWithType turns into temp.
        if (fileExtension == null || fileExtension.isEmpty()) {
            fileExtension = mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(uri));
        }

        return fileExtension;
    }

    /**
     * Returns the text after the last dot in the path, for example jpg for /sdcard/a/b.jpg.
     * Returns an empty string when the path is null, empty or has no dot.
     */
    private String getFileExtensionFromPath(String path) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            return (String) m__m.invocationDispatch(10, this, new Object[]{path});
        }
        if (path != null && !path.isEmpty()) {
            int lastDotIndex = path.lastIndexOf(".");
            if (lastDotIndex != -1) {
                return path.substring(lastDotIndex + 1);
            }
        }
        return "";
    }

    /**
     * Like getFileExtensionFromPath, but also returns empty when the dot is the last character:
     * a.b.png gives png, while photo. and photo give an empty string.
     */
    private String getFileExtensionFromFileName(String fileName) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            return (String) m__m.invocationDispatch(11, this, new Object[]{fileName});
        }
        if (fileName != null && !fileName.isEmpty()) {
            int lastDotIndex = fileName.lastIndexOf(".");
            if (lastDotIndex != -1 && lastDotIndex < fileName.length() - 1) {
                return fileName.substring(lastDotIndex + 1);
            }
        }
        return "";
    }

    /**
     * Plain accessors and setters follow; each still runs the redirect check with its own index
     * before touching the field.
     */
    public String getCameraPhotoPath() {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            return (String) m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
        }
        return cameraPhotoPath;
    }

    public FileChooserParams getFileChooserParams() {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            return (FileChooserParams) m__m.invocationDispatch(15, this, EmptyArgs.EMPTY);
        }
        return params;
    }

    public void setCameraPhotoPath(String cameraPhotoPath) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, new Object[]{cameraPhotoPath});
            return;
        }
        this.cameraPhotoPath = cameraPhotoPath;
    }


    public void setCameraPhotoUri(Uri cameraPhotoUri) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, new Object[]{cameraPhotoUri});
            return;
        }
        this.cameraPhotoUri = cameraPhotoUri;
    }

    public void setWindowCallback(WindowCallback windowCallback) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, this, new Object[]{windowCallback});
            return;
        }
        this.windowCallback = windowCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, this, new Object[]{progressCallback});
            return;
        }
        this.progressCallback = progressCallback;
    }

    /**
     * A set windowCallback fully replaces the superclass handling, and its return value is what
     * WebView receives.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(19)) {
            return (boolean) m__m.invocationDispatch(19, this, new Object[]{view, isDialog, isUserGesture, resultMsg});
        }
        if (windowCallback != null) {
            return windowCallback.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    /**
     * Closing is handled by either the callback or the superclass, never both.
     */
    @Override
    public void onCloseWindow(WebView window) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, this, new Object[]{window});
            return;
        }
        if (windowCallback != null) {
            windowCallback.onCloseWindow(window);
        } else {
            super.onCloseWindow(window);
        }
    }

    /**
     * Unlike the window hooks, progress always reaches the superclass first and then the optional
     * progressCallback as well.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{view, newProgress});
            return;
        }
        super.onProgressChanged(view, newProgress);
        if (progressCallback != null) {
            progressCallback.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns zero or less. On any failure the
     * partly written file is deleted, which is why callers check tempFile.exists() before using
     * it.
     */
    private void copyInputStreamToFile(InputStream inputStream, File file) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, new Object[]{inputStream, file});
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            // Closes the output on every path, covering the case where an exception skipped the
            // close inside the try.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records the request and opens WebViewFileChooserActivity, passing this instance in a binder
     * extra under chromeClient. Returning true tells WebView the app will answer callback later.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, this, new Object[]{webView, callback, params});
        }
        ComboLog.i("WebViewChromeClient onShowFileChooser.");
        // Logs the hint, the accept types as JSON and the mode to the H5 log; with null params the
        // report still goes out, with an empty map.
        HashMap<String, String> map = new HashMap<>();
        if (params != null) {
            map.put("file_chooser_params_hint", params.getFilenameHint());
            map.put("file_chooser_params_accept_types", JSONHelper.INSTANCE.toJSONString(params.getAcceptTypes()));
            map.put("file_chooser_params_mode", "" + params.getMode());
        }
        WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_show_file_choose", webviewName, map, webviewType);
        // A still-pending callback is answered with null, meaning no files, so the earlier request
        // is not left waiting once it is replaced.
        if (this.callback != null) {
            ComboLog.w("Trying to show another file chooser before previous one finished. Discard previous upload!");
            this.callback.onReceiveValue(null);
        }
        this.callback = callback;
        this.params = params;
        ComboLog.i("Start file chooser context.");
        Bundle extras = new Bundle();
        extras.putBinder("chromeClient", new ObjectWrapperForBinder(this));
        Intent intent = new Intent(context, WebViewFileChooserActivity.class);
        intent.putExtras(extras);
        // callback stays pending until receivedFileValue runs on this instance or another chooser
        // request replaces it.
        context.startActivity(intent);
        return true;
    }

    /**
     * Turns the chooser's result into Uris for the pending callback. Intent data wins over
     * ClipData, and with neither the camera output is used when capture is enabled. Uris are
     * rewritten by Android version. Above Q they become file Uris of resolved paths or copies, and
     * a Uri whose copy fails is dropped. At Q each one is copied to a typed temp file, and below Q
     * its path is resolved directly; unresolved Uris keep their original form. The callback gets
     * null when nothing applies.
     */
    public void receivedFileValue(Intent data, boolean isCaptureEnabled, boolean isOnlyImage) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{data, isCaptureEnabled, isOnlyImage});
            return;
        }
        Uri[] results = null;
        if (data != null) {
            String dataString = data.getDataString();
            ArrayList<Uri> uriArrayList = new ArrayList<>();
            // A single-selection result arrives as the data string; ClipData is read only when
            // that string is absent.
            if (dataString != null) {
                uriArrayList.add(Uri.parse(dataString));
            } else {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        if (uri != null) {
                            uriArrayList.add(uri);
                        }
                    }
                }
            }
            // No Uri came back: with capture enabled, a non-empty camera path or else the camera
            // Uri becomes the single result; otherwise results stays null.
            if (uriArrayList.isEmpty()) {
                if (isCaptureEnabled && !TextUtils.isEmpty(cameraPhotoPath)) {
                    if (data.getClipData() != null) {
                        uriToFilename(data.getClipData().getItemAt(0).getUri());
                    }
                    results = new Uri[]{Uri.parse(cameraPhotoPath)};
                } else if (isCaptureEnabled && cameraPhotoUri != null) {
                    if (data.getClipData() != null) {
                        uriToFilename(data.getClipData().getItemAt(0).getUri());
                    }
                    results = new Uri[]{cameraPhotoUri};
                }
            } else {
                // Above API 29 each Uri is mapped to a file Uri in order, instead of being passed
                // on as a content Uri.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    ArrayList<Uri> newUriArrayList = new ArrayList<>();
                    for (int i = 0; i < uriArrayList.size(); i++) {
                        Uri uri = uriArrayList.get(i);
                        // Uris whose text contains this file-provider authority are added
                        // unchanged, with no copy.
                        if (uri != null && uri.toString().contains(".miHoYo.sdk.webview.fileprovider")) {
                            newUriArrayList.add(uri);
                            continue;
                        }
                        // With isOnlyImage set, the path lookup is skipped and every other Uri is
                        // copied into a temp file.
                        String path = isOnlyImage ? null : uriToFilename(uri);
                        if (path != null) {
                            Uri fileUri = Uri.fromFile(new File(path));
                            newUriArrayList.add(fileUri);
                            continue;
                        }
                        InputStream stream = null;
                        try {
                            stream = this.context.getContentResolver().openInputStream(uri);
                            File tempFile = createTempFile(uri);
                            copyInputStreamToFile(stream, tempFile);
                            Uri fileUri = Uri.fromFile(tempFile);
                            // Added only if the copy survived; copyInputStreamToFile deletes the
                            // file on failure, so that Uri is left out of the results.
                            if (fileUri != null && tempFile.exists()) {
                                newUriArrayList.add(fileUri);
                            }
                        } catch (IOException e) {
                            // A failure to open the stream or create the file also leaves this Uri
                            // out.
                            ComboLog.e("Can not get correct path on disk storage.", e);
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    results = newUriArrayList.toArray(new Uri[0]);
                } else {
                    ArrayList<Uri> newUriArrayList = new ArrayList<>();
                    for (Uri uri : uriArrayList) {
                        String path = null;
                        try {
                            // At exactly API 29 every Uri is copied into a temp file carrying its
                            // real extension, which also queues the one-time sweep of old files.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                InputStream stream = this.context.getContentResolver().openInputStream(uri);
                                try {
                                    File tempFile = createTempFileWithType(this.context, uri);
                                    copyInputStreamToFile(stream, tempFile);
                                    path = tempFile.exists() ? tempFile.getPath() : null;
                                } finally {
                                    if (stream != null) {
                                        stream.close();
                                    }
                                }
                            } else {
                                path = uriToFilename(uri);
                            }
                            // An empty path, as when the copy was deleted or the converter found
                            // nothing, keeps the original content Uri.
                            if (!TextUtils.isEmpty(path)) {
                                Uri fileUri = Uri.fromFile(new File(path));
                                newUriArrayList.add(fileUri);
                            } else {
                                newUriArrayList.add(uri);
                            }
                        } catch (Exception e) {
                            // Any failure is reported to the H5 log with its message and the
                            // original Uri is kept, so at or below Q each input Uri yields one
                            // output.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("exception", e.getMessage());
                            WebviewH5Log.INSTANCE.h5Report("webview_exception_on_parse_choose_file_uri", webviewName, map, webviewType);
                            newUriArrayList.add(uri);
                        }
                    }
                    results = newUriArrayList.toArray(new Uri[0]);
                }
            }
        } else if (isCaptureEnabled && cameraPhotoPath != null) {
            // With no Intent, a non-null cameraPhotoPath is returned, else cameraPhotoUri if set;
            // results stays null when capture is off.
            results = new Uri[]{Uri.parse(cameraPhotoPath)};
        } else if (isCaptureEnabled && cameraPhotoUri != null) {
            results = new Uri[]{cameraPhotoUri};
        }

        // The callback is answered at most once per request. Both fields are then cleared so the
        // next onShowFileChooser does not cancel a finished request.
        if (this.callback != null) {
            this.callback.onReceiveValue(results);
        }
        this.callback = null;
        this.params = null;
    }

    /**
     * Lets the host take over popup windows; when set, it receives onCreateWindow and
     * onCloseWindow instead of the superclass.
     */
    public interface WindowCallback {
        void onCloseWindow(WebView window);

        boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);
    }
}
