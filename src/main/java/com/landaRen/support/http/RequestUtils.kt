/*
 * Serializes a parameter map with Gson into a JSON request body.
 */
package com.landaRen.support.http

import com.google.gson.GsonBuilder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object RequestUtils {


    fun generateRequestBody(params: Map<String, Any>): RequestBody {
        // With HTML escaping off, characters such as < and & stay literal in the JSON.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        var jsonString: String? = ""

        // If serialization throws, the body is sent as an empty string.
        try {
            jsonString = gson.toJson(params)
        } catch (e: Exception) {
        }

        return (jsonString ?: "").toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

}
