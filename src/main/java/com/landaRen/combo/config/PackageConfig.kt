/*
 * Reads a bundled JSON asset once and hands out either the whole object or single module sections.
 * Each accessor checks the shared hotfix director for its own index before running the local path.
 * Module accessors look up a top-level key through getModuleConfig and fall back to a new empty
 * JSONObject, so callers never receive null. The context is kept by the lazy initializer until the
 * first read.
 */
package com.landaren.combo.config

import android.content.Context
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import org.json.JSONObject

/**
 * package_config.json
 */
class PackageConfig constructor(context: Context) {

    /**
     * Opened and parsed on first access; if reading or parsing throws, the value stays
     * uninitialized and the next access tries again.
     */
    private val packageConfig: JSONObject by lazy {
        // use closes the reader even when the JSON constructor throws.
        context.assets.open(PACKAGE_CONFIG_NAME).bufferedReader().use {
            JSONObject(it.readText())
        }
    }

    fun packageConfig(): JSONObject {
        if (m__m != null && m__m!!.isRedirect(1) ) {
            return m__m!!.invocationDispatch(1, this, EmptyArgs.EMPTY) as JSONObject
        } else {
            return packageConfig
        }
    }

    /**
     * If the account key is missing or maps to something other than an object, such as a string,
     * the cast yields null and an empty object is returned instead.
     */
    fun accountConfig(): JSONObject {
        if (m__m != null && m__m!!.isRedirect(2) ) {
            return m__m!!.invocationDispatch(2, this, EmptyArgs.EMPTY) as JSONObject
        } else {
            return getModuleConfig<JSONObject>(
                packageConfig, ACCOUNT_MODULE
            ) ?: JSONObject()
        }
    }

    fun hotFixConfig(): JSONObject {
        if (m__m != null && m__m!!.isRedirect(3) ) {
            return m__m!!.invocationDispatch(3, this, EmptyArgs.EMPTY) as JSONObject
        } else {
            return getModuleConfig<JSONObject>(
                packageConfig, HOTFIX
            ) ?: JSONObject()
        }
    }

    fun webViewConfig(): JSONObject {
        if (m__m != null && m__m!!.isRedirect(4) ) {
            return m__m!!.invocationDispatch(4, this, EmptyArgs.EMPTY) as JSONObject
        } else {
            return getModuleConfig<JSONObject>(
                packageConfig, WEBVIEW
            ) ?: JSONObject()
        }
    }

    fun noticeConfig(): JSONObject {
        if (m__m != null && m__m!!.isRedirect(5) ) {
            return m__m!!.invocationDispatch(5, this, EmptyArgs.EMPTY) as JSONObject
        } else {
            return getModuleConfig<JSONObject>(
                packageConfig, NOTICE_MODULE
            ) ?: JSONObject()
        }
    }

    companion object {
        // Hotfix dispatcher; when set, redirected calls run the patched code instead.
        @JvmField
        var m__m: RuntimeDirector? = null
        /**
         * Path relative to the assets root.
         */
        const val PACKAGE_CONFIG_NAME = "sdk/package_config.json"

        const val ACCOUNT_MODULE = "account-mdk-cn"

        const val WEBVIEW = "webview"

        const val NOTICE_MODULE = "NoticeModule"

        const val HOTFIX = "combo-hotfix"
    }
}

/**
 * opt returns null for a missing key, and because T is reified the safe cast is checked at
 * runtime, so a value of another type also yields null instead of throwing.
 */
inline fun <reified T> getModuleConfig(config: JSONObject, key: String): T? {
    return config.opt(key) as? T
}
