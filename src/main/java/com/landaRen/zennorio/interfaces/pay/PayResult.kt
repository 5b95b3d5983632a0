/*
 * Carries a payment outcome as an Int code and a message, starting at 0 and an empty string. Each
 * accessor checks the shared director m__m for a redirect at its own index, 0 to 3 across the two
 * properties, and if one applies it returns or forwards through invocationDispatch instead of
 * touching the backing field.
 */
package com.landaren.zennorio.interfaces.pay

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

@Keep
class PayResult {
    /**
     * 0 成功
     * 1 取消
     * 2 失败
     */
    var code: Int = 0
        get() {
            if (m__m != null && m__m!!.isRedirect("-11a21f46", 0)) {
                return m__m!!.invocationDispatch("-11a21f46", 0, this, *EmptyArgs.EMPTY) as Int
            }

            return field
        }
        set(value) {
            if (m__m != null && m__m!!.isRedirect("-11a21f46", 1)) {
                m__m!!.invocationDispatch("-11a21f46", 1, this, value)
            } else {
                field = value
            }
        }
    var msg: String = ""
        get() {
            if (m__m != null && m__m!!.isRedirect("-11a21f46", 2)) {
                return m__m!!.invocationDispatch("-11a21f46", 2, this, *EmptyArgs.EMPTY) as String
            }

            return field
        }
        set(value) {
            if (m__m != null && m__m!!.isRedirect("-11a21f46", 3)) {
                m__m!!.invocationDispatch("-11a21f46", 3, this, value)
            } else {
                field = value
            }
        }

    companion object {

         @JvmField
         var m__m: RuntimeDirector? = null

         /**
          * These constants match the documented code values, so callers compare code against them;
          * a fresh PayResult has code 0 and therefore reads as SUCCESS until it is set.
          */
         const val SUCCESS = 0
         const val CANCEL = 1
         const val FAILURE = 2


    }

}
