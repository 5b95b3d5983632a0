/*
 * Holds an auth key response that Gson reads from JSON, plus cacheAuthKeyTime, which carries no
 * JSON annotations. isValid depends on authKey alone. Accessors and isValid dispatch through
 * runtimeDirector by index: signType 0, authKeyVer 1, authKey 2, cacheAuthKeyTime 3 and 4, isValid
 * 5.
 */
package com.torvinor.module.notice.entity

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal class GetAuthKeyEntity {
    var cacheAuthKeyTime: Long = 0
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                return runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) as Long
            } else {
                return field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                runtimeDirector.invocationDispatch(4, this, arrayOf(value))
            } else {
                field = value
            }
        }

    @SerializedName("authkey_ver")
    @Expose
    var authKeyVer: Int = 0
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as Int
            } else {
                return field
            }
        }
        private set

    /**
     * This is a val with a non-null type, yet Gson's reflection can still write null into it when
     * the JSON holds null.
     */
    @SerializedName("authkey")
    @Expose
    val authKey: String = ""
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            } else {
                return field
            }
        }

    @SerializedName("sign_type")
    @Expose
    var signType: Int = 0
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            } else {
                return field
            }
        }
        private set

    fun isValid(): Boolean {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY) as Boolean
        } else {
            // TextUtils.isEmpty is true for null or zero length, so any null or empty key makes
            // this false without a null crash.
            !TextUtils.isEmpty(authKey)
        }
    }

    companion object {
        // 热修复补丁的方法分发器，非空时可接管方法调用
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
