/*
 * Stores, reads and ages two kinds of web token, the cookie token and the LToken, as encrypted
 * JSON strings in the preference file named by spName. There are two key layouts: per-account
 * entries keyed by the logged account's mid plus a constant, and V1 entries under a bare key that
 * does not depend on the account. Each save stamps the current time in seconds. Each read decrypts
 * and deserializes the entry, and deletes any entry that fails. The obtain methods hand out a
 * token only while less than 80% of its maxAge has passed, and maintainToken calls LoginManager
 * for each stored token past that point.
 */
package com.landaren.platform.account.sdk

import android.content.Context
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.utils.CryptoUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.utilities.JsonHelper
import com.landaren.platform.utilities.PreferenceUtils
import java.util.Date

/**
 * Token manager
 *
 */
object PorteTokenManager {
    /**
     * The V1 constants hold the same strings as the unprefixed keys below, so a bare-key remove or
     * read on either name touches the same entry.
     */
    private const val PORTE_LTOKEN_KEY_V1 = "porte_ltoken_key"

    private const val PORTE_COOKIE_TOKEN_KEY_V1 = "porte_cookie_token_key"

    private const val PORTE_LTOKEN_KEY = "porte_ltoken_key"
    private const val PORTE_COOKIE_TOKEN_KEY = "porte_cookie_token_key"

    /**
     * Preference file for all entries; setEnv replaces it, so entries written under one
     * environment are not seen after switching.
     */
    private var spName = "porte_sdk_token"

    /**
     * The timestamp is epoch seconds at save time, and the lifetime checks measure maxAge in
     * seconds against it.
     */
    data class CookieToken(
        val token: String,
        val maxAge: Long,
        val timeStamp: Long,
    )

    data class LToken(
        val token: String,
        val maxAge: Long,
        val timeStamp: Long,
    )

    /**
     * Must run before any read or write meant for that environment, since every method reads
     * spName at call time.
     */
    internal fun setEnv(env: PorteEnv) {
        this.spName = "porte_sdk_token_$env"
    }

    /**
     * Returns null without touching storage when there is no application context or no logged
     * account, because the key depends on the account's mid.
     */
    private fun getCookieToken(): CookieToken? {
        val context = PorteInfo.applicationContext ?: return null
        val account = PorteAccountManager.getLoggedAccount() ?: return null
        val mid = account.mid

        val tokenStr = PreferenceUtils.getString(
            context,
            spName,
            mid + "_" + PORTE_COOKIE_TOKEN_KEY
        )

        return if (tokenStr == null) null
        else try {
            JsonHelper.fromJSON(CryptoUtils.decrypt(tokenStr), CookieToken::class.java)
        } catch (e: Exception) {
            // Deletes an entry that cannot be decrypted or parsed, so later reads return null
            // instead of failing again.
            PreferenceUtils.remove(context, spName, mid + "_" + PORTE_COOKIE_TOKEN_KEY)
            PorteLogUtils.reportWarning(e.stackTraceToString())
            null
        }
    }

    /**
     * Same read as getCookieToken but under the shared V1 key, so it works without a logged
     * account.
     */
    private fun getCookieTokenV1(): CookieToken? {
        val context = PorteInfo.applicationContext ?: return null

        val tokenStr =
            PreferenceUtils.getString(
                context,
                spName,
                PORTE_COOKIE_TOKEN_KEY_V1
            )

        return if (tokenStr == null) null
        else try {
            JsonHelper.fromJSON(CryptoUtils.decrypt(tokenStr), CookieToken::class.java)
        } catch (e: Exception) {
            PreferenceUtils.remove(context, spName, PORTE_COOKIE_TOKEN_KEY_V1)
            PorteLogUtils.reportWarning(e.stackTraceToString())
            null
        }
    }

    /**
     * Mirrors getCookieToken for the per-account LToken entry, including the need for a logged
     * account and the removal of unreadable entries.
     */
    private fun getLToken(): LToken? {
        val context = PorteInfo.applicationContext ?: return null
        val account = PorteAccountManager.getLoggedAccount() ?: return null
        val mid = account.mid

        val tokenStr =
            PreferenceUtils.getString(
                context,
                spName,
                mid + "_" + PORTE_LTOKEN_KEY
            )

        return if (tokenStr == null) null
        else try {
            JsonHelper.fromJSON(CryptoUtils.decrypt(tokenStr), LToken::class.java)
        } catch (e: Exception) {
            PreferenceUtils.remove(context, spName, mid + "_" + PORTE_LTOKEN_KEY)
            PorteLogUtils.reportWarning(e.stackTraceToString())
            null
        }
    }

    /**
     * Mirrors getCookieTokenV1 for the shared V1 LToken entry.
     */
    private fun getLTokenV1(): LToken? {
        val context = PorteInfo.applicationContext ?: return null

        val tokenStr = PreferenceUtils.getString(
            context,
            spName,
            PORTE_LTOKEN_KEY_V1
        )

        return if (tokenStr == null) null
        else try {
            JsonHelper.fromJSON(CryptoUtils.decrypt(tokenStr), LToken::class.java)
        } catch (e: Exception) {
            PreferenceUtils.remove(context, spName, PORTE_LTOKEN_KEY_V1)
            PorteLogUtils.reportWarning(e.stackTraceToString())
            null
        }
    }

    internal fun saveCookieToken(token: String, maxAge: Long) {
        val context = PorteInfo.applicationContext ?: return

        // mid may be null here; Kotlin string concatenation then writes the literal text "null" as
        // the key prefix.
        val account = PorteAccountManager.getLoggedAccount()
        val mid = account?.mid

        val cookieToken = CookieToken(
            token,
            maxAge,
            Date().time / 1000
        )

        try {
            // If encryption yields null, the method returns and nothing is stored, leaving any
            // earlier entry in place.
            val encryptString = CryptoUtils.encrypt(JsonHelper.toJSONString(cookieToken))
                ?: return
            PreferenceUtils.saveString(
                context,
                spName,
                mid + "_" + PORTE_COOKIE_TOKEN_KEY,
                encryptString
            )
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
    }

    internal fun saveCookieTokenV1(token: String, ageInfo: String?) {
        val context = PorteInfo.applicationContext ?: return

        // The lifetime comes from the header-like text rather than a number: "Max-Age=3600" gives
        // 3600, and null, empty or unparsable text gives two days.
        val realExpire = parseCookieToken(ageInfo)

        val cookieToken = CookieToken(token, realExpire, Date().time / 1000)

        try {
            val encryptString = CryptoUtils.encrypt(JsonHelper.toJSONString(cookieToken))
                ?: return
            PreferenceUtils.saveString(
                context,
                spName,
                PORTE_COOKIE_TOKEN_KEY_V1,
                encryptString
            )
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
    }

    /**
     * Same as saveCookieToken but writes the per-account LToken entry, with the same null-mid key
     * behaviour.
     */
    internal fun saveLToken(token: String, maxAge: Long) {
        val context = PorteInfo.applicationContext ?: return

        val account = PorteAccountManager.getLoggedAccount()
        val mid = account?.mid

        val lToken = LToken(
            token,
            maxAge,
            Date().time / 1000
        )

        try {
            val encryptString = CryptoUtils.encrypt(JsonHelper.toJSONString(lToken))
                ?: return
            PreferenceUtils.saveString(
                context,
                spName,
                mid + "_" + PORTE_LTOKEN_KEY,
                encryptString
            )
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
    }

    internal fun saveLTokenV1(token: String, ageInfo: String?) {
        val context = PorteInfo.applicationContext ?: return

        // The lifetime falls back to one year, not two days as for the V1 cookie token.
        val realExpire = parseLToken(ageInfo)

        val lToken = LToken(token, realExpire, Date().time / 1000)

        try {
            val encryptString = CryptoUtils.encrypt(JsonHelper.toJSONString(lToken))
                ?: return
            PreferenceUtils.saveString(
                context,
                spName,
                PORTE_LTOKEN_KEY_V1,
                encryptString
            )
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
    }

    /**
     * Returns the stored token string only while it is fresh. It returns null when nothing is
     * stored, when the token is empty, or when 80% of maxAge has elapsed.
     */
    internal fun obtainCookieToken(isV1Version: Boolean = false): String? {
        val cookieToken = if (isV1Version) getCookieTokenV1() else getCookieToken()
        if (cookieToken?.token.isNullOrEmpty()) return null

        try {
            val timeStamp = cookieToken?.timeStamp ?: 0
            val expire = cookieToken?.maxAge ?: 0
            // Example: maxAge 3600 gives a cutoff of 2880 s, so at 2881 s after saving the check
            // fails and null is returned. With maxAge 0, any elapsed second expires the token.
            if ((Date().time / 1000) - timeStamp > expire * 0.8) return null
            return cookieToken?.token
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Same freshness rule as obtainCookieToken, applied to the LToken.
     */
    internal fun obtainLToken(isV1Version: Boolean = false): String? {
        val lToken = if (isV1Version) getLTokenV1() else getLToken()
        if (lToken?.token.isNullOrEmpty()) return null

        try {
            val timeStamp = lToken?.timeStamp ?: 0
            val expire = lToken?.maxAge ?: 0
            if ((Date().time / 1000) - timeStamp > expire * 0.8) return null
            return lToken?.token
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Removes both per-account entries for the given mid and leaves the V1 entries and other
     * accounts untouched.
     */
    internal fun clearWebTokens(mid: String) {
        val context = PorteInfo.applicationContext ?: return
        try {
            PreferenceUtils.remove(context, spName, mid + "_" + PORTE_LTOKEN_KEY)
            PreferenceUtils.remove(context, spName, mid + "_" + PORTE_COOKIE_TOKEN_KEY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearWebTokensV1() {
        val context = PorteInfo.applicationContext ?: return
        try {
            // Because these keys equal the V1 key strings, these calls remove the shared V1
            // entries.
            PreferenceUtils.remove(context, spName, PORTE_LTOKEN_KEY)
            PreferenceUtils.remove(context, spName, PORTE_COOKIE_TOKEN_KEY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wipes the whole current preference file, covering every account and both layouts.
     */
    internal fun clearSharedPreferences(context: Context) {
        PreferenceUtils.clear(context, spName)
    }

    /**
     * Does nothing without a logged account. Otherwise it checks all four stored tokens against
     * the same 80% threshold used by the obtain methods.
     */
    fun maintainToken() {
        val account = PorteAccountManager.getLoggedAccount()
        if (account == null) {
            return
        }

        // All four reads happen before any LoginManager call, so each decision uses the values
        // stored at entry. Unreadable entries are already deleted by these reads.
        val cookieTokenObj = getCookieToken()
        val lTokenObj = getLToken()
        val cookieTokenV1Obj = getCookieTokenV1()
        val lTokenV1Obj = getLTokenV1()

        // Each token gets its own try block, so an exception for one does not skip the checks for
        // the others.
        try {
            if (cookieTokenObj != null) {
                val timeStamp = cookieTokenObj.timeStamp
                val expire = cookieTokenObj.maxAge
                val elapsed = (Date().time / 1000) - timeStamp

                // A missing token never triggers a call here; only a stored token whose age passed
                // 80% of maxAge does.
                if (elapsed > expire * 0.8) {
                    LoginManager.getCookieTokenBySToken(null)
                    PorteLogUtils.i("need get cookie token, ${elapsed} ${expire}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (lTokenObj != null) {
                val timeStamp = lTokenObj.timeStamp
                val expire = lTokenObj.maxAge
                val elapsed = (Date().time / 1000) - timeStamp

                if (elapsed > expire * 0.8) {
                    LoginManager.getLTokenBySToken(null)
                    PorteLogUtils.i("need get ltoken, ${elapsed} ${expire}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (cookieTokenV1Obj != null) {
                val timeStamp = cookieTokenV1Obj.timeStamp
                val expire = cookieTokenV1Obj.maxAge
                val elapsed = (Date().time / 1000) - timeStamp

                if (elapsed > expire * 0.8) {
                    LoginManager.getCookieTokenBySTokenV1(null)
                    PorteLogUtils.i(
                        "need get cookie token V1, ${elapsed} ${expire}"
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (lTokenV1Obj != null) {
                val timeStamp = lTokenV1Obj.timeStamp
                val expire = lTokenV1Obj.maxAge
                val elapsed = (Date().time / 1000) - timeStamp

                if (elapsed > expire * 0.8) {
                    LoginManager.getLTokenBySTokenV1(null)
                    PorteLogUtils.i("need get ltoken V1, ${elapsed} ${expire}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes only the per-account cookie token for the given mid.
     */
    internal fun cleanCookieToken(mid: String) {
        val context = PorteInfo.applicationContext ?: return
        try {
            PreferenceUtils.remove(context, spName, mid + "_" + PORTE_COOKIE_TOKEN_KEY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes only the shared V1 cookie token entry.
     */
    internal fun cleanCookieTokenV1() {
        val context = PorteInfo.applicationContext ?: return
        try {
            PreferenceUtils.remove(context, spName, PORTE_COOKIE_TOKEN_KEY_V1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes only the per-account LToken for the given mid.
     */
    internal fun cleanLToken(mid: String) {
        val context = PorteInfo.applicationContext ?: return
        try {
            PreferenceUtils.remove(context, spName, mid + "_" + PORTE_LTOKEN_KEY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes only the shared V1 LToken entry.
     */
    internal fun cleanLTokenV1() {
        val context = PorteInfo.applicationContext ?: return
        try {
            PreferenceUtils.remove(context, spName, PORTE_LTOKEN_KEY_V1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the seconds after "Max-Age=", two days when missing or unparsable.
     */
    private fun parseCookieToken(ageInfo: String?): Long {
        return try {

            if (ageInfo == null || ageInfo.isEmpty()) {
                // 60*60*24*2 = 172800 seconds.
                return 60 * 60 * 24 * 2
            }
            // If "Max-Age=" is absent, index is -1 and the substring starts at 7. That throws for
            // short text or leaves non-numeric text, and either way the catch supplies the
            // default.
            val index = ageInfo.indexOf("Max-Age=")
            // Everything after the marker must be a bare number, so "Max-Age=3600; Path=/" fails
            // toLong and falls back to the default.
            ageInfo.substring(index + 8).toLong()
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.message)
            60 * 60 * 24 * 2
        }
    }

    /**
     * Reads the seconds after "Max-Age=", one year when missing or unparsable.
     */
    private fun parseLToken(ageInfo: String?): Long {
        return try {

            if (ageInfo == null || ageInfo.isEmpty()) {
                // 365*24*60*60 = 31536000 seconds.
                return 365 * 24 * 60 * 60L
            }
            // Parsing works as in parseCookieToken: a missing marker or trailing text after the
            // number ends in the catch.
            val index = ageInfo.indexOf("Max-Age=")
            ageInfo.substring(index + 8).toLong()
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.message)
            // Parse failures are reported through reportWarning with only the exception message,
            // then the one-year default is used.
            365 * 24 * 60 * 60L
        }
    }

}
