/*
 * Callback pair: onSuccess takes a nullable string, and getGeeKey supplies a JSONObject.
 */
package com.landaRen.sdk.platform.config

import org.json.JSONObject

interface GeeSubscriber {
    fun onSuccess(result: String?)
    fun getGeeKey(): JSONObject
}
