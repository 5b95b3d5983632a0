/*
 * A base activity that subclasses extend for shared screen behaviour: font scale held at 1.0, a
 * font manager set up during creation, a custom font applied on each start, optional background
 * blur on attach, and the current activity recorded on resume. Each method first checks the static
 * m__m; when it is set and reports a redirect for that method's index, the call goes to
 * invocationDispatch and the method's own body does not run. Subclasses adjust behaviour by
 * overriding activityName and allowApplyFont, which onStart reads.
 */
package com.landaren.zennorio.commonlib.config

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.commonlib.service.EnqueueService
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.config4.CustomizeConfigStore
import com.landaren.combo.font.ComboFontManager
import app.util.CurrentActivityHolder
import app.util.FontApplier
import app.blur.GarreTixCache

open class BaseActivity : AppCompatActivity() {

    // Keeps the font scale at 1.0 whatever the system setting is
    override fun getResources(): Resources {
        m__m?.let {
            if (it.isRedirect("-6ae099d7", 2)) {
                return it.invocationDispatch("-6ae099d7", 2, this, *EmptyArgs.EMPTY) as Resources
            }
        }
        // Example: a system font scale of 1.3 leads to updateConfiguration with a scale of 1.0;
        // later calls then read 1.0 and skip the update.
        val res = super.getResources()
        if (res.configuration.fontScale != 1.0F) {
            val newConfig = Configuration().apply { fontScale = 1.0F }
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        m__m?.let {
            if (it.isRedirect("-6ae099d7", 0)) {
                it.invocationDispatch("-6ae099d7", 0, this, savedInstanceState)
                return
            }
        }
        // Runs before super.onCreate, so it happens before any views a subclass inflates after
        // calling super.
        ComboFontManager.init(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        m__m?.let {
            if (it.isRedirect("-6ae099d7", 1)) {
                it.invocationDispatch("-6ae099d7", 1, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onResume()
        // Recorded on every resume, so the holder refers to whichever activity resumed most
        // recently.
        CurrentActivityHolder.getInstance().setCurrentActivity(this)
        // The service is started only while the idle flag reads true.
        if (!!EnqueueService.idle) {
            startService(Intent(this, EnqueueService::class.java))
        }
    }

    override fun onStart() {
        m__m?.let {
            if (it.isRedirect("-6ae099d7", 3)) {
                it.invocationDispatch("-6ae099d7", 3, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onStart()
        // A subclass that returns false from allowApplyFont keeps its default fonts, and the decor
        // view is skipped if the window is absent.
        if (allowApplyFont()) {
            window?.decorView?.apply {
                FontApplier.applyFont(this)
            }
        }
    }

    override fun onAttachedToWindow() {
        m__m?.let {
            if (it.isRedirect("-6ae099d7", 4)) {
                it.invocationDispatch("-6ae099d7", 4, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onAttachedToWindow()
        // Blur runs only when config, dialog and blur are all non-null and blur is true.
        if (CustomizeConfigStore.config?.dialog?.blur == true) {
            GarreTixCache.blurBackground(this, window.decorView)
        }
    }

    /**
     * Get activity name
     *
     * @return Activity Name
     */
    open val activityName: String get() {
        m__m?.let {
            if (it.isRedirect("-6ae099d7", 5)) {
                return it.invocationDispatch("-6ae099d7", 5, this, *EmptyArgs.EMPTY) as String
            }
        }
        // Empty by default; subclasses override this to supply a name.
        return ""
    }

    open fun allowApplyFont(): Boolean {
        m__m?.let {
            if (it.isRedirect("-6ae099d7", 6)) {
                return it.invocationDispatch("-6ae099d7", 6, this, *EmptyArgs.EMPTY) as Boolean
            }
        }
        return true
    }

    companion object {
        /**
         * While this is null, every method here runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
