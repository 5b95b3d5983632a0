/*
 * Hosts web pages in a WebView screen that has close, refresh, retry, back and forward buttons, a
 * loading overlay and an error overlay. Page callbacks from the base web activity drive those
 * overlays and the navigation buttons, and each page start reads a win_direction query parameter
 * to choose portrait or landscape and whether the system bars are shown. A page's file upload
 * request goes through onShowFileChooser, then a permission dialog, then the document picker or
 * camera, then onActivityResult, and a field holds the pending callback until it is answered. The
 * companion builds launch intents and appends the language, platform and version query parameters
 * a URL lacks. Each method and the orientation getter first ask the static director whether to
 * dispatch the call by key and index, and they run their local body only when no redirect is
 * reported.
 */
package com.landaren.zennorio.commonlib.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.view.updateLayoutParams

import com.landaRen.cloudgames.Nap.R

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.web.core.MiHoYoWebActivity

import kotlinx.android.synthetic.main.layout_game_webview.*

import java.io.File
import java.util.Locale
import java.util.UUID

import app.dialog.MessageRemarkDialog as CommonDialog

import event.LogOutEvent

import app.log.SoraLog as Logger

import app.web.CloudWebManager

import com.landaRen.support.anim.LoadingAnimation as CGLoadingRotateAnimation

import com.landaren.zennorio.BuildConfig

import app.language.LanguageManager as I18n

import app.lifecycle.disposeOnDestroy as bindToLifecycle

import com.landaren.combo.info.SDKInfo

import app.util.DeviceRomDetector as RomUtil
import app.util.EventBus as RxBus
import app.util.StatusBarUtil
import app.util.LanguageManager as LanguageUtil
import utils.onClick as click
import utils.gone as hide
import utils.show
import utils.showToast
import utils.setVisibleOrGone as visibleOrGone

class ZennoRioWebActivity : MiHoYoWebActivity() {
    /**
     * Single-Uri upload callback. onActivityResult answers it and then clears it, so the same
     * callback is not answered twice.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Callback stored by onShowFileChooser. It is held until the dialog, permission result or
     * activity result answers it with a one-element array or null, and it is cleared after each
     * answer.
     */
    private var uploadMessageArray: ValueCallback<Array<Uri>>? = null
    /**
     * Absolute path of the file the camera was told to write. takePhoto sets it before launching,
     * and onActivityResult reads it back instead of taking the image from the result intent.
     */
    private var cameraImagePath: String? = null
    private var savedImagePath: String? = null

    /**
     * onPageError and onReceivedSslError set this flag. onPageFinished reads it and resets it, so
     * a failed load keeps its error overlay through its own finish callback but not into the next
     * load.
     */
    private var hasLoadError = false

    /**
     * Codes 1 and 2 let onActivityResult tell a picker result from a camera result. Codes 3 and 4
     * do the same in onRequestPermissionsResult, so the four values must stay distinct.
     */
    private val fileChooserRequestCode = 0x001
    private val cameraRequestCode = 0x002
    private val cameraPermissionRequestCode = 0x003
    private val storagePermissionRequestCode = 0x004

    /**
     * Last fallback for applyOrientation, used when neither the URL nor the launch intent gives an
     * orientation. Sensor landscape allows either landscape side.
     */
    override val defaultOrientation: Int get() {
        val runtimeDirector: RuntimeDirector? = m__m
        // When the director reports a redirect for this key and index, the dispatched result
        // replaces the local body. The same check opens every method below, each with its own
        // index.
        return if (runtimeDirector?.isRedirect("26331af9", 0)==true) {
            runtimeDirector.invocationDispatch("26331af9", 0, this) as Int
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    /**
     * Chooses the orientation for each page. win_direction=portrait gives portrait and
     * win_direction=landscape gives sensor landscape. Any other value, or no parameter, falls back
     * to the intent extra and then to defaultOrientation. onPageStarted calls this, so it runs
     * again on every navigation.
     */
    override fun applyOrientation(url: String?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 9)==true) {
            runtimeDirector.invocationDispatch("26331af9", 9, this, url)
        } else {
            // Inside this initializer the name defaultOrientation still refers to the property,
            // because the local is not in scope until its declaration completes.
            val defaultOrientation = when (url?.toUri()?.getQueryParameter("win_direction")) {
                "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                "landscape" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else -> intent.getIntExtra("activity_web_view_orientation", defaultOrientation)
            }
            // Only sensor landscape goes full screen. For example, win_direction=portrait gives
            // setFullScreen(false) and a portrait lock. An intent extra holding plain
            // SCREEN_ORIENTATION_LANDSCAPE also keeps the bars visible.
            setFullScreen(defaultOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            requestedOrientation = defaultOrientation
        }
    }

    override fun onReceivedTitle(title: String?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 5)==true) {
        runtimeDirector.invocationDispatch("26331af9", 5, this,
            title
        )
        }
    }

    override fun getLayoutId(): Int {
        val runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector?.isRedirect("26331af9", 1)==true) {
            runtimeDirector.invocationDispatch("26331af9", 1, this) as Int
        } else {
            R.layout.layout_game_webview
        }
    }

    /**
     * Wires the toolbar buttons. Refresh and retry both reload the current page. The final call
     * sets the back and forward state before any page has loaded.
     */
    override fun initViews() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 6)==true) {
        runtimeDirector.invocationDispatch("26331af9", 6, this)
        } else {
            mBtnCloseWebview.click {
                finish()
            }

            mBtnRefresh.click {
                mComWebview.reload()
            }

            mBtnRetry.click {
                mComWebview.reload()
            }

            mBtnBack.click {
                mComWebview.goBack()
            }

            mBtnForward.click {
                mComWebview.goForward()
            }

            updateNavigationButtons()
        }
    }

    /**
     * Enables back and forward only when the WebView history allows them. It runs at view setup,
     * page start and page finish, so the buttons follow each navigation.
     */
    fun updateNavigationButtons() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 7)==true) {
        runtimeDirector.invocationDispatch("26331af9", 7, this)
        } else {
            mBtnBack.isEnabled = mComWebview.canGoBack()
            mBtnForward.isEnabled = mComWebview.canGoForward()
        }
    }

    /**
     * Swaps the spinner for the error overlay and marks the load as failed, so onPageFinished for
     * this load leaves the overlay up.
     */
    override fun onPageError(msg:String?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 11)==true) {
        runtimeDirector.invocationDispatch("26331af9", 11, this,
            msg
        )
        } else {
            super.onPageError(msg)
            Logger.d("onReceivedError msg:$msg")
            mLoadingLayout.hide()
            mErrorLayout.show()
            hasLoadError = true
        }
    }

    /**
     * Treats an SSL problem the same as a load error for the overlays, then returns whatever the
     * base class decides for the handler.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?):Boolean {
        val runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector?.isRedirect("26331af9", 12)==true) {
            runtimeDirector.invocationDispatch("26331af9", 12, this,
                view, handler, error) as Boolean
        } else {
            Logger.d("onReceivedSslError")
            mLoadingLayout.hide()
            mErrorLayout.show()
            hasLoadError = true
            super.onReceivedSslError(view, handler, error)
        }
    }

    /**
     * Hides the spinner and hides the error overlay only if no error was flagged during this load,
     * then refreshes the navigation buttons.
     */
    override fun onPageFinished(url: String?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 10)==true) {
        runtimeDirector.invocationDispatch("26331af9", 10, this,
            url
        )
        } else {
            super.onPageFinished(url)
            mLoadingLayout.hide()
            if (!hasLoadError) {
                mErrorLayout.hide()
            }
            updateNavigationButtons()
            // The flag is reset after the check, so the next navigation starts with no error
            // recorded.
            hasLoadError = false
        }
    }

    /**
     * Each new page re-applies orientation from its own URL, refreshes the navigation buttons and
     * shows the loading overlay with a spinning animation. The overlay stays until finish or an
     * error hides it.
     */
    override fun onPageStarted(url:String?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 8)==true) {
        runtimeDirector.invocationDispatch("26331af9", 8, this,
            url
        )
        } else {
            super.onPageStarted(url)
            applyOrientation(url)
            updateNavigationButtons()
            mLoadingLayout.show()
            mIvLoading.startAnimation(CGLoadingRotateAnimation(this, 600))
        }
    }

    /**
     * show=true hides the status and navigation bars with sticky immersive flags and hides the
     * in-layout status bar spacer. show=false clears the flags and listener, shows the spacer and
     * applies the status bar helpers.
     */
    fun setFullScreen(show: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 19)==true) {
        runtimeDirector.invocationDispatch("26331af9", 19, this,
            show
        )
        } else {
            // The spacer is resized to the real status bar height on every call, so when it is
            // visible it pads the page by exactly that height.
            mStatusBarView.updateLayoutParams {
                height = StatusBarUtil.getStatusBarHeight(this@ZennoRioWebActivity)
            }
            mStatusBarView.visibleOrGone(!show)
            if (show) {
                val decorView = window.decorView
                val uiOptions = (// set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                // hide navigation bar
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                // hide status bar
                                or View.SYSTEM_UI_FLAG_FULLSCREEN)
                Logger.d("hideSystemUI flags : " + uiOptions.toString())
                decorView.systemUiVisibility = uiOptions
                // Infix and binds tighter than ==, so the test below reads (visibility and
                // FULLSCREEN) == 0. That is true only once the status bar is showing again.
                decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                    // re-apply the immersive flags once the system bars show up again
                    if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                        decorView.systemUiVisibility = uiOptions
                    }
                }
            } else {
                // The listener is removed first so it cannot push the immersive flags back after
                // the bars are made visible.
                window.decorView.setOnSystemUiVisibilityChangeListener(null)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                StatusBarUtil.setStatusBarColor(window)
                StatusBarUtil.setSystemUiLightStatusBar(window, false)
            }

            // 适配刘海屏，允许内容绘制到刘海区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // This runs in both branches on P and later, so content may extend into the cutout
                // whether or not the bars are hidden.
                val lp: WindowManager.LayoutParams = window.attributes
                // 允许在刘海区域显示内容
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }
        }
    }

    /**
     * After base setup, if the page URL contains the cloud web domain, the account cookie pairs
     * are copied into the WebView cookie store. Each map entry becomes one "key=value;" string set
     * for that domain, so a two-entry map gives two setCookie calls. An empty map sets nothing,
     * yet flush still runs to persist the store.
     */
    override fun init() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 3)==true) {
        runtimeDirector.invocationDispatch("26331af9", 3, this)
        } else {
            super.init()
            if (url.contains(".cloudweb.example")) {
                val cookieManager = CookieManager.getInstance()
                val cookieMap = CloudWebManager.getAccountCookieParams()
                cookieMap.map {
                    "${it.key}=${it.value};"
                }.forEach {
                    cookieManager.setCookie(".cloudweb.example", it)
                }
                cookieManager.flush()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 4)==true) {
        runtimeDirector.invocationDispatch("26331af9", 4, this, newConfig)
        } else {
            super.onConfigurationChanged(newConfig)
        }
    }

    /**
     * The soft keyboard resizes the window, so focused inputs stay in view, and the keyboard
     * starts hidden. A logout event closes this screen. The subscription is tied to the activity
     * lifecycle through the imported helper, so it does not outlive the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 2)==true) {
        runtimeDirector.invocationDispatch("26331af9", 2, this,
            savedInstanceState
        )
        } else {
            super.onCreate(savedInstanceState)
            window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            )

            RxBus.observe(LogOutEvent::class.java).subscribe {
                finish()
            }.bindToLifecycle(this)
        }
    }

    /**
     * Holds the page's callback and starts the album permission flow. Returning true claims the
     * request, so the stored callback must later get a value; the dialog, permission and result
     * handlers supply it.
     */
    override fun onShowFileChooser(filePathCallback:ValueCallback<Array<Uri>>?):Boolean {
        val runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector?.isRedirect("26331af9", 13)==true) {
            runtimeDirector.invocationDispatch("26331af9", 13, this, filePathCallback) as Boolean
        } else {
            uploadMessageArray = filePathCallback

            requestAlbumPermission()
            true
        }

    }

    /**
     * On Android 13 and later, reading images requires READ_MEDIA_IMAGES; older versions use
     * READ_EXTERNAL_STORAGE. If the permission is held, the album opens directly. Otherwise a
     * dialog that outside touches cannot cancel explains the need. Its positive action asks the
     * system under the storage request code, and its negative action answers the pending callback
     * with null so the page is not left waiting.
     */
    @SuppressLint("NewApi")
    fun requestAlbumPermission() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 14)==true) {
        runtimeDirector.invocationDispatch("26331af9", 14, this)
        } else {
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
            if (ContextCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED) {
                // Permission is already granted
                openAlbum()
            } else {
                CommonDialog(this).apply {
                    setTitleText(I18n.getString("comm_dialog_title_tip"))
                    setMessage(I18n.getString("feedback_show_album_permission"))
                    setCanceledOnTouchOutside(false)
                    setPositiveAction {
                        ActivityCompat.requestPermissions(this@ZennoRioWebActivity, arrayOf(permission), storagePermissionRequestCode)
                    }
                    setNegativeAction {
                        uploadMessageArray?.let {
                            it.onReceiveValue(null)
                            uploadMessageArray = null
                        }
                    }
                    show()
                }
            }
        }

    }

    /**
     * Opens the system document picker for openable image content. The chosen URI comes back in
     * onActivityResult under the file chooser code.
     */
    fun openAlbum() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 16)==true) {
        runtimeDirector.invocationDispatch("26331af9", 16, this)
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)

            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            startActivityForResult(intent, fileChooserRequestCode)
        }
    }

    /**
     * Names each capture with a random UUID in the app-specific Pictures directory, so captures
     * never overwrite each other. On N and later the file is shared through FileProvider with the
     * package name plus ".provider" as authority, and this authority must match a provider
     * declared for the app. Older versions pass a plain file URI. The path is stored before launch
     * so onActivityResult can find the image.
     */
    fun takePhoto() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 15)==true) {
        runtimeDirector.invocationDispatch("26331af9", 15, this)
        } else {
            // 打开相机
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val ucid = UUID.randomUUID().toString()
            val tempImageFile = File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${ucid}_upload.png")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                        applicationContext,
                        packageName + ".provider",
                        tempImageFile
                    )
                )
            }
            else {
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempImageFile)
                )
            }
            cameraImagePath = tempImageFile.absolutePath
            startActivityForResult(intent, cameraRequestCode)
        }
    }

    /**
     * Handles only the picker and camera codes, and returns early when no upload callback is
     * pending. A result other than OK answers null. An OK picker result uses data.data, which may
     * be null. An OK camera result builds a file URI from cameraImagePath and asks the media
     * scanner to index it. The single URI is wrapped as a one-element array, or sent as null when
     * absent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 18)==true) {
        runtimeDirector.invocationDispatch("26331af9", 18, this,
            requestCode, resultCode, data
        )
        } else {
            super.onActivityResult(requestCode, resultCode, data)

            if (requestCode == fileChooserRequestCode || requestCode == cameraRequestCode) {
                if (null == uploadMessage && null == uploadMessageArray) {
                    return
                }
                if (resultCode != Activity.RESULT_OK) {
                    uploadMessage?.let {
                        it.onReceiveValue(null)
                        uploadMessage = null
                    }
                    uploadMessageArray?.let {
                        it.onReceiveValue(null)
                        uploadMessageArray = null
                    }
                }
                if (resultCode == Activity.RESULT_OK) {
                    var result: Uri? = null //单选
                    val path = cameraImagePath
                    if (requestCode == fileChooserRequestCode) {
                        result = data?.data
                    } else if (requestCode == cameraRequestCode) {
                        // An empty or null path leaves the result null, so the page receives null
                        // instead of a URI for a file that was never named.
                        if (!TextUtils.isEmpty(path)) {
                            val imgFile = File(path!!)
                            val uri = Uri.fromFile(imgFile)

                            // 通知图库更新
                            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                            result = Uri.fromFile(imgFile)
                            savedImagePath = cameraImagePath
                        }
                    }
                    uploadMessage?.let {
                        it.onReceiveValue(result)
                        uploadMessage = null
                    }
                    uploadMessageArray?.let {
                        it.onReceiveValue(result?.let { r -> arrayOf(r) })
                        uploadMessageArray = null
                    }
                }
            }
        }
    }

    /**
     * Re-checks the permission through ContextCompat instead of reading grantResults. The storage
     * branch must pick the permission with the same SDK test as requestAlbumPermission. A denial
     * shows a toast and answers the pending upload with null.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("26331af9", 17)==true) {
        runtimeDirector.invocationDispatch("26331af9", 17, this,
            requestCode, permissions, grantResults
        )
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (requestCode == cameraPermissionRequestCode) {
                // Handle camera permission result
                if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto()
                } else {
                    showToast(I18n.getString("permission_denied_camera"))
                }
            } else if (requestCode == storagePermissionRequestCode) {
                // Handle storage permission result
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
                if (ContextCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED) {
                    openAlbum()
                } else {
                    showToast(I18n.getString("permission_denied_read_storage"))
                    uploadMessageArray?.let {
                        it.onReceiveValue(null)
                        uploadMessageArray = null
                    }
                }
            }
        }
    }

    companion object {
        const val ACCESS_ALBUM_ALLOWED_KEY = "is_access_album_allowed"

        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Builds an OS label from the SDK level plus a vendor tag when the ROM helper matches. The
         * first match wins, checked in the order shown. For example, SDK 33 with no matching ROM
         * gives "Android-33".
         */
        fun getOsSystemName(): String {
            val runtimeDirector: RuntimeDirector? = m__m
            return if (runtimeDirector?.isRedirect("-33639cff", 2)==true) {
                runtimeDirector.invocationDispatch("-33639cff", 2, this) as String
            } else {
                val rom = RomUtil
                val deviceSystemInfo: String = if (rom.isHuawei()) {
                    "(EMUI_" + rom.getEmuiVersion() + ")"
                } else if (rom.isMiui()) {
                    "(MIUI_" + rom.getMiuiVersionName() + ")"
                } else {
                    ""
                }
                "Android-${Build.VERSION.SDK_INT}$deviceSystemInfo"
            }

        }

        /**
         * Appends only the parameters the URL's query lacks, so values the caller already put in
         * the URL win. The language comes from the explicit code, then the app language, then the
         * oversea flag's fallback, and is then lowercased. For example, a query holding lang=ja
         * keeps it and gains game_biz, game_version, plat_type and os_system.
         */
        fun appendCommonParams(
            context: Context,
            url: String,
            transLanguageCode: String = ""
        ):String {
            val runtimeDirector: RuntimeDirector? = m__m
            return if (runtimeDirector?.isRedirect("-33639cff", 1)==true) {
                runtimeDirector.invocationDispatch("-33639cff", 1, this,
                    context, url, transLanguageCode
                ) as String
            } else {
                var tmpUrl = url
                // Exceptions from parsing, the SDK version lookup or the OS label all land in the
                // catch below, and the input url is returned unchanged.
                try {
                    val parsedUrl = url.toUri()
                    val pathParams = parsedUrl.queryParameterNames

                    val uriBuilder = parsedUrl.buildUpon()

                    if (!pathParams.contains("lang")) {
                        var lang = transLanguageCode
                        if (lang.isEmpty()) {
                            lang = LanguageUtil.getLanguageCode(context)
                        }
                        if (lang.isEmpty()) {
                            lang = if (BuildConfig.isOversea) "en-US" else "zh-CN"
                        }
                        // Lowercasing turns the fallback "zh-CN" into "zh-cn" and "en-US" into
                        // "en-us".
                        lang = lang.lowercase(Locale.getDefault())

                        uriBuilder.appendQueryParameter("lang", lang)
                    }

                    if (!pathParams.contains("game_biz")) {
                        uriBuilder.appendQueryParameter("game_biz", "clgm_nap-cn")
                    }

                    if (!pathParams.contains("game_version")) {
                        uriBuilder.appendQueryParameter("game_version", SDKInfo.getGameVersion(context))
                    }

                    if (!pathParams.contains("plat_type")) {
                        uriBuilder.appendQueryParameter("plat_type", "android")
                    }

                    if (!pathParams.contains("os_system")) {
                        uriBuilder.appendQueryParameter("os_system", getOsSystemName())
                    }

                    tmpUrl = uriBuilder.toString()
                } catch (e: Exception) {
                    // keep the original url when it cannot be parsed
                }

                tmpUrl
            }
        }

        /**
         * Starts this screen with the URL decorated by appendCommonParams. The orientation is
         * stored under the extra that applyOrientation reads as its fallback. A non-Activity
         * context needs FLAG_ACTIVITY_NEW_TASK, which Android requires for starting an activity
         * outside an activity task.
         */
        fun startWebActivity(
            context: Context,
            url: String,
            orientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            transLanguageCode: String = ""
        ) {
            val runtimeDirector: RuntimeDirector? = m__m
            // The redirect test is negated here, so the local launch runs first and the dispatch
            // sits in the else branch.
            if (!(runtimeDirector?.isRedirect("-33639cff", 0)==true)) {
                val intent = Intent(context, ZennoRioWebActivity::class.java)
                intent.putExtra(
                    "activity_web_view_url",
                    appendCommonParams(
                        context,
                        url,
                        transLanguageCode
                    )
                )
                intent.putExtra("activity_web_view_orientation", orientation)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } else {
                runtimeDirector.invocationDispatch("-33639cff", 0, this,
                    context, url, orientation, transLanguageCode)
            }
        }
    }

}
