/*
 * Holds one announcement entry that Gson reads from JSON through the @SerializedName keys. Every
 * accessor first checks the class-wide runtimeDirector. When it is set and reports the accessor's
 * index as redirected, the call goes to invocationDispatch; otherwise the plain backing field is
 * used. Getters take even indices and setters the next odd one, from 0 for annId to 7 for
 * isConsumed.
 */
package com.torvinor.module.notice.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal class AnnEntity {
    /**
     * Gson fills backing fields by reflection, so deserialization skips these custom setters and
     * any redirect on them.
     */
    @SerializedName("ann_id")
    var annId: Int = 0
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            } else {
                return field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                // A redirected setter leaves the backing field untouched; only the dispatched code
                // decides whether the value is stored.
                runtimeDirector.invocationDispatch(1, this, arrayOf(value))
            } else {
                field = value
            }
        }

    @SerializedName("remind")
    var remind: Int = 0
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Int
            } else {
                return field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, arrayOf(value))
            } else {
                field = value
            }
        }

    @SerializedName("remind_ver")
    var remindVersion: Int = 0
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as Int
            } else {
                return field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, arrayOf(value))
            } else {
                field = value
            }
        }

    /**
     * Stays false when the JSON lacks is_consumed, since Gson builds the object through this
     * class's no-argument constructor, which runs the initializers.
     */
    @SerializedName("is_consumed")
    var isConsumed: Boolean = false
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                return runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as Boolean
            } else {
                return field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, arrayOf(value))
            } else {
                field = value
            }
        }

    companion object {
        // 热修复补丁的方法分发器，非空时可接管方法调用
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
