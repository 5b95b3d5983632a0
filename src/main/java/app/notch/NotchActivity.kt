/*
 * Sets this activity up for full-screen drawing around a display cutout and keeps a cutout
 * rectangle, liuhaiRect, current for subclasses and FloatViewManager. onCreate first checks the
 * launch flag, then hides the system bars, reads an initial rectangle and, on API 28 and up,
 * refreshes it from window insets. On API 27 only, an orientation listener that is enabled in
 * onResume and disabled in onPause picks a new rectangle when the device turns to either landscape
 * side. Every update goes to FloatViewManager before the onLiuhaiRectChange hook.
 */
package app.notch

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import app.config3.NoOpReportHook
import com.landaren.zennorio.commonlib.config.BaseActivity
import app.keys.AppPrefKeys
import app.lifecycle.disposeOnDestroy
import app.log.SoraLog
import app.service.ServiceRegistry
import app.util.EventBus
import com.landaren.zennorio.commonlib.utils.LiuHaiScreenUtils
import com.landaren.zennorio.commonlib.utils.LiuHaiScreenUtils.DisplayOrientation
import com.landaren.zennorio.interfaces.router.RouterService
import com.landaren.gamecloud.playcenter.view.FloatViewManager

/**
 * 刘海屏屏幕适配
 */
open class NotchActivity : BaseActivity() {

    companion object {

        /**
         * Codes for the last rotation the orientation listener handled; currentOritation starts at
         * 0, which equals ORITATION_0.
         */
        const val ORITATION_0 = 0
        const val ORITATION_90 = 1
        const val ORITATION_180 = 2
        const val ORITATION_270 = 3
    }

    /**
     * Hook for subclasses, called after FloatViewManager has the new value; the argument can be
     * null when no rectangle was ever found, for example from enableOrientationEventListener.
     */
    open fun onLiuhaiRectChange(liuhai: Rect?) {}

    /**
     * Stays null unless the API 27 notch check, the inset listener or an orientation lookup
     * supplies a rectangle.
     */
    open var liuhaiRect: Rect? = null
    var currentOritation: Int = 0
    private var orientationEventListener: OrientationEventListener? = null

    /**
     * Gates both enableOrientationEventListener and disableOrientationEventListener; when false,
     * neither does anything.
     */
    var mEnableCallOrientationEventListener = true

    /**
     * Returns AppPrefKeys.isStarted as it stands.
     */
    fun checkAppLaunch(): Boolean {
        if (!AppPrefKeys.isStarted) {
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On this early return the activity sets no bars, no inset listener and no logout
        // subscription.
        if (!checkAppLaunch()) {
            // 应用被系统回收，重启app
            SoraLog.verbose("应用被系统回收，restartApp")
            ServiceRegistry.getService(RouterService::class.java)
                ?.restartApp(this)
            finish()
            return
        }

        hideSystemUI()
        if (LiuHaiScreenUtils.hasNotchOnApi27(this)) {
            liuhaiRect = LiuHaiScreenUtils.getNotchRect(this)
        }
        // Short-edges mode lets content extend into the cutout area, and the inset listener then
        // reports where the cutout lies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val decorView = window.decorView
            val systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = systemUiFlags
            val windowAttr = window.attributes
            windowAttr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = windowAttr
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val cutout = insets.displayCutout
                if (cutout == null) {
                    SoraLog.verbose("cutout==null, is not notch screen")
                } else {
                    val rects = cutout.boundingRects
                    if (rects != null && rects.isNotEmpty()) {
                        // Each bounding rect overwrites liuhaiRect and fires both updates, so with
                        // two rects the callbacks run twice and the last rect is what remains
                        // stored.
                        for (rect in rects) {
                            liuhaiRect = rect
                            FloatViewManager.INSTANCE.updateLiuhaiRect(liuhaiRect)
                            onLiuhaiRectChange(liuhaiRect)
                        }
                    }
                }
                // The insets are passed on unchanged; the listener only reads them.
                insets
            }

        }
        // Any NoOpReportHook event on the bus ends up in onLogout; the subscription is disposed
        // when the activity is destroyed.
        EventBus.observeAll<NoOpReportHook>()
            .subscribe {
                onLogout()
            }
            .disposeOnDestroy(this)
    }

    /**
     * The default just closes this activity; subclasses can override it for other handling.
     */
    open fun onLogout() {
        finish()
    }

    fun enableOrientationEventListener() {
        if (!mEnableCallOrientationEventListener) return
        // The listener is used only when the device runs exactly API level 27.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            SoraLog.verbose("enableOrientationEventListener")
            // Created once and reused, so repeated onResume calls do not stack listeners.
            if (orientationEventListener == null) {
                orientationEventListener = object : OrientationEventListener(this) {
                    override fun onOrientationChanged(orientation: Int) {
                        SoraLog.verbose("orientationEventListener: onOrientationChanged, orientation = $orientation")
                        if (orientation == ORIENTATION_UNKNOWN) {
                            return
                        }

                        // Only near-landscape readings count: 95 degrees selects LANDSCAPE_90, 265
                        // selects LANDSCAPE_270, while 0 or 180 change nothing and the last
                        // landscape rectangle is kept.
                        if (orientation > 70 && orientation < 110) {
                            // 横屏 90 度
                            if (currentOritation == ORITATION_90) {
                                return
                            }
                            // If the lookup returns null, the previous rectangle is kept.
                            liuhaiRect = LiuHaiScreenUtils.getNotchRectForOrientation(this@NotchActivity, DisplayOrientation.LANDSCAPE_90)
                                    ?: liuhaiRect
                            FloatViewManager.INSTANCE.updateLiuhaiRect(liuhaiRect)
                            onLiuhaiRectChange(liuhaiRect)
                            currentOritation = ORITATION_90
                        } else if (orientation > 250 && orientation < 290) {
                            // 横屏 270 度
                            if (currentOritation == ORITATION_270) {
                                return
                            }
                            liuhaiRect = LiuHaiScreenUtils.getNotchRectForOrientation(this@NotchActivity, DisplayOrientation.LANDSCAPE_270)
                                    ?: liuhaiRect
                            FloatViewManager.INSTANCE.updateLiuhaiRect(liuhaiRect)
                            onLiuhaiRectChange(liuhaiRect)
                            currentOritation = ORITATION_270
                        }
                    }
                }
            }
            if (orientationEventListener != null && orientationEventListener!!.canDetectOrientation()) {
                orientationEventListener!!.enable()
                // Calls the hook with the current rectangle on each enable, so a subclass gets a
                // value on every resume even before the device turns.
                onLiuhaiRectChange(liuhaiRect)
            }
        }
    }

    /**
     * Mirrors the enable checks; nothing happens if the listener was never created or cannot
     * detect orientation.
     */
    private fun disableOrientationEventListener() {
        if (!mEnableCallOrientationEventListener) return
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            SoraLog.verbose("disableOrientationEventListener")
            if (orientationEventListener != null && orientationEventListener!!.canDetectOrientation()) {
                orientationEventListener!!.disable()
            }
        }
    }

    /**
     * Called from onCreate and on every window focus change, whether the window gains or loses
     * focus, so the bars are hidden again after dialogs or app switches.
     */
    open fun hideSystemUI() {
        val decorView = window.decorView
        val uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        SoraLog.verbose("hideSystemUI flags : $uiFlags")
        decorView.systemUiVisibility = uiFlags
        // The listener writes these same flags back on every visibility change, so bars the user
        // reveals are hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(SystemUiListener(decorView, uiFlags))
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    override fun onPause() {
        super.onPause()
        disableOrientationEventListener()
    }

    override fun onResume() {
        super.onResume()
        enableOrientationEventListener()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideSystemUI()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The stored rectangle is sent again unchanged, because a configuration change alone does
        // not recompute it.
        FloatViewManager.INSTANCE.updateLiuhaiRect(liuhaiRect)
    }

    /**
     * Holds the view and the flag set it restores; it never changes them.
     */
    class SystemUiListener(private val decorView: View, private val flags: Int) :
        View.OnSystemUiVisibilityChangeListener {
        override fun onSystemUiVisibilityChange(visibility: Int) {
            decorView.systemUiVisibility = flags
        }
    }
}
