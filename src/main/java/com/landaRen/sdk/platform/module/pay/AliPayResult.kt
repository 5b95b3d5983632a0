/*
 * Reads a result map into three string fields and answers status questions by comparing
 * resultStatus with fixed codes. Every accessor and method first checks the shared companion
 * runtimeDirector and dispatches with its index when isRedirect is true. This applies even to the
 * assignments made in init. The fields stay mutable after construction, and each status check
 * reads the current resultStatus through its getter.
 */
package com.landaRen.sdk.platform.module.pay

import android.text.TextUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AliPayResult(rawResult: Map<String, String>) {
    /**
     * [RuntimeDirector] m:
     *  0: getResultStatus
     *  1: setResultStatus
     *  2: getResult
     *  3: setResult
     *  4: getMemo
     *  5: setMemo
     *  6: isSuccess
     *  7: isCancel
     *  8: isRepay
     *  9: isPaying
     * 10: gatValue
     * 11: toString
     */
    companion object {
        /**
         * Lives in the companion object, so one director is shared by all instances.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    var resultStatus: String? = null
        get() {
            val director = runtimeDirector
            if (director?.isRedirect(0) == true) {
                return director.invocationDispatch(0, this, emptyArray<Any>()) as String?
            }
            return field
        }
        set(value) {
            val director = runtimeDirector
            if (director?.isRedirect(1) == true) {
                director.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    var result: String? = null
        get() {
            val director = runtimeDirector
            if (director?.isRedirect(2) == true) {
                return director.invocationDispatch(2, this, emptyArray<Any>()) as String?
            }
            return field
        }
        set(value) {
            val director = runtimeDirector
            if (director?.isRedirect(3) == true) {
                director.invocationDispatch(3, this, arrayOf(value))
                return
            }
            field = value
        }

    var memo: String? = null
        get() {
            val director = runtimeDirector
            if (director?.isRedirect(4) == true) {
                return director.invocationDispatch(4, this, emptyArray<Any>()) as String?
            }
            return field
        }
        set(value) {
            val director = runtimeDirector
            if (director?.isRedirect(5) == true) {
                director.invocationDispatch(5, this, arrayOf(value))
                return
            }
            field = value
        }

    init {
        // Each field starts as an empty string, so a map that lacks a key leaves that field empty
        // rather than null. These assignments already go through the setters.
        resultStatus = ""
        result = ""
        memo = ""

        try {
            // Only the three known keys are copied and any other key is ignored. If an exception
            // is thrown, the loop stops and the fields keep whatever was set before it.
            rawResult.keys.forEach { key ->
                when {
                    TextUtils.equals(key, "resultStatus") -> {
                        resultStatus = rawResult[key]
                    }
                    TextUtils.equals(key, "result") -> {
                        result = rawResult[key]
                    }
                    TextUtils.equals(key, "memo") -> {
                        memo = rawResult[key]
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns the text from just after the first "key={" up to the last "}". For content
     * "memo={abc}" and key "memo", the start is 0 + 6 and the last brace is at 9, which gives
     * "abc".
     */
    private fun gatValue(content: String, key: String): String {
        val director = runtimeDirector
        if (director?.isRedirect(10) == true) {
            return director.invocationDispatch(10, this, arrayOf(content, key)) as String
        }
        val prefix = "$key={"
        return content.substring(content.indexOf(prefix) + prefix.length, content.lastIndexOf("}"))
    }

    /**
     * TextUtils.equals treats null as unequal to any string, so a null resultStatus makes this
     * check and the other status checks return false.
     */
    fun isSuccess(): Boolean {
        val director = runtimeDirector
        if (director?.isRedirect(6) == true) {
            return director.invocationDispatch(6, this, emptyArray<Any>()) as Boolean
        }
        // 9000 成功
        return TextUtils.equals(resultStatus, "9000")
    }

    fun isCancel(): Boolean {
        val director = runtimeDirector
        if (director?.isRedirect(7) == true) {
            return director.invocationDispatch(7, this, emptyArray<Any>()) as Boolean
        }
        // 6001 用户中途取消
        return TextUtils.equals(resultStatus, "6001")
    }

    /**
     * The only check that accepts two codes. A status outside 9000, 6001, 6002, 5000 and 8000,
     * including the empty default, matches none of the checks.
     */
    fun isRepay(): Boolean {
        val director = runtimeDirector
        if (director?.isRedirect(8) == true) {
            return director.invocationDispatch(8, this, emptyArray<Any>()) as Boolean
        }
        // 6002 网络连接出错 或者 网络问题，进行补偿
        return TextUtils.equals(resultStatus, "6002") ||
                TextUtils.equals(resultStatus, "5000")
    }


    fun isPaying(): Boolean {
        val director = runtimeDirector
        if (director?.isRedirect(9) == true) {
            return director.invocationDispatch(9, this, emptyArray<Any>()) as Boolean
        }
        // 8000正在处理中
        return TextUtils.equals(resultStatus, "8000")
    }

    /**
     * Reads each field through its getter, so values from redirected accessors appear in the text.
     */
    override fun toString(): String {
        val director = runtimeDirector
        if (director?.isRedirect(11) == true) {
            return director.invocationDispatch(11, this, emptyArray<Any>()) as String
        }
        return "AliPayResult(resultStatus=$resultStatus, result=$result, memo=$memo)"
    }
}
