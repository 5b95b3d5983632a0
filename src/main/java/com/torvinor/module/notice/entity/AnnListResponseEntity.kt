/*
 * Holds the top level of a list response: the JSON key list maps onto annList, a list of
 * AnnListEntity groups that stays null when the key is absent. Outside code can only read it.
 */
package com.torvinor.module.notice.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal class AnnListResponseEntity {
    @SerializedName("list")
    var annList: List<AnnListEntity>? = null
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as List<AnnListEntity>?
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
