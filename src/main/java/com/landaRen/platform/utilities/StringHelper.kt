/*
 * Masks sensitive values in URL query text, JSON text and free text using regex replacement, and
 * also offers a positional mask for the middle of a string. The three keyword maskers escape the
 * blacklist and join it into one case-insensitive alternation, using the shared key set by
 * default. Each returns its input unchanged when the input or the list is empty, or when building
 * or applying the pattern throws.
 */
package com.landaren.platform.utilities

object StringHelper {

    private val sensitiveKeys = setOf(
        "ticket",
        "token",
        "password",
        "email",
        "identity",
        "account",
        "captcha",
        "realname",
        "authkey"
    )

    /**
     * 对 Url 中的敏感信息进行脱敏处理，将敏感信息的所有值替换为 *
     * 如 ticket=1234Qwert5678Yuiop&token=6789Yuiop1234Qwert -> ticket=*&token=*
     */
    fun maskUrlString(sourceStr: String, blackList: Set<String>? = sensitiveKeys): String {
        if (sourceStr.isEmpty() || blackList.isNullOrEmpty()) {
            return sourceStr
        }

        return try {
            val keyStr = blackList.joinToString("|") { Regex.escape(it) }
            // Group 1 spans back from the key to just after the previous '=', so putting it back
            // changes only the value, which ends at '&' or whitespace; "a=1&user_token=xyz"
            // becomes "a=1&user_token=*".
            val regex = Regex("([^=]*(?i)($keyStr))\\s*=\\s*([^&\\s]+)")
            regex.replace(sourceStr) {
                "${it.groupValues[1]}=*"
            }
        } catch (e: Exception) {
            sourceStr
        }
    }

    /**
     * 对Json字符串中的敏感信息进行脱敏处理，将敏感信息的所有值替换为 *
     * 如 {"ticket":"1234Qwert5678Yuiop","token":"6789Yuiop1234Qwert"} -> {"ticket":\"*\","token":\"*\"}
     */
    fun maskJsonString(sourceStr: String, blackList: Set<String>? = sensitiveKeys): String {
        if (sourceStr.isEmpty() || blackList.isNullOrEmpty()) {
            return sourceStr
        }

        return try {
            val keyStr = blackList.joinToString("|") { Regex.escape(it) }
            // The key may appear anywhere inside a quoted name, quotes may be backslash-escaped,
            // and the value must be quoted; the replacement always writes an escaped \"*\".
            val regex = Regex("((\\\\+\"|\")([^\"]*?(?i)($keyStr)[^\"]*?)(\\\\+\"|\"))\\s*:\\s*(\\\\+\"|\")([^,}\\]]+)(\\\\+\"|\")")
            regex.replace(sourceStr) {
                "${it.groupValues[1]}:\\\"*\\\""
            }
        } catch (e: Exception) {
            sourceStr
        }
    }

    /**
     * 对文本的中间部分进行脱敏处理，将指定长度的字符串替换为 *
     * 如 maskMiddle("1234Qwert5678Yuiop", 4) -> "1234Qwe****78Yuiop"
     * 如 maskMiddle("6789", 8) -> "****"
     * 如 maskMiddle("6789", 2) -> "6**9"
     *
     * @param sourceStr 原文本
     * @param maskedLength 期望脱敏长度
     */
    fun maskMiddle(sourceStr: String, maskedLength: Int = 4): String {
        val length = sourceStr.length
        if (length == 0) {
            return sourceStr
        }
        return try {
            if (length <= maskedLength) {
                "*".repeat(length)
            } else {
                // Centres the mask: length 18 with mask 4 gives left 7, replacing indices 7 to 10
                // to give "1234Qwe****78Yuiop".
                val leftRemainCount = (length - maskedLength) / 2
                sourceStr.replaceRange(
                    leftRemainCount,
                    leftRemainCount + maskedLength,
                    "*".repeat(maskedLength)
                )
            }
        } catch (e: Exception) {
            sourceStr
        }
    }

    /**
     * 对文本中的指定关键字进行脱敏处理，将关键字后的值替换为 *
     * 如 maskCustomString("token=1234Qwert", setOf("token")) -> "token*"
     *
     * @param sourceStr 原文本
     * @param blackList 需要脱敏的关键字
     */
    fun maskCustomString(sourceStr: String, blackList: Set<String>? = sensitiveKeys): String {
        if (sourceStr.isEmpty() || blackList.isNullOrEmpty()) {
            return sourceStr
        }
        return try {
            val keyStr = blackList.joinToString("|") { Regex.escape(it) }
            // The separator may be '=', ':' or a space; the separator and the value are both
            // dropped, so "token=1234Qwert" becomes "token*".
            val regex = Regex("((?i)($keyStr))\\s*([=:]| )\\s*([^&\\s]+)")
            regex.replace(sourceStr) {
                "${it.groupValues[1]}*"
            }
        } catch (e: Exception) {
            sourceStr
        }
    }
}
