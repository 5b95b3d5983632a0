/*
 * Callback contract that receives a request's result string together with its form string.
 */
package com.landaRen.sdk.inner.api

interface IConfigInnerInterface {
    fun notifyRequestResult(form : String, result: String)
}
