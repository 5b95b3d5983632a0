/*
 * Maps a JSON object with three boolean flags, an alert id and optional red point text. Every
 * accessor consults the class-wide runtimeDirector and dispatches when its index is redirected;
 * otherwise it reads or writes the backing field. Indices go in getter and setter pairs but not in
 * declaration order: alert 0-1, alertId 2-3, remind 4-5, importantRemind 6-7, redPointText 8-9.
 */
package com.torvinor.module.notice.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal class CheckEntity {
    /**
     * The JSON key extra_remind feeds importantRemind, so the property name and the wire name
     * differ.
     */
    @SerializedName("extra_remind")
    var importantRemind: Boolean = false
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

    var alert: Boolean = false
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Boolean
            } else {
                return field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(value))
            } else {
                field = value
            }
        }

    /**
     * alertId is a String with the default "0", not a number; it keeps "0" when alert_id is
     * missing from the JSON.
     */
    @SerializedName("alert_id")
    var alertId: String = "0"
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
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

    var remind: Boolean = false
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as Boolean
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
     * Only this field is nullable; it stays null when remind_text is absent, so readers must
     * handle null.
     */
    @SerializedName("remind_text")
    var redPointText: String? = null
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                return runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as String?
            } else {
                return field
            }
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
                runtimeDirector.invocationDispatch(9, this, arrayOf(value))
            } else {
                field = value
            }
        }

    /**
     * One director per class for all instances; as a static field it is left out of Gson
     * serialization by default.
     */
    companion object {
        // 热修复补丁的方法分发器，非空时可接管方法调用
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
