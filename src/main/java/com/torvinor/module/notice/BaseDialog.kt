/*
 * Builds a fullscreen, untitled dialog over an activity that can hide the system bars, apply a
 * font to its whole view tree when it starts, and give its window the same display cutout mode as
 * the host activity. Each method first reads the shared static m__m, and if isRedirect returns
 * true for that method's index, it hands the call to invocationDispatch and skips its own body. In
 * prepareWindow, a short-edges cutout in portrait leads to a posted check that reports the top
 * safe inset through showSafeInsetHeight.
 */
package com.torvinor.module.notice

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class BaseDialog
/**
 * @param activity 对应activity
 */
constructor(val activity: Activity) : Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen) {

    companion object {
        /**
         * When null, each method runs its own body. The indexes in use are 1 prepareWindow, 2
         * onStart, 3 hideSystemUI, 4 showSafeInsetHeight and 5 the posted cutout check.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    internal fun hideSystemUI() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {

            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
        } else {

            val decorView = window?.decorView

            // The LAYOUT flags let content draw under the bars and the HIDE and FULLSCREEN flags
            // remove them. IMMERSIVE_STICKY shows the bars only briefly after a swipe, then hides
            // them again.
            decorView?.systemUiVisibility = ((View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN))

        }
    }

    override fun onStart() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {

            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
        } else {

            super.onStart()
            val decorView = window?.decorView
            decorView?.run {
                // Applying to the decor view targets the dialog's entire view tree. If the window
                // or decor view is null, the font step is skipped.
                ComboFontManager.applyFont(this, ComboFontManager.getFontEntirePath(context), ComboFontManager.createTypeface(context))
            }
        }
    }

    internal fun prepareWindow() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {

            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
        } else {

            ComboLog.d("Preparing window layout for web view dialog.")
            window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Touches outside the dialog's bounds pass through to the windows behind it.
                addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                // The soft keyboard neither resizes nor pans this window.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
            // Cut out 'hole' for cutout
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val mode = activity.window?.attributes?.layoutInDisplayCutoutMode
                val params = window?.attributes
                // The dialog copies the activity's cutout mode. The !! throws if the activity
                // window or its attributes are null.
                params?.layoutInDisplayCutoutMode = mode!!
                window?.attributes = params

                if (mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                    if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

                        // This is posted so that it runs once the view is attached, because
                        // rootWindowInsets is null before attachment.
                        window?.decorView?.post(Runnable {
                            val postDirector = m__m
                            if (postDirector?.isRedirect(5) == true) {

                                // The receiver here is null and the dialog is passed as the only
                                // argument, because the lambda has no dialog as its this.
                                postDirector.invocationDispatch(5, null, arrayOf<Any?>(this@BaseDialog))
                            } else {

                                val cutout = window?.decorView?.rootWindowInsets?.displayCutout
                                if (cutout == null) {
                                    ComboLog.e("cutout==null, is not notch screen")

                                } else {
                                    // safeInsetTop is the pixel height kept clear at the top edge.
                                    // For example, a notch needing 80 px passes 80.
                                    showSafeInsetHeight(cutout.safeInsetTop)
                                }
                            }

                        })
                    }
                }
            }

        }
    }

    /**
     * set the height correctly
     *
     * @param height
     */
    open fun showSafeInsetHeight(height: Int) {
        // Subclasses override this to act on the height. The base body only logs it.
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {

            runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>(height))
        } else {

            ComboLog.d("show safe inset height :" + height)
        }

    }
}
