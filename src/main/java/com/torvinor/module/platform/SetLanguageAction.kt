/*
 * Called with a language code and an optional language map. It uses ClassUtils.invoke to call, on
 * temp, the function whose name FrameworkHandler maps from "login_set_language". It passes
 * paramsMap, with an added "language_s" entry holding the map when that map is non-empty.
 */
package com.torvinor.module.platform

import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.utils.ClassUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SetLanguageAction(private val temp: PlatformTemp?, private val paramsMap: Map<String, Any?>) : (String, Map<String, String>?) -> Unit {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(lang: String, languageMap: Map<String, String>?) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(lang, languageMap))
                return
            }
        }
        if (!languageMap.isNullOrEmpty()) {
            // The copy leaves the captured paramsMap unchanged; an existing "language_s" key is
            // overwritten.
            val map = paramsMap.toMutableMap()
            map.put("language_s", languageMap)
            if (temp != null) {
                // getFuncName!! throws if no name is mapped. A false return only produces a debug
                // log, and the caller is not told.
                if (!ClassUtils.invoke(
                        temp,
                        FrameworkHandler.instance.getFuncName("login_set_language")!!,
                        map as Map<String, Any>
                    )
                ) {
                    LogUtils.d("there is no function named login_set_language")
                }
            }
        } else {
            // A null or empty map sends the original paramsMap unchanged; a null temp makes either
            // branch do nothing.
            if (temp != null) {
                if (!ClassUtils.invoke(
                        temp,
                        FrameworkHandler.instance.getFuncName("login_set_language")!!,
                        paramsMap as Map<String, Any>
                    )
                ) {
                    LogUtils.d("there is no function named login_set_language")
                }
            }
        }
    }
}
