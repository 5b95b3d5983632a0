/*
 * Stateless helpers that validate and mask 11-digit phone numbers, map operator codes to Chinese
 * names, and find the Activity behind a Context.
 */
package com.landaren.platform.account.sdk.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.util.regex.Pattern

internal object PorteTools {

    fun isPhone(phoneNumber:String):Boolean{
        if (phoneNumber.isEmpty()){
            return false
        }
        // The anchors make the whole string match, so only exactly 11 ASCII digits pass; spaces or
        // a leading plus sign fail.
        return Pattern.compile("^[0-9]{11}+$",Pattern.CASE_INSENSITIVE).matcher(phoneNumber).find()
    }

    fun getAsteriskPhone(phoneNumber:String):String{

        if (!isPhone(phoneNumber)){
            return ""
        }

        // Keeps the first three and last four digits, so 12345678901 becomes 123****8901.
        val preFix = phoneNumber.substring(startIndex = 0, endIndex = 3)
        val suFix = phoneNumber.substring(startIndex = 7, endIndex = 11)


        return "${preFix}****${suFix}"
    }

    //将移动的运营商名字转换为中文
    fun getOperatorName(type: String): String = when (type) {
        "CMCC" -> "中国移动"
        "CTCC" -> "中国电信"
        "CUCC" -> "中国联通"
        else -> ""
    }

    fun findActivity(context: Context): Activity? {
        try {
            if (context is Activity) {
                return context
            } else if (context !is ContextWrapper) {
                return null
            } else {
                // Unwraps one wrapper per call until an Activity or a non-wrapper Context is
                // reached; any exception is logged and yields null.
                return findActivity(context.baseContext)
            }
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
            return null
        }

    }
}
