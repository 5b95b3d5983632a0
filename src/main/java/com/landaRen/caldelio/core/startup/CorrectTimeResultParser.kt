/*
 * Parses a response body's JSON into a CorrectTimeResult with Gson; a null response yields the
 * default result, whose code of -1 makes CorrectSystemTime ignore it.
 */
package com.landaren.caldelio.core.startup

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.landaren.caldelio.upload.base.network.ResponseMessage

import com.landaren.caldelio.upload.base.network.ResponseParser

class CorrectTimeResultParser : ResponseParser<CorrectTimeResult>() {
    override fun parse(rsp: ResponseMessage?): CorrectTimeResult {
        var result = CorrectTimeResult()
        if (rsp != null) {
            val responseString = rsp.rawResponse().body?.string()
            val gson = Gson()
            // The TypeToken tells Gson the target type.
            result = gson.fromJson(responseString, object : TypeToken<CorrectTimeResult>(){}.type)
        }
        return result
    }
}
