/*
 * Shows and hides a full-screen progress view. The Activity overloads either drive the replaceable
 * "Common.Loading" UI when the config is oversea, or add the shared progressBar to the activity's
 * decor view on the UI thread. The Window overloads do the same with a separate winProgressBar on
 * the window's decor view, on the calling thread. Each view is created lazily, reused, and
 * detached from any earlier parent before being added again. Each method and posted block first
 * checks m__m.isRedirect with its own index and dispatches there instead.
 */
package com.torvinor.framework.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.view.Window
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Both views are held statically for the process; progressBar is built from the application
 * context, winProgressBar from the window's context.
 */
@SuppressLint("StaticFieldLeak")
object ProgressViewUtils {
    @JvmField
    var m__m: RuntimeDirector? = null
    /**
     * Reused across activities: show(Activity) moves the same instance into the current decor
     * view.
     */
    @JvmField
    internal var progressBar: FullScreenProgress? = null
    @JvmField
    internal var winProgressBar: FullScreenProgress? = null

    /**
     * 此处仅清理对 winProgressBar 的引用
     */
    fun clearWinProgressBar() {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        } else {
            // Only the reference is dropped, so a view still attached stays on screen and the next
            // show(Window) builds a fresh one.
            winProgressBar = null
        }
    }


    fun hide(activity: Activity?) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf(activity))
        } else {
            // In the oversea case the activity argument is ignored, and failures from the
            // replaceable UI are only logged.
            if (ConfigCenter.currentConfig().isOversea()) {
                try {
                    ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                } catch (e: Throwable) {
                    LogUtils.d("close loading error")
                }
            } else {
                if (activity == null) {
                    return
                }
                // Nothing to remove if show(Activity) never created the view.
                progressBar?.let { progress ->
                    activity.runOnUiThread {


                        if (m__m?.isRedirect(6) == true) {
                            m__m?.invocationDispatch(6, null, arrayOf(activity, progress))

                        } else {

                            val decorView = activity.window.decorView
                            // Removes the view from whatever parent holds it, which may be another
                            // activity's decor view, not necessarily this one.
                            if (decorView is ViewGroup && progress.parent != null) {
                                (progress.parent as ViewGroup).removeView(progress)
                            }
                        }
                    }
                }
            }


        }
    }

    fun show(activity: Activity?) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(activity))
        } else {
           if (ConfigCenter.currentConfig().isOversea()) {
                try {
                    ReplaceableUIManager.getInterfaceEvent("Common.Loading").showUI()
                } catch (e: Throwable) {
                    LogUtils.d("show loading error")
                }
            } else {
                if (activity == null) {
                    return
                }
                // View changes are posted to the UI thread, and the posted block checks its own
                // redirect index 5.
                activity.runOnUiThread {


                    if (m__m?.isRedirect(5) == true) {
                        m__m?.invocationDispatch(5, null, arrayOf(activity))
                    } else {

                        val decorView = activity.window.decorView

                        if (decorView is ViewGroup) {
                            if (progressBar == null)
                                progressBar = FullScreenProgress(activity.applicationContext)

                            progressBar?.let {
                                // Detaching first avoids the IllegalStateException thrown when
                                // adding a view that already has a parent, and lets one view move
                                // between activities.
                                if (it.parent != null) {
                                    (it.parent as ViewGroup).removeView(it)
                                }
                                decorView.addView(it)
                            }
                        }
                    }

                }

            }

        }
    }

    fun show(window: Window?) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, arrayOf(window))

        } else {

            // No thread switch here, so the caller must already be on the window's UI thread.
            if (window == null) return

            val decorView = window.decorView

            if (decorView is ViewGroup) {
                if (winProgressBar == null)
                    winProgressBar = FullScreenProgress(window.context)

                winProgressBar?.let {
                    if (it.parent != null) {
                        (it.parent as ViewGroup).removeView(it)
                    }
                    decorView.addView(it)
                }
            }
        }


    }

    fun hide(window: Window?) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, arrayOf(window))

        } else {

            if (window == null) return

            winProgressBar?.let {
                val decorView = window.decorView
                // As in hide(Activity), the view is removed from its actual parent; the decor view
                // only has to be a ViewGroup.
                if (decorView is ViewGroup && it.parent != null)
                    (it.parent as ViewGroup).removeView(it)
            }
        }

    }


}
