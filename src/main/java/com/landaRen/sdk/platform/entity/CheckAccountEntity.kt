/*
 * Holds two Boolean flags, exist and mmtRequred, both false by default with private setters. Gson
 * writes backing fields directly, so deserialization still fills them.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CheckAccountEntity {
    var exist: Boolean = false
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, arrayOf()) as Boolean
            }
            return field
        }
        private set

    @Expose
    @SerializedName("mmt_requred")
    var mmtRequred: Boolean = false
        get() {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, arrayOf()) as Boolean
            }
            return field
        }
        private set

    companion object {
        // Hotfix hook: when set and redirecting, calls are dispatched to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
