/*
 * Holds fixed names and file-name patterns for language resources, plus a module id derived from
 * an MD5 hash.
 */
package language

import java.math.BigInteger
import java.security.MessageDigest

class LanguageConstants {
    companion object LanguageFileNames {
        const val LANGUAGE_KEY = "language"
        const val LANGUAGE_ID_NAME = "LanguageId"
        const val SOURCE_FILE_NAME = "LanguageId.kt"
        const val LANGUAGE_XML_FILE = "language_id.xml"
        fun configFileName(prefix: String) = "${prefix}_language_config.json"
        /**
         * For example, prefix app and lang en give app_language_en.json.
         */
        fun languageFileName(prefix: String, lang: String) = "${prefix}_language_$lang.json"
        fun versionFileName(prefix: String) = "${prefix}_language_version.json"
        /**
         * Hashes the UTF-8 bytes and pads the hex to 32 digits so leading zero bytes keep their
         * position, then returns the 16 middle characters.
         */
        fun String.md5Hex(): String {
            val md5 = MessageDigest.getInstance("md5")
            val digest = md5.digest(this.toByteArray())  // 获取字节数组
            // 取十六进制字符串的第 8 到 24 位
            return BigInteger(1, digest).toString(16).padStart(32, '0').substring(8, 24)
        }

        /**
         * appId and bizId are joined before hashing, so the result is "m" followed by 16 hex
         * characters, 17 in all.
         */
        fun buildModuleId(appId: String, bizId: String): String = "m${(appId + bizId).md5Hex()}"
    }
}
