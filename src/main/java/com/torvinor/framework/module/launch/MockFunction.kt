/*
 * Gson model pairing a method name with a response string; each is null when its key is absent.
 */
package com.torvinor.framework.module.launch

import com.google.gson.annotations.SerializedName

data class MockFunction(
    @SerializedName("method")
    val method: String?,
    @SerializedName("response")
    val response: String?
)
