/*
 * Helpers for the notice module that read role and server fields from the account channel, keep
 * the announce URL and a per-day string set in preferences, and rewrite URL queries.
 * appendCommonQuery gathers environment parameters into a fresh map and hands a copy to
 * replaceOrAddQuery, which merges them into the url. updateTodaySet and getTodaySet both key their
 * stored data by today's date through dataFormat, so a set saved on an earlier day reads back
 * empty.
 */
package com.torvinor.module.notice.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.utilities.LogRetentionHelper
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

object NoticeUtils {
    const val ANNOUNCE_URL = "announce_url"

    /**
     * Both updateTodaySet and getTodaySet format the current date with this, so the saved key and
     * the looked-up key match only within the same day.
     */
    @SuppressLint("SimpleDateFormat")
    @JvmField
    val dataFormat = SimpleDateFormat("yyyyMMdd")

    fun getRegion(): String {
        return ComboInternal.accountChannelInternal().getServerId()

    }

    fun getUid(): String {
        return ComboInternal.accountChannelInternal().getRoleId()
    }

    fun getLevel(): String {
        return ComboInternal.accountChannelInternal().getRoleLevel()
    }

    /**
     * The !! operator throws NullPointerException for a null context, even though the parameter is
     * nullable.
     */
    fun getAnnounceUrl(context: Context?): String? {
        return PreferenceTools.getString(context!!, ANNOUNCE_URL)
    }

    fun saveAnnounceUrl(context: Context?, url: String?) {
        PreferenceTools.saveString(context!!, ANNOUNCE_URL, url)
    }

    /**
     * Adds a fixed suffix only when clientType is 27 or 28; every other type keeps the plain
     * package name.
     */
    fun getPackageName(): String {
        var packageName = ComboApplication.getContext().applicationInfo.packageName
        when (SDKInfo.clientType) {
            27 -> packageName += ".douyinios"
            28 -> packageName += ".douyinandroid"
            else -> {
            }
        }
        return packageName
    }

    fun showToast(key: String) {
        ToastUtils.show(getString(key))
    }

    fun getString(key: String): String {
        return MultiLangManager.getString(key)
    }

    /**
     * 为url追加公共环境参数
     */
    fun appendCommonQuery(uri: String?): String? {
        // Values here win over same-named keys already in the url, unless they are empty.
        val param = mutableMapOf<String, String>()
        param["region"] = getRegion()
        param["bundle_id"] = getPackageName()
        param["platform"] = "android"
        val channelId = SDKInfo.channelId.toString()
        param["channel_id"] = channelId
        if (ConfigCenter.currentConfig().isOversea()) {
            val lrsag = LogRetentionHelper.lrsag.code.toString()
            param["lrsag"] = lrsag
            // An empty country becomes null, so no country key is added.
            val country = getAccountCountry()?.ifEmpty { null }
            if (country != null) {
                param["country"] = country
            }
        }
        return replaceOrAddQuery(uri, param.toMutableMap())
    }

    /**
     * 获取账号国家
     */
    fun getAccountCountry(): String? {
        var country: String? = null
        try {
            // Missing login data or malformed JSON leaves country null; optString yields an empty
            // string when the key is absent.
            val data = ComboInternal.accountChannelInternal().getLoginData()?.data
            if (!data.isNullOrEmpty()) {
                val jsonObject = JSONObject(data)
                country = jsonObject.optString("country")
            }
        } catch (e: Throwable) {
        }
        return country
    }


    /**
     * Mutates params: keys found in the url are removed from the caller's map, which is why
     * appendCommonQuery passes a copy.
     */
    fun replaceOrAddQuery(uri: String?, params: MutableMap<String, String>?): String? {
        if (TextUtils.isEmpty(uri)) {
            return ""
        }
        val parse = Uri.parse(uri)
        // queryParameterNames is a set, so a key repeated in the url is written back once, with
        // its first value.
        val uriBuilder = parse.buildUpon().clearQuery() // 清除所有查询参数

        //若url已有参数，则通过key对应的参数值来确定最终输出的参数内容
        parse.queryParameterNames.forEach { key ->
            val params = params?.takeIf { it.containsKey(key) }
            val value = when {
                //用参数map里的值，并在map里移除该key
                params != null -> params[key].takeIf { !TextUtils.isEmpty(it) }
                    ?: parse.getQueryParameter(key)
                //用原url参数里的值
                else -> parse.getQueryParameter(key)
            }
            // Removing the key stops the final loop from appending it a second time.
            params?.remove(key)
            uriBuilder.appendQueryParameter(key, value)
        }

        //遍历参数map，最后再往url里加入原url中没有的key值
        params?.forEach {
            // Empty values are never added as new keys. For example, "a?x=1&region=old" with
            // region=cn and platform=android gives "a?x=1&region=cn&platform=android".
            if (!TextUtils.isEmpty(it.value)) {
                uriBuilder.appendQueryParameter(it.key, it.value)
            }
        }

        // 构建新的URI字符串
        return uriBuilder.build().toString()
    }



    /**
     * Returns an empty string for empty or unparsable input, and null when the key is absent.
     */
    fun getUriQuery(uri: String?, key: String?): String? {
        if (TextUtils.isEmpty(uri)) {
            return ""
        }
        val parse1: Uri = try {
            Uri.parse(uri)
        } catch (e: Throwable) {
            ComboLog.e("""NoticeUtils getUriQuery error: $e""")
            return ""
        }
        return parse1.getQueryParameter(key)
    }

    fun getPicShowValue(id: Int): String {
        // For role r1, server s2 and id 5 this gives r1_s2_5.
        return ComboInternal.accountChannelInternal().getRoleId() + "_" + ComboInternal.accountChannelInternal().getServerId() + "_" + id
    }

    fun removeLastChar(url: String?): String? {
        var str = url
        if (str != null) {
            // Only one trailing question mark is dropped: a?? becomes a?.
            if (str.endsWith("?")) str = str.substring(0, str.length - 1)
        }
        return str
    }

    fun updateTodaySet(context: Context, data: Set<String>) {
        val today = dataFormat.format(Date())
        val map: MutableMap<String, Set<String>?> = mutableMapOf()
        map[today] = data
        // The saved map holds only today's key, so each call replaces data stored for earlier
        // days.
        PreferenceTools.saveString(
            context,
            "combo_sdk_pic_notice_no_interruptions",
            "no_interruptions",
            GsonUtils.toString(map)
        )
    }

    fun getTodaySet(context: Context): MutableSet<String> {
        val today = dataFormat.format(Date())
        val storedJson = PreferenceTools.getString(context, "combo_sdk_pic_notice_no_interruptions", "no_interruptions")
        val map: Map<String, List<String>?>? = GsonUtils.toMaps(storedJson)
        if (map.isNullOrEmpty()) return mutableSetOf()
        // No stored map or no entry for today gives a new empty set.
        return map[today]?.toMutableSet() ?: mutableSetOf()
    }
}
