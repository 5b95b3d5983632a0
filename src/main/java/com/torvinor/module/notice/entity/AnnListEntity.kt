/*
 * Holds one group of announcements as read from JSON: a type id, a type label and the entries as
 * AnnEntity items.
 */
package com.torvinor.module.notice.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal class AnnListEntity {
    var list: List<AnnEntity>? = null
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as List<AnnEntity>?
            } else {
                return field
            }
        }
        /**
         * Private setters mean outside code only reads these values; they arrive through Gson's
         * field reflection.
         */
        private set

    @SerializedName("type_label")
    val typeLabel: String = ""
        get() {
            val runtimeDirector = runtimeDirector
            // Redirect indices do not follow declaration order: list is 0, typeId 1 and typeLabel
            // 2.
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            } else {
                return field
            }
        }

    @SerializedName("type_id")
    var typeId: Int = 0
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as Int
            } else {
                return field
            }
        }
        private set

    companion object {
        // 热修复补丁的方法分发器，非空时可接管方法调用
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
