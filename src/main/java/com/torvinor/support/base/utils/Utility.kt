/*
 * Reports whether a string parses as a decimal Int, unless index 0 of m__m is redirected to the
 * patch.
 */
package com.torvinor.support.base.utils

import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object Utility {
    // Hotfix dispatcher; a redirected method index is handled by the patch instead
    @JvmField
    var m__m: RuntimeDirector? = null

    @JvmStatic
    fun numberValid(number: String?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, null, arrayOf(number)) as Boolean
        }
        try {
            // A null number skips parsing and counts as valid; "", "1.5" or "2147483648" (past Int
            // range) throw and return false.
            number?.let { Integer.parseInt(it) }
        }catch (e:NumberFormatException){
            LogUtils.d("Not the string of a number",e)
            return false
        }

        return true
    }


}
