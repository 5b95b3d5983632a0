/*
 * Parses a response body's JSON into an ACCConfigResult with Gson; a null response yields a
 * default result instead.
 */
package com.landaren.caldelio.core.info

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.landaren.caldelio.upload.base.network.ResponseMessage

import com.landaren.caldelio.upload.base.network.ResponseParser

class ACCConfigResultParser: ResponseParser<ACCConfigResult> () {
    override fun parse(rsp: ResponseMessage?): ACCConfigResult {
        var result = ACCConfigResult()
        if (rsp != null) {
            val responseString = rsp.rawResponse().body?.string()
            val gson = Gson()
            // The anonymous TypeToken subclass gives Gson the target type to build.
            result = gson.fromJson(responseString, object : TypeToken<ACCConfigResult>(){}.type)
        }
        return result
    }
}
