/*
 * Tracks where the display notch (cutout) is and keeps the activity in immersive full-screen mode,
 * for subclasses that need to lay out around the notch. The notch rectangle is stored in
 * liuhaiRect from three sources: a one-time check in onCreate, the window-insets cutout on Android
 * P and later, and the orientation listener on API 27. Each change is pushed to FloatViewManager
 * and to the onLiuhaiRectChange hook. onResume and onPause turn the orientation listener on and
 * off. Every method first checks m__m with its own index and, on a redirect, hands the call to
 * invocationDispatch and skips its own body.
 */
package com.landaren.gamecloud.playcenter.main

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import com.landaren.zennorio.commonlib.config.BaseActivity
import com.landaren.zennorio.commonlib.utils.LiuHaiScreenUtils
import com.landaren.zennorio.interfaces.router.RouterService
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.keys.AppPrefKeys
import event.LogOutEvent
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.util.EventBus as RxBus
import app.service.ServiceRegistry
import app.log.SoraLog as Logger
import app.lifecycle.disposeOnDestroy as bind

/**
 * @Description: 手机处理刘海屏的差异
 */
open class LiuHaiActivity : BaseActivity() {

    /**
     * Last known notch bounds, or null when no notch has been found yet. Set in onCreate, in the
     * insets listener and in the orientation listener. Read by onConfigurationChanged and by each
     * onLiuhaiRectChange call.
     */
    open var liuhaiRect: Rect? = null
        get() {
            if (m__m?.isRedirect("-4ec16036", 0) == true) {
                return m__m?.invocationDispatch("-4ec16036", 0, this, *EmptyArgs.EMPTY) as Rect?
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("-4ec16036", 1) == true) {
                m__m?.invocationDispatch("-4ec16036", 1, this, value)
                return
            }
            field = value
        }
    /**
     * Holds one of the ORITATION_* codes. It starts at ORITATION_0, and the listener sets it only
     * to ORITATION_90 or ORITATION_270, so each landscape side refreshes the notch once per
     * switch.
     */
    var currentOritation: Int = ORITATION_0
        get() {
            if (m__m?.isRedirect("-4ec16036", 2) == true) {
                return m__m?.invocationDispatch("-4ec16036", 2, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("-4ec16036", 3) == true) {
                m__m?.invocationDispatch("-4ec16036", 3, this, value)
                return
            }
            field = value
        }
    private var orientationEventListener: OrientationEventListener? = null
    /**
     * Gate read by both enable and disable. When false, the orientation listener is never created,
     * enabled or disabled.
     */
    var mEnableCallOrientationEventListener: Boolean = true
        get() {
            if (m__m?.isRedirect("-4ec16036", 4) == true) {
                return m__m?.invocationDispatch("-4ec16036", 4, this, *EmptyArgs.EMPTY) as Boolean
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("-4ec16036", 5) == true) {
                m__m?.invocationDispatch("-4ec16036", 5, this, value)
                return
            }
            field = value
        }

    /**
     * Index codes for currentOritation (0 to 3), not angles in degrees.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        const val ORITATION_0 = 0
        const val ORITATION_90 = 1
        const val ORITATION_180 = 2
        const val ORITATION_270 = 3
    }

    fun enableOrientationEventListener() {
        if (m__m?.isRedirect("-4ec16036", 10) ?: false) {
            m__m?.invocationDispatch("-4ec16036", 10, this, *EmptyArgs.EMPTY)
            return
        }

        // The listener is used only on API 27 (O_MR1). On every other SDK level this returns at
        // once and liuhaiRect comes from onCreate alone.
        if (!mEnableCallOrientationEventListener || Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            return
        }

        Logger.log("enableOrientationEventListener")
        // The listener is created only once and reused on later resumes, so repeated onResume
        // calls do not stack listeners.
        if (orientationEventListener == null) {
            orientationEventListener = object : OrientationEventListener(this@LiuHaiActivity) {
                override fun onOrientationChanged(orientation: Int) {
                    Logger.log("orientationEventListener: onOrientationChanged, orientation = $orientation")
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return
                    }
                    // Angle bands are in degrees. Readings in the gaps between bands (for example
                    // 21..70 or 200..250) match no branch and leave the state as it is.
                    if (orientation in 340..359 || orientation in 0..20) {
                        // vertical, ignore
                    } else if (orientation in 71..109 ) {
                        //  to display on the rightside of the device's screen
                        if (currentOritation != ORITATION_90) {
                            // If the util returns null for this rotation, the previous rect is
                            // kept. Example: a reading of 95 with currentOritation at 0 fetches
                            // the LANDSCAPE_90 rect, pushes it and sets ORITATION_90. A later
                            // reading of 100 then does nothing until the device has passed through
                            // 251..289.
                            liuhaiRect = LiuHaiScreenUtils.getNotchRectForOrientation(
                                this@LiuHaiActivity,
                                LiuHaiScreenUtils.DisplayOrientation.LANDSCAPE_90
                            ) ?: liuhaiRect
                            // Pushes to the float view first, then runs the subclass hook, and
                            // only then records the new orientation.
                            FloatViewManager.INSTANCE.updateLiuhaiRect(liuhaiRect)
                            onLiuhaiRectChange(liuhaiRect)

                            currentOritation = ORITATION_90
                        }
                    } else if (orientation in 161..199) {
                        // upside down, ignore
                    } else if (orientation in 251..289) {
                        //  to display on the leftside of the device's screen
                        if (currentOritation != ORITATION_270) {
                            liuhaiRect = LiuHaiScreenUtils.getNotchRectForOrientation(
                                this@LiuHaiActivity,
                                LiuHaiScreenUtils.DisplayOrientation.LANDSCAPE_270
                            ) ?: liuhaiRect
                            FloatViewManager.INSTANCE.updateLiuhaiRect(liuhaiRect)
                            onLiuhaiRectChange(liuhaiRect)

                            currentOritation = ORITATION_270
                        }
                    }
                }
            }
        }
        // Enabling happens only when the sensor can report orientation. The hook then re-sends the
        // current rect so a resumed subclass gets it even if the orientation has not changed.
        if (orientationEventListener != null && orientationEventListener!!.canDetectOrientation()) {
            orientationEventListener?.enable()
            onLiuhaiRectChange(liuhaiRect)
        }
    }

    private fun disableOrientationEventListener() {
        if (m__m?.isRedirect("-4ec16036", 11) == true) {
            m__m?.invocationDispatch("-4ec16036", 11, this, *EmptyArgs.EMPTY)
            return
        }

        if (!mEnableCallOrientationEventListener || Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            return
        }

        Logger.log("disableOrientationEventListener")
        // Applies the same SDK and flag gate as enabling, so disable is a no-op wherever enable
        // never ran.
        if (orientationEventListener != null && orientationEventListener!!.canDetectOrientation()
        ) {
            orientationEventListener?.disable()
        }
    }

    /**
     * Called from onCreate and from every window-focus change, so the flags are set again whenever
     * the window regains focus.
     */
    open fun hideSystemUI() {
        if (m__m?.isRedirect("-4ec16036", 12) == true) {
            m__m?.invocationDispatch("-4ec16036", 12, this, *EmptyArgs.EMPTY)
            return
        }

        val window = window
        val decorView = window.decorView
        val uiOption = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        Logger.log("hideSystemUI flags : $uiOption")
        // Replaces all earlier visibility flags on the decor view rather than adding to them.
        decorView.systemUiVisibility = uiOption
        // re-applies the immersive flags once the system bars come back
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = uiOption
            }
        }

        // Transparent bars let content drawn behind the bars by the LAYOUT_* flags show through
        // when the bars are briefly revealed.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (m__m?.isRedirect("-4ec16036", 16) == true) {
            m__m?.invocationDispatch("-4ec16036", 16, this, newConfig)
            return
        }

        super.onConfigurationChanged(newConfig)
        // A rotation handled in place does not recreate the activity, so the float view is given
        // the current rect again here.
        FloatViewManager.INSTANCE.updateLiuhaiRect(liuhaiRect)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (m__m?.isRedirect("-4ec16036", 6) == true) {
            m__m?.invocationDispatch("-4ec16036", 6, this, savedInstanceState)
            return
        }

        super.onCreate(savedInstanceState)
        // If AppPrefKeys.isStarted is false, the app restarts through RouterService, when that
        // service is registered, and the activity finishes. The early return skips immersive
        // setup, notch detection and the logout subscription.
        if (!checkAppLaunch()) {
            Logger.log("应用被系统回收，restartApp")
            ServiceRegistry.getService(RouterService::class.java)?.restartApp(this)
            finish()
            return
        }
        hideSystemUI()

        // Sets an initial rect from the API 27 notch check. Without a notch, liuhaiRect stays null
        // until the insets or orientation listener sets it.
        if (LiuHaiScreenUtils.hasNotchOnApi27(this)) {
            liuhaiRect = LiuHaiScreenUtils.getNotchRect(this)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android P (SDK 28) 开始提供刘海区域的相关 API，P 之前只能自行判断手机是否有刘海屏
            val decorView = window.decorView
            // On P and later this overwrites the flags just set by hideSystemUI with only the two
            // layout flags. The next onWindowFocusChanged applies the full immersive set again.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            val lp = window.attributes
            // SHORT_EDGES lets the window draw into the cutout area on the short edges, which is
            // why the notch bounds are needed.
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val cutout = insets.getDisplayCutout() // 获取刘海屏信息
                if (cutout == null) {
                    Logger.log("cutout==null, is not notch screen")
                } else {
                    val rects = cutout.boundingRects
                    if (rects != null && rects.isNotEmpty()) {
                        // Each bounding rect is assigned and dispatched in turn, so with two
                        // cutouts the hooks run twice and liuhaiRect ends as the second rect.
                        for (rect in rects) {
                            liuhaiRect = rect
                            FloatViewManager.INSTANCE.updateLiuhaiRect(liuhaiRect)
                            onLiuhaiRectChange(liuhaiRect)
                        }
                    }
                }
                // Insets are returned unchanged, so this listener only reads them and does not
                // consume them.
                insets
            }
        }

        // Any LogOutEvent calls onLogout. Through bind, the subscription is disposed when the
        // activity is destroyed.
        RxBus.observe(LogOutEvent::class.java)
            .subscribe {
                onLogout()
            }.bind(this)

    }

    /**
     * Empty by default apart from the redirect check. Subclasses override it to react to notch
     * changes, and it may receive null.
     */
    open fun onLiuhaiRectChange(liuhai: Rect?) {
        if (m__m?.isRedirect("-4ec16036", 13) == true) {
            m__m?.invocationDispatch(
                "-4ec16036",
                13,
                this,
                liuhai
            )
        }

    }

    override fun onPause() {
        if (m__m?.isRedirect("-4ec16036", 9) == true) {
            m__m?.invocationDispatch(
                "-4ec16036",
                9,
                this,
                *EmptyArgs.EMPTY
            )
            return
        }

        super.onPause()
        // Stops sensor callbacks while paused; onResume turns them back on.
        disableOrientationEventListener()
    }

    override fun onResume() {
        if (m__m?.isRedirect("-4ec16036", 8) == true) {
            m__m?.invocationDispatch("-4ec16036", 8, this, *EmptyArgs.EMPTY)
            return
        }

        super.onResume()
        enableOrientationEventListener()
    }


    /**
     * Default reaction to a logout is to close this activity. Subclasses may override it.
     */
    open fun onLogout() {
        if (m__m?.isRedirect("-4ec16036", 15) == true) {
            m__m?.invocationDispatch(
                "-4ec16036", 15, this, *EmptyArgs.EMPTY
            )
            return
        }

        finish()
    }


    /**
     * 判断 App 是否正常启动.
     * @return App 是否正常启动
     */
    fun checkAppLaunch(): Boolean {
        // A true result means AppPrefKeys.isStarted is set. onCreate treats false as a process
        // that was reclaimed and restarts the app.
        if (m__m?.isRedirect("-4ec16036", 7) == true) {
            return m__m?.invocationDispatch(
                "-4ec16036",
                7,
                this,
                *EmptyArgs.EMPTY
            ) as Boolean
        }

        if (!AppPrefKeys.isStarted) {
            return false
        }
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (m__m?.isRedirect("-4ec16036", 14) == true) {
            m__m?.invocationDispatch("-4ec16036", 14, this, hasFocus)
            return
        }

        super.onWindowFocusChanged(hasFocus)
        // Re-applies immersive mode on every focus change, both gain and loss, for example after a
        // dialog or the system bars took focus.
        hideSystemUI()
    }

}
