/*
 * Wraps a single string read from the "ping_data_json" JSON key and kept as raw text, defaulting
 * to an empty string. Its getter and setter defer to the shared static m__m when it is set and
 * asks to redirect, and otherwise use the backing field.
 */
package com.landaren.gamecloud.playcenter.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class PassEntity {
    @Expose
    @SerializedName("ping_data_json")
    var pingDataJson: String = ""
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("427f40eb", 0)) {
                    return runtimeDirector.invocationDispatch(
                        "427f40eb", 0, this, *EmptyArgs.EMPTY
                    ) as String
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect("427f40eb", 1)) {
                    runtimeDirector.invocationDispatch("427f40eb", 1, this, value)

                    // Returning here leaves the backing field unchanged, so a later read that is
                    // not redirected still sees the previous value.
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
