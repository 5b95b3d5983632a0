/*
 * Keeps the application context in a singleton and serves device and app facts as strings for
 * tracing. Every getter, and init, first asks m__m whether its own index is redirected; if so, the
 * dispatched result is used, otherwise local code runs. Most values come from lazy delegates that
 * are computed once from XDeviceUtils or APKUtils and then reused. operatorType and deviceName are
 * recomputed on each read.
 */
package com.landaren.combo.tracer

import android.annotation.SuppressLint
import android.content.Context
import com.torvinor.support.base.BaseInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.APKUtils
import com.landaren.platform.utilities.XDeviceUtils
import com.landaren.hotfix.runtime.patch.EmptyArgs

@SuppressLint("StaticFieldLeak", "PrivateApi")
object DeviceParams {
    /**
     * Set only by init; any read that reaches this before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    val resolutionX: String
        get() {
            val runtimeDirector = m__m
            // Each member has its own redirect index: 0 for init and 1 to 11 for the getters. The
            // cast fails if the dispatched value is not a String.
            return if (runtimeDirector?.isRedirect(1) == true) {
                (runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as String)
            } else resolutionXDelegate
        }

    val resolutionY: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(2) == true) {
                (runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as String)
            } else resolutionYDelegate
        }

    val deviceBrand: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(3) == true) {
                (runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) as String)
            } else deviceBrandDelegate
        }

    val deviceManufacturer: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(4) == true) {
                (runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as String)
            } else deviceManufacturerDelegate
        }

    val deviceProduct: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(5) == true) {
                (runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY) as String)
            } else deviceProductDelegate
        }

    val apiLevel: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(6) == true) {
                (runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as String)
            } else apiLevelDelegate
        }

    val appName: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(7) == true) {
                (runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY) as String)
            } else appNameDelegate
        }

    val appPkgName: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(8) == true) {
                (runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as String)
            } else appPkgNameDelegate
        }

    val versionName: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(9) == true) {
                (runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY) as String)
            } else versionNameDelegate
        }

    val operatorType: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(10) == true) {
                (runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY) as String)
            } else {
                // This check runs on every read. Until BaseInfo reports it is initialised, the
                // getter returns the literal "unknown" and does not call XDeviceUtils.
                if (!BaseInfo.instance.isInit) {
                    return "unknown"
                }
                XDeviceUtils.getOperatorType(
                    mContext
                )
            }
        }

    val deviceName: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(11) == true) {
                (runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY) as String)
            } else {
                // Uses the same guard as operatorType; the result is never cached.
                if (!BaseInfo.instance.isInit) {
                    return "unknown"
                }
                XDeviceUtils.getDeviceName(
                    mContext
                )
            }
        }

    /**
     * Computed on first read and kept for the life of the process; it needs mContext, so that
     * first read must come after init.
     */
    private val resolutionXDelegate: String by lazy {
        XDeviceUtils.getScreenResolutionX(mContext).toString()
    }

    private val resolutionYDelegate: String by lazy {
        XDeviceUtils.getScreenResolutionY(mContext).toString()
    }

    /**
     * Brand, manufacturer, model and API level take no context, so reading them never touches
     * mContext.
     */
    private val deviceBrandDelegate: String by lazy {
        XDeviceUtils.getDeviceBrand()
    }

    private val deviceManufacturerDelegate: String by lazy {
        XDeviceUtils.getDeviceManufacturer()
    }

    /**
     * deviceProduct is backed by the device model value.
     */
    private val deviceProductDelegate: String by lazy {
        XDeviceUtils.getDeviceModel()
    }

    private val apiLevelDelegate: String by lazy {
        XDeviceUtils.getAPILevel().toString()
    }

    /**
     * Once cached, the app values do not follow a different context passed to a later init.
     */
    private val appNameDelegate: String by lazy {
        APKUtils.getAppName(mContext)
    }

    private val appPkgNameDelegate: String by lazy {
        APKUtils.getPackageName(mContext)
    }

    private val versionNameDelegate: String by lazy {
        APKUtils.getVersionName(mContext)
    }

    fun init(context: Context) {
        val runtimeDirector = m__m
        // When redirected, the context goes only to the patch and mContext stays unset.
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(context))
            return
        }
        // Keeping the application context, not the caller's, stops this singleton from holding an
        // Activity. A later call replaces it, but values already cached keep their old results.
        mContext = context.applicationContext
    }

    // Hotfix hook: when set, calls may be redirected to a patch
    @JvmField
    var m__m: RuntimeDirector? = null
}
