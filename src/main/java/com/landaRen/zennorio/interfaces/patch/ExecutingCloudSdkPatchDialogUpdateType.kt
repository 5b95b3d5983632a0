/*
 * Defines three update kinds, each holding an Int value of 1, 2 or 3. Reading or writing value
 * first asks the shared companion director m__m whether to redirect; only when it does not is the
 * stored field used.
 */
package com.landaren.zennorio.interfaces.patch

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

enum class ExecutingCloudSdkPatchDialogUpdateType(value: Int) {

    RECOMMEND(1), //建议更新
    FORCE(2), //强制更新
    SILENT(3);  //静默更新

    var value: Int = value
        get() {
            // Index 0 is the getter and index 1 the setter; when the setter is redirected the
            // field is never written, so a later unredirected read returns the old value.
            if (m__m != null && m__m!!.isRedirect("-354351b9", 0)) {
                return m__m!!.invocationDispatch("-354351b9", 0, this, *EmptyArgs.EMPTY) as Int
            }

            return field
        }
        set(value) {
            if (m__m != null && m__m!!.isRedirect("-354351b9", 1)) {
                m__m!!.invocationDispatch("-354351b9", 1, this, value)
            } else {
                field = value
            }
        }
    companion object {
         @JvmField
         var m__m:RuntimeDirector? = null

    }


}
