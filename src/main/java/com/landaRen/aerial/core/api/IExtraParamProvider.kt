/*
 * Contract for a supplier of one key/value pair, set up with a Context; whitelisting is off unless
 * overridden.
 */
package com.landaren.aerial.core.api

import android.content.Context

interface IExtraParamProvider {
    fun init(context: Context)

    /**
     * Key
     */
    fun getKey(): String

    /**
     * Value
     */
    fun getValue(): String?

    fun isWhiteListEnable(): Boolean = false

}
