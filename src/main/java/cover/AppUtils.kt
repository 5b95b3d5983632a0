/*
 * Keeps one shared watermark state for the process: it fetches a bitmap sized to the window's
 * screen from WelteLorClient, caches it under a request key built from size, content, token and
 * token type, and draws it on a WaterMarkImageView attached to each registered window's decor
 * view. Windows join and leave through addWindowCover and removeWindowCover, and a window added
 * after a bitmap is cached shows that bitmap at once. A second path caches its own result for any
 * width and height, runs through an RxJava Observable with an optional timeout, and never draws on
 * windows. Map and view work is posted to the main looper, and a -10006 error from either path
 * empties both caches and clears every cover.
 */
package cover

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Window
import android.widget.FrameLayout
import app.rx.RxException
import app.weltelor.WelteLorRefreshCallback
import app.weltelor.WelteLorSizeChangeCallback
import app.watermark.WaterMarkImageView
import com.landaren.sdk.weltelor.constant.WelteLorEnv
import com.landaren.sdk.weltelor.constant.WelteLorTokenType
import com.landaren.sdk.weltelor.internal.constant.WelteLorInnerEnv
import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import weltelor.WelteLorCallback
import weltelor.WelteLorClient
import watermark.WaterMarkReporter

/**
 * A singleton, so every window shares the same caches. It is also the size-change handler for the
 * overlays it creates, and it forwards each change to the listener set with
 * setWindowSizeChangeCallback.
 */
object AppUtils : WelteLorSizeChangeCallback {

    /**
     * Created lazily on the main looper. Posting through it keeps coverViews and its views on the
     * UI thread, whatever thread calls in.
     */
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * Key of the latest window-sized request, and lastBitmap belongs to it. CoverRequestCallback
     * compares against it to ignore replies for a key that was replaced. Empty means no key.
     */
    private var lastParams = ""
    /**
     * Has the same role for the special-ratio path and lastSpecialBitmap.
     */
    private var lastSpecialParams = ""
    /**
     * Only read or changed inside blocks posted to mainHandler.
     */
    private val coverViews = mutableMapOf<Window, WaterMarkImageView>()
    private var lastBitmap: Bitmap? = null
    private var lastSpecialBitmap: Bitmap? = null
    private var sizeChangeListener: WelteLorSizeChangeCallback? = null
    /**
     * Subscription of the running special-ratio request. It is disposed when a newer request
     * starts, so only the latest one reports.
     */
    private var specialRequest: Disposable? = null

    private var appId = ""
    private var env = WelteLorInnerEnv.PROD

    /**
     * Maps the public env onto the inner enum by constant name. valueOf throws
     * IllegalArgumentException if the inner enum has no constant with that name.
     */
    fun init(appId: String, env: WelteLorEnv = WelteLorEnv.PROD) {
        this.appId = appId
        this.env = WelteLorInnerEnv.valueOf(env.name)
    }

    fun getEnv() = env

    fun getAppId() = appId

    /**
     * Registration is posted, so it runs after this call returns. A window that is already present
     * only logs a warning, which keeps one overlay per window.
     */
    fun addWindowCover(window: Window) {
        mainHandler.post {
            if (!coverViews.containsKey(window)) {
                val context = window.context
                val view = WaterMarkImageView(context).apply {
                    setScreenSizeChangeHandle(this@AppUtils)
                    setWindow(window)
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )
                }
                (window.decorView as? FrameLayout)?.addView(view)
                coverViews[window] = view
                // Applying the cached bitmap lets a window registered late show the current mark
                // without a new request. updateWindowCover posts again, so drawing happens after
                // this block.
                lastBitmap?.let {
                    updateWindowCover(window, it)
                }
            } else {
                Log.w("WelteLorSDK", "add window cover rune mark duplicate")
            }
        }
    }

    /**
     * Removes the map entry and calls clearWindow on its overlay. A window that was never
     * registered only logs.
     */
    fun removeWindowCover(window: Window) {
        mainHandler.post {
            if (coverViews.containsKey(window)) {
                val view = coverViews.remove(window)
                view?.clearWindow()
            } else {
                Log.w("WelteLorSDK", "remove window cover rune mark not contains")
            }
        }
    }

    /**
     * Uses the activity's window for both the screen size and the rotation of the request.
     */
    fun requestWelteLor(
        activity: Activity,
        content: String,
        tokenInfo: String,
        tokenType: WelteLorTokenType,
        refreshCallback: WelteLorRefreshCallback,
    ) {
        val window = activity.window

        requestWelteLorForWindow(window, content, tokenInfo, tokenType, refreshCallback)
    }

    private fun requestWelteLorForWindow(
        window: Window,
        content: String,
        tokenInfo: String,
        tokenType: WelteLorTokenType,
        refreshCallback: WelteLorRefreshCallback,
    ) {
        // Comes from getScreenSize, so the physical resolution is preferred when it can be read.
        val size = getScreenSize(window)
        // Record the rotation the mark is requested for, so coverWelteLor can turn the bitmap when
        // the window later shows a different rotation.
        lastRotation = getWindowRotation(window)
        // Example: 1080x2400, content "c", tokenInfo "t" and type name A give "1080-2400-c-t-A".
        // Any change in size, content, token or type gives a new key.
        val params = "${size.width}-${size.height}-$content-$tokenInfo-${tokenType.name}"
        // The same key with a cached bitmap answers at once without a request. The same key
        // without a bitmap means the earlier request is pending or failed, so it is sent again.
        if (params == lastParams) {
            Log.i("WelteLorSDK", "requestWelteLor params equal-$params")
            lastBitmap?.let {
                Log.i("WelteLorSDK", "requestWelteLor params equal lastBitmap not null")
                refreshCallback.refreshSuccess(it)
                return
            }
            Log.i("WelteLorSDK", "requestWelteLor param equals window ratio param lastBitmapRequestParma=$lastParams")
        } else {
            // A new key drops the old bitmap right away, so a later call with the same key cannot
            // get a mark made for other parameters.
            lastParams = params
            lastBitmap = null
        }
        // The callback keeps its own key, so the reply can be checked against lastParams when it
        // arrives.
        WelteLorClient.genWelteLor(
            size.width, size.height, content, tokenInfo, tokenType,
            CoverRequestCallback(params, refreshCallback)
        )
    }

    /**
     * @param preload 为 true 且参数与屏幕比例参数一致时直接返回，不回调
     */
    fun requestSpecialRatioWelteLor(
        width: Int,
        height: Int,
        content: String,
        tokenInfo: String,
        tokenType: WelteLorTokenType,
        requestTimeOut: Int,
        preload: Boolean = false,
        refreshCallback: WelteLorRefreshCallback,
    ) {
        val params = "$width-$height-$content-$tokenInfo-${tokenType.name}"
        //当前要特殊更新的参数和屏幕比例一致时，默认更新屏幕，并清除特殊更新的缓存
        if (params == lastParams) {
            // A preload that matches the window key returns with no callback at all. If preload is
            // false and lastBitmap is still null, the code falls through and fetches the bitmap on
            // this path.
            if (preload) {
                return
            }
            lastBitmap?.let {
                Log.i("WelteLorSDK", "requestSpecialRatioWelteLor special ratio param equals window ratio param clear cache and return")
                lastSpecialBitmap = null
                lastSpecialParams = ""
                refreshCallback.refreshSuccess(it)
                return
            }
        }

        // A hit on the special key answers at once. A key change resets the special cache before
        // the request is made.
        if (params == lastSpecialParams) {
            Log.i("WelteLorSDK", "requestSpecialRatioWelteLor params equal-$params")
            lastSpecialBitmap?.let {
                Log.i("WelteLorSDK", "requestSpecialRatioWelteLor params equal lastBitmap not null")
                refreshCallback.refreshSuccess(it)
                return
            }
        } else {
            lastSpecialParams = params
            lastSpecialBitmap = null
        }
        // After dispose, the older subscription's success and error handlers do not run, so a slow
        // earlier reply cannot overwrite lastSpecialBitmap.
        if (specialRequest != null && !specialRequest!!.isDisposed) {
            Log.i("WelteLorSDK", "requestSpecialRatioWelteLor previous request not finish force finish")
            specialRequest?.dispose()
        }
        // requestBitmap is subscribed on an io thread and there is no observeOn. The handlers
        // therefore run on the emitting thread or the timeout's scheduler, so refreshCallback may
        // be called off the main thread.
        specialRequest =
            Observable.create<Bitmap> { emitter: ObservableEmitter<Bitmap> ->
                requestBitmap(
                    width, height, content, tokenInfo, tokenType, emitter
                )
            }.subscribeOn(Schedulers.io())
                .run {
                    // A requestTimeOut of zero or less skips the timeout.
                    if (requestTimeOut > 0) {
                        // Example: with requestTimeOut 5, if no bitmap arrives within 5 seconds
                        // the stream ends with TimeoutException, which is reported as -10013.
                        timeout(requestTimeOut.toLong(), TimeUnit.SECONDS)
                    } else {
                        this
                    }
                }
                .subscribe(
                    { bitmap ->
                        Log.i("WelteLorSDK", "requestSpecialRatioWelteLor special ratio request success")
                        // Only the special cache is filled. Window covers are not changed by a
                        // success on this path.
                        lastSpecialBitmap = bitmap
                        refreshCallback.refreshSuccess(bitmap)
                    },
                    { e ->
                        Log.i("WelteLorSDK", "requestSpecialRatioWelteLor special ratio request error")
                        // Error mapping: a timeout gives -10013, an RxException from requestBitmap
                        // keeps its own code and message, and anything else gives -10014.
                        if (e is TimeoutException) {
                            refreshCallback.refreshFailed(
                                "requestSpecialRatioWelteLor special ratio request time out",
                                -10013
                            )
                        } else if (e is RxException) {
                            // -10006 goes through resetCovers, which clears both caches and every
                            // window's cover, not just the special cache.
                            if (e.code == -10006) {
                                Log.i("WelteLorSDK", "requestSpecialRatioWelteLor special ratio request error response rune mark close")
                                resetCovers()
                            }
                            refreshCallback.refreshFailed(e.rxMessage, e.code)
                        } else {
                            Log.w("WelteLorSDK", "requestSpecialRatioWelteLor special ratio request error unknown exception")
                            refreshCallback.refreshFailed(
                                e.message ?: "special ratio request unknown exception",
                                -10014
                            )
                        }
                    }
                )
    }

    /**
     * Bridges the callback API to the emitter. A bitmap becomes onNext followed by onComplete, and
     * an error becomes an RxException carrying the client's code and message.
     */
    private fun requestBitmap(
        width: Int,
        height: Int,
        content: String,
        tokenInfo: String,
        tokenType: WelteLorTokenType,
        emitter: ObservableEmitter<Bitmap>
    ) {
        WelteLorClient.genWelteLor(
            width, height, content, tokenInfo, tokenType,
            object : WelteLorCallback {
                override fun onBitmapLoaded(bitmap: Bitmap) {
                    emitter.onNext(bitmap)
                    emitter.onComplete()
                }

                override fun onError(message: String, code: Int) {
                    // The check stops an error that arrives after a timeout or dispose from being
                    // sent into the finished stream.
                    if (!emitter.isDisposed) {
                        emitter.onError(RxException(code, message))
                    }
                }
            }
        )
    }

    /**
     * 设置窗体尺寸变化时的回调
     * @param callback 窗体尺寸变化回调，为 null 时不再回调
     */
    fun setWindowSizeChangeCallback(callback: WelteLorSizeChangeCallback? = null) {
        // The stored listener receives every onChange from any overlay. Passing null stops the
        // forwarding.
        this.sizeChangeListener = callback
    }

    /**
     * Display rotation (0 to 3) recorded at the last window-sized request. coverWelteLor rotates
     * the bitmap relative to it.
     */
    private var lastRotation = 0

    /**
     * Overlays call this because addWindowCover passes this object as their size-change handler.
     */
    override fun onChange(view: WaterMarkImageView, window: Window, oriWidth: Int, oriHeight: Int) {
        sizeChangeListener?.onChange(view, window, oriWidth, oriHeight)
    }

    /**
     * Handles the reply to one window-sized request, reading and writing the shared state of
     * AppUtils.
     */
    class CoverRequestCallback(
        private val params: String,
        private val refreshCallback: WelteLorRefreshCallback
    ) : WelteLorCallback {
        override fun onBitmapLoaded(bitmap: Bitmap) {
            Log.i("WelteLorSDK", "requestWelteLor requestSuccess, params currentBitmapRequestParams=$params lastBitmapRequestParma=$lastParams")
            //刚刚请求还是这个才设置为背景
            refreshCallback.refreshSuccess(bitmap)
            // The caller always gets the bitmap. Example: request A is sent, then B before A
            // returns. A's reply still reaches A's caller, but lastParams is now B, so the covers
            // and lastBitmap stay as they are.
            if (params == lastParams) {
                setCoverBitmap(bitmap)
                lastBitmap = bitmap
            }
        }

        override fun onError(message: String, code: Int) {
            Log.i("WelteLorSDK", "requestWelteLor requestFailed, params currentBitmapRequestParams=$params lastBitmapRequestParma=$lastParams" + "msg=" + message + " code=" + code)
            // -10006 clears covers only when it answers the current key. The caller is told of the
            // failure in every case.
            if (code == -10006) {
                if (params == lastParams) {
                    resetCovers()
                }
            }
            refreshCallback.refreshFailed(message, code)
        }
    }

    /**
     * 清除所有已持有的窗体的水印，以及缓存的水印和请求参数
     */
    fun resetCovers() {
        // Clearing the covers is posted, while the cache fields are cleared right away on the
        // calling thread.
        setCoverBitmap(null)
        lastBitmap = null
        lastParams = ""
        lastSpecialBitmap = null
        lastSpecialParams = ""
    }

    fun clearSizeChangeCallback() {
        sizeChangeListener = null
    }

    /**
     * Sends one bitmap, or null to clear, to every registered window. Each update is posted again,
     * so the updates run after this loop finishes.
     */
    private fun setCoverBitmap(bitmap: Bitmap?) {
        mainHandler.post {
            coverViews.keys.forEach { window ->
                updateWindowCover(window, bitmap)
            }
        }
    }

    private fun updateWindowCover(window: Window, bitmap: Bitmap?) {
        mainHandler.post {
            coverWelteLor(bitmap, window)
        }
    }

    /**
     * Runs on the main thread. A null bitmap clears the overlay with orientation 0.
     */
    private fun coverWelteLor(bitmap: Bitmap?, window: Window) {
        if (bitmap != null) {
            try {
                val windowRotation = getWindowRotation(window)
                // 当前方向与请求时的方向不同则旋转水印
                val rotationDelta = windowRotation - lastRotation
                // Example: requested at rotation 0 and shown at 1 gives delta 1 and a 90-degree
                // turn. Requested at 3 and shown at 0 gives -3, a -270-degree turn, which ends in
                // the same position as 90.
                if (rotationDelta != 0) {
                    val matrix = Matrix()
                    matrix.setRotate(90F * rotationDelta)
                    // With a rotating matrix, createBitmap returns a new bitmap, so the cached
                    // bitmap stays unrotated for the other windows.
                    val rotatedBitmap = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        false
                    )
                    coverViews[window]?.setBitmapWithOrientation(
                        rotatedBitmap,
                        getWindowRotation(window)
                    )
                } else {
                    coverViews[window]?.setBitmapWithOrientation(
                        bitmap,
                        getWindowRotation(window)
                    )
                }
            } catch (e: Exception) {
                // Failures while rotating or drawing are only logged; the exception does not leave
                // the posted block.
                Log.w("WelteLorSDK", "coverWelteLor exception")
                e.printStackTrace()
            }
        } else {
            coverViews[window]?.setBitmapWithOrientation(null, 0)
        }
    }

    /**
     * Reads the window's default display. The values are the Surface rotation constants 0 to 3.
     */
    private fun getWindowRotation(window: Window) = window.windowManager.defaultDisplay.rotation

    /**
     * Prefers the physical resolution read by reflection. Otherwise it uses the real display
     * metrics, or the system metrics when the window has no display.
     */
    fun getScreenSize(window: Window): Size {
        val display = window.windowManager?.defaultDisplay
        val displayMetrics = if (display != null) {
            DisplayMetrics().apply {
                display.getRealMetrics(this)
            }
        } else {
            Resources.getSystem().displayMetrics
        }
        // Zero means the value was not read. If reflection fails or returns zero, the metric width
        // and height are used below.
        var physicsWidth = 0
        var physicsHeight = 0
        try {
            // 通过反射读取未经兼容缩放的物理分辨率
            val metricsClass = displayMetrics::class.java
            physicsWidth = metricsClass.getField("noncompatWidthPixels").get(displayMetrics) as Int
            physicsHeight = metricsClass.getField("noncompatHeightPixels").get(displayMetrics) as Int
        } catch (e: Throwable) {
            Log.w("WelteLorSDK", "get physics screen size error:$e")
        }
        // Reports both the physical and the metric sizes on every call, including zeros when
        // reflection failed.
        WaterMarkReporter.reportWaterMarkSize(
            physicsWidth,
            physicsHeight,
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
        // Example: if reflection gives 1440x3200 and the metrics give 1080x2400, the result is
        // 1440x3200. If either physical side is 0, 1080x2400 is used.
        return if (physicsWidth <= 0 || physicsHeight <= 0) {
            Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
        } else {
            Size(physicsWidth, physicsHeight)
        }
    }
}
