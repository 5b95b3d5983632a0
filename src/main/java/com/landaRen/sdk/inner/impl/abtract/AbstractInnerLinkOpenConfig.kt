/*
 * Keeps one named switch config string in a shared preferences file and refreshes it through a
 * request that each subclass supplies. request() calls doRequest. A non-null result overwrites the
 * stored string. Then, if the stored string is non-empty and needNotify() returns true, the name
 * and value go to configApi.notifyRequestResult. Every accessor first checks runtimeDirector. When
 * isRedirect returns true for that accessor's index, the call goes to invocationDispatch and the
 * body does not run.
 */
package com.landaRen.sdk.inner.impl.abtract

import android.content.SharedPreferences
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.inner.api.IConfigInnerInterface
import com.landaRen.sdk.inner.api.IInnerLinkConfigController
import com.landaRen.sdk.inner.localremote.delegate
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class AbstractInnerLinkOpenConfig(
    private val configName: String,
    private val configApi: IConfigInnerInterface
) : IInnerLinkConfigController {

    public companion object { //  AbstractInnerLinkOpenConfig$Companion
        public var runtimeDirector: RuntimeDirector? = null

        /**
         * One preferences file is shared by all subclasses, and each instance uses its configName
         * as the key, so two configs with the same name read and write the same value.
         */
        public val prefs: SharedPreferences = ComboApplication.getContext().getSharedPreferences("webView_inner_open_prefs", 0)
    }

    /**
     * The default of "" means a key that was never saved reads as empty, and request() treats
     * empty as nothing to report.
     */
    private val configDelegate = prefs.delegate<String>(configName, "")

    // Backed by configDelegate, with hotfix redirection on both accessors
    private var config: String
        get() {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>()) as String
            }
            return configDelegate.getValue(this, ::config)
        }
        set(value) {
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector!!.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            configDelegate.setValue(this, ::config, value)
        }

    /**
     * The implementation must call result with the fetched string, or with null to keep the stored
     * value unchanged.
     */
    public abstract fun doRequest(result: (String?) -> Unit);

    public fun getConfigFromLocal(): String {
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector!!.invocationDispatch(3, this, arrayOf<Any?>()) as String
        }
        return config
    }

    public open fun needNotify(): Boolean {
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector!!.invocationDispatch(4, this, arrayOf<Any?>()) as Boolean
        }
        // The base class never reports; a subclass must override this to have request() notify
        // configApi.
        return false
    }

    override fun request() {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector!!.invocationDispatch(2, this, arrayOf<Any?>())
            return
        }
        doRequest { s: String? ->
            s?.let { config = it }
            if (config.isNotEmpty()) {
                if (needNotify()) {
                    configApi.notifyRequestResult(configName, config)
                }
            }
        }
    }

}
