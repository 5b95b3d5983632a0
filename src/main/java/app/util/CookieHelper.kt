/*
 * Pushes login tokens into the WebView CookieManager for two cookie domains. syncCookies reads
 * five strings from a private SharedPreferences file and buildCookieMap spreads them over seven
 * cookie names. formatCookie turns each entry into a "key=value;" string, which is set on both
 * domains; clearCookies runs the same loop with blank values. setCookieToken writes one cookie on
 * a single domain.
 */
package app.util

import android.content.Context
import android.text.TextUtils
import android.webkit.CookieManager
import app.log.SoraLog
import java.util.HashMap

object CookieHelper {

    fun clearCookies() {
        val cookieManager = CookieManager.getInstance()
        // Reuses the seven keys that syncCookies writes, but every value is blank.
        val cookieMap = buildCookieMap("", "", "", "", "")
        val iterator: Iterator<Map.Entry<String, String>> = cookieMap.entries.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val value = formatCookie(next.key, next.value)
            cookieManager.setCookie(".atelier.example", value)
            cookieManager.setCookie(".studio.example", value)
        }
    }


    fun syncCookies(context: Context): Boolean {
        val cookieManager = CookieManager.getInstance()
        val loginMsp = context.getSharedPreferences("mihoyo_login", Context.MODE_PRIVATE)
        val ltoken = loginMsp.getString("login_ltoken", "");
        val stoken = loginMsp.getString("login_stoken", "");
        val accountId = loginMsp.getString("account_uid", "");
        val cookieToken = loginMsp.getString("sp_cookie_token", "");
        val loginTicket = loginMsp.getString("login_ticket", "");
        val cookieMap = buildCookieMap(stoken!!, ltoken!!, accountId!!, cookieToken!!, loginTicket!!)
        val iterator: Iterator<Map.Entry<String, String>> = cookieMap.entries.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val value = formatCookie(next.key, next.value)
            cookieManager.setCookie(".atelier.example", value)
            cookieManager.setCookie(".studio.example", value)
        }
        // Reads back only the .studio.example domain, so the result reflects that domain and not
        // the .atelier.example writes.
        val newCookie = cookieManager.getCookie(".studio.example")
        SoraLog.verbose("kkkkkkkk", "syncCookie newCookie length:${newCookie?.length ?: 0}")
        return !newCookie.isNullOrEmpty()
    }

    fun buildCookieMap(
        stoken: String,
        ltoken: String,
        accountId: String,
        cookieToken: String,
        loginTicket: String
    ): Map<String, String> {
        // The HashMap means callers iterate entries in hash order, not insertion order.
        val map: MutableMap<String, String> = HashMap()
        map["stoken"] = stoken
        map["ltoken"] = ltoken
        // The one account id is written under three names: ltuid, stuid and account_id.
        map["ltuid"] = accountId
        map["stuid"] = accountId
        map["account_id"] = accountId
        map["cookie_token"] = cookieToken
        map["login_ticket"] = loginTicket
        SoraLog.verbose("web", "cookie --> ltuid:$accountId account_id:$accountId")
        return map
    }


    /**
     * Example: formatCookie("ltoken", "abc") gives "ltoken=abc;", one cookie per setCookie call.
     */
    fun formatCookie(key: String, value: String): String {
        return "$key=$value;"
    }

    fun setCookieToken(cookieToken: String) {
        val cookie = formatCookie("cookie_token", cookieToken)
        val cookieManager = CookieManager.getInstance()
        // Unlike syncCookies, this cookie goes only to the .studio.example domain.
        cookieManager.setCookie(".studio.example", cookie)
        val newCookie = cookieManager.getCookie(".studio.example")
        SoraLog.verbose("kkkkkkkk", "syncCookie newCookie length:${newCookie?.length ?: 0}")
    }

    interface Callback2 {
        fun onResult(result: String)
    }


    fun isHttpUrl(url: String?): Boolean {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        url?.run {
            return startsWith("http://") || startsWith("https://")
        }
        return false
    }

}
