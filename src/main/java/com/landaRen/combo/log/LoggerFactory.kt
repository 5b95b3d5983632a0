/*
 * Hands out ILogger instances: a shared default tagged "combo", or a new ComboLogger for each
 * requested tag. Either result can be replaced through m__m's invocationDispatch.
 */
package com.landaren.combo.log

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object LoggerFactory {

    @JvmField
    val DEFAULT_LOGGER = ComboLogger("combo")

    @JvmStatic
    fun default(): ILogger {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, null, emptyArray<Any>()) as ILogger
            }
        }
        return DEFAULT_LOGGER
    }

    /**
     * Nothing is cached, so two calls with the same tag return two distinct loggers.
     */
    fun getLogger(tag: String): ILogger {
        m__m?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(1, this, arrayOf(tag)) as ILogger
            }
        }
        return ComboLogger(tag)
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
