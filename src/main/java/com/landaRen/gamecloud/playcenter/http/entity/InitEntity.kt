/*
 * Carries the result of an SDK init call: an optional error message under "sdk_msg" and a token
 * under "welink_token". Each getter and setter first checks the shared static m__m, and reads or
 * writes the backing field only when m__m is null or isRedirect declines.
 */
package com.landaren.gamecloud.playcenter.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Gson reads and writes the fields of this class by reflection, so the redirect checks in these
 * accessors apply to Kotlin callers, not to JSON parsing.
 */
class InitEntity {
    /**
      sdk init 接口错误提示
     */
    @Expose
    @SerializedName("sdk_msg")
    var sdkMsg: String? = null
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("421146aa", 0)) {
                    return runtimeDirector.invocationDispatch(
                        "421146aa", 0, this, *EmptyArgs.EMPTY
                    ) as String?
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("421146aa", 1)) {
                    runtimeDirector.invocationDispatch("421146aa", 1, this, value)
                    // Returning here skips the assignment, so a redirected setter leaves the old
                    // message in the backing field.
                    return
                }
            }
            field = value
        }

    /**
      sdk init 返回 token
     */
    @Expose
    @SerializedName("welink_token")
    var welinkToken: String = ""
        get() {
            // welinkToken starts as an empty string, so a caller gets "" rather than null before
            // any token is stored.
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("421146aa", 2)) {
                    return runtimeDirector.invocationDispatch(
                        "421146aa", 2, this, *EmptyArgs.EMPTY
                    ) as String
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("421146aa", 3)) {
                    runtimeDirector.invocationDispatch("421146aa", 3, this, value)
                    return
                }
            }
            field = value
        }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
