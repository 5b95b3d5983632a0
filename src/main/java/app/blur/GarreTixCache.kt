/*
 * Keeps blurred screenshots in one process-wide object: per-activity-class drawables from
 * blurBackground, a pointer to the most recently stored or restored drawable, and a separate
 * blurred bitmap filled by requestBlurredBitmap or updateBlurredCache. BlurEngine's builder starts
 * each blur, and it finishes asynchronously in ActivityBlurCallback or CacheUpdateCallback, which
 * write the result back into this object's state. Every public method and callback first checks
 * the file-level runtimeDirector. When it is set and isRedirect answers true for that method's key
 * and index, the call goes to invocationDispatch instead and the body below is skipped.
 */
package app.blur

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import app.blur.BlurTask.BlurCallback
import app.log.SoraLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Every guard in this file reads this value, and while it is null each method runs its own body.
 */
private var runtimeDirector: RuntimeDirector? = null

//为虚拟首页提供截图缓存工具类
object GarreTixCache {
    /**
     * Holds the last drawable written by putDrawable, setLatestBlurredDrawable,
     * ActivityBlurCallback or restoreDrawable. Nothing here clears it, so it can outlive the
     * blurCache entry it came from.
     */
    private var latestDrawable: BitmapDrawable? = null

    /**
     * Bitmap returned by requestBlurredBitmap. Only CacheUpdateCallback (for non-null results) and
     * setBlurredBitmap write it, and only setBlurredBitmap(null) empties it.
     */
    private var cachedBitmap: Bitmap? = null

    /**
     * Keys are activity.javaClass.name, so two instances of the same Activity class share one slot
     * and the later write replaces the earlier one.
     */
    private val blurCache = mutableMapOf<String, BitmapDrawable>()
    fun getDrawable(activity: Activity): BitmapDrawable? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c66da8", 0)) {
            return runtimeDirector.invocationDispatch(
                "47c66da8",
                0,
                this,
                arrayOf(activity)
            ) as BitmapDrawable?
        }
        // Returns null both when nothing was stored and while a blurBackground call for this class
        // is still running, because that call removes the entry first.
        return blurCache[activity.javaClass.name]
    }

    fun getHomeBlurredBitmap(): Bitmap? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c66da8", 7)) {
            return runtimeDirector.invocationDispatch(
                "47c66da8",
                7,
                this,
                arrayOf<Any?>()
            ) as Bitmap?
        }
        return cachedBitmap
    }

    /**
     * 请求获取模糊处理后的首页截屏Bitmap
     * 如果有内存缓存则会优先使用缓存，没有内存缓存将会重新进行截屏并执行模糊处理
     *
     * 完成回调中传递的bitmap为null则表示截取首页失败
     *
     * @param context 用于创建模糊处理
     * @param view 要进行截屏的View
     * @param callback 模糊处理完成后将Bitmap回传
     */
    @Deprecated(message = "禁用 - 模糊半径太大，低内存机型会OOM")
    fun requestBlurredBitmap(
        context: Context,
        view: View,
        callback: (Bitmap?) -> Unit
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c66da8", 9)) {
            runtimeDirector.invocationDispatch(
                "47c66da8",
                9,
                this,
                arrayOf(context, view, callback)
            )
            return
        }
        // A cached bitmap is passed to the callback at once, on the caller's thread, with no new
        // capture; otherwise the callback runs later from CacheUpdateCallback.
        if (cachedBitmap != null) {
            SoraLog.verbose("getHomeKVBlurredBitmap use cache")
            callback(cachedBitmap)
        } else {
            updateBlurredCache(context, view, callback)
        }
    }

    fun getLatestBlurredDrawable(): BitmapDrawable? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c66da8", 1)) {
            return runtimeDirector.invocationDispatch(
                "47c66da8",
                1,
                this,
                arrayOf<Any?>()
            ) as BitmapDrawable?
        }
        return latestDrawable
    }

    fun putDrawable(activity: Activity, bitmapDrawable: BitmapDrawable) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c66da8", 5)) {
            runtimeDirector.invocationDispatch(
                "47c66da8",
                5,
                this,
                arrayOf(activity, bitmapDrawable)
            )
            return
        }
        // Makes the same two writes that ActivityBlurCallback does: it stores the drawable for
        // this activity class and makes it the latest.
        blurCache[activity.javaClass.name] = bitmapDrawable

        latestDrawable = bitmapDrawable
    }

    fun setBlurredBitmap(bitmap: Bitmap?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c66da8", 6)) {
            runtimeDirector.invocationDispatch("47c66da8", 6, this, arrayOf(bitmap))
            return
        }
        // Passing null empties the cache, so the next requestBlurredBitmap call captures and blurs
        // again.
        this.cachedBitmap = bitmap
    }

    /**
     * 设置最近取得的虚拟首页模糊截屏缩略图，如果首页重新创建截图被重新赋值，需要手动调用此方法
     *
     */
    fun setLatestBlurredDrawable(blurredBitmapDrawable: BitmapDrawable) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c66da8", 2)) {
            runtimeDirector.invocationDispatch(
                "47c66da8",
                2,
                this,
                arrayOf(blurredBitmapDrawable)
            )
            return
        }
        this.latestDrawable = blurredBitmapDrawable
    }

    /**
     * 虚拟首页背景截屏处理
     *
     * @param activity 需要截屏的Activity页面，用于记录模糊处理结果与页面的对应关系
     * @param view 真正要进行截屏的View（一般是首页的根View）
     */
    fun blurBackground(activity: Activity, view: View) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c66da8", 4)) {
            runtimeDirector.invocationDispatch(
                "47c66da8",
                4,
                this,
                arrayOf(
                    activity,
                    view
                )
            )
            return
        }
        // The entry is removed before blurring so that getDrawable cannot return the previous
        // drawable for this class. If the blur yields null, the entry stays empty and
        // latestDrawable keeps its old value.
        blurCache.remove(activity.javaClass.name)

        // Runs asynchronously. The result arrives in ActivityBlurCallback, which stores it under
        // the same class name.
        BlurEngine.with(activity)
            .radius(4)
            .sampling(16)
            .color(Color.parseColor("#1A000000"))
            .capture(view)
            .getAsync(
                ActivityBlurCallback(activity)
            )
    }

    @Deprecated(message = "禁用 - 模糊半径太大，低内存机型会OOM")
    fun updateBlurredCache(
        context: Context,
        view: View,
        homeKVBlurredCompleteCallback: (Bitmap?) -> Unit = IgnoreBitmapCallback
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c66da8", 8)) {
            runtimeDirector.invocationDispatch(
                "47c66da8",
                8,
                this,
                arrayOf(
                    context,
                    view,
                    homeKVBlurredCompleteCallback
                )
            )
            return
        }
        SoraLog.verbose("updateHomeKVBlurredBitmapCache")
        // The result goes to CacheUpdateCallback, which passes it to the caller and then keeps it
        // in cachedBitmap.
        BlurEngine.with(context)
            .radius(200)
            .color(Color.TRANSPARENT)
            .capture(view)
            .getAsync(
                CacheUpdateCallback(
                    homeKVBlurredCompleteCallback
                )
            )
    }

    fun restoreDrawable(activity: Activity) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c66da8", 3)) {
            runtimeDirector.invocationDispatch("47c66da8", 3, this, arrayOf(activity))
            return
        }
        val drawable = blurCache[activity.javaClass.name]
        // When this class has no entry, latestDrawable is left as it was rather than cleared.
        if (drawable != null) {
            latestDrawable = drawable
        }
    }

    /**
     * Default no-op callback for updateBlurredCache, for callers that only want cachedBitmap
     * refreshed.
     */
    private object IgnoreBitmapCallback : (Bitmap?) -> Unit {
        override fun invoke(bitmap: Bitmap?) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("5952ed85", 0)) {
                runtimeDirector.invocationDispatch(
                    "5952ed85",
                    0,
                    this,
                    arrayOf(bitmap)
                )
                return
            }
        }
    }

    /**
     * 首页进行截屏后刷新HomeKVBlurredBitmapCache时所需要执行的回调，内部默认会对Bitmap进行一层透传
     *
     * @param callback 截屏完成后回传给业务的回调接口
     */
    class CacheUpdateCallback(private val callback: (Bitmap?) -> Unit) : BlurCallback {
        override fun onBlurred(bitmap: Bitmap?) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("5952ed86", 0)) {
                runtimeDirector.invocationDispatch(
                    "5952ed86",
                    0,
                    this,
                    arrayOf(
                        bitmap
                    )
                )
                return
            }
            // The caller is told before the cache is written, so inside the callback
            // getHomeBlurredBitmap still returns the previous bitmap. A null result reaches the
            // caller but leaves the old cached bitmap in place.
            callback(bitmap)

            if (bitmap == null) return
            cachedBitmap = bitmap
        }
    }

    class ActivityBlurCallback(private val activity: Activity) :
        BlurCallback {

        override fun onBlurred(bitmap: Bitmap?) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("1f109d1d", 0)) {
                runtimeDirector.invocationDispatch(
                    "1f109d1d",
                    0,
                    this,
                    arrayOf(
                        bitmap
                    )
                )
                return
            }
            // A failed blur stores nothing, and blurBackground has already removed the old entry
            // for this activity class.
            if (bitmap == null) return
            // The drawable is built with this activity's resources so that it takes that display's
            // density.
            val drawable =
                BitmapDrawable(activity.resources, bitmap)
            blurCache[activity.javaClass.name] = drawable
            latestDrawable = drawable
        }
    }
}
