/*
 * Loads, caches and serves translated string tables for each language code, with lookups answered
 * from the shared map s. setLanguage answers at once from the on-disk copy or a fallback, then
 * asks the server for the language version. When that version differs from the cached one,
 * languageUpdate downloads the table, writes the version and data files, and calls the update
 * callback a second time. checkLanguage chooses between a loaded map, the bundled asset for the
 * language and a fallback asset, and stores its choice in s. init must run before getString or
 * getStringOrDefault, because they read the lateinit context whenever s is empty.
 */
package com.landaren.combo.language

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.torvinor.support.base.H
import com.torvinor.support.base.VersionEntity
import com.google.gson.JsonObject
import com.landaRen.support.utils.GsonUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PathUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.CommonCallback
import com.landaren.combo.net.NetClient
import com.landaren.combo.utils.JSONHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@SuppressLint("StaticFieldLeak")
object MultiLangManager {

    /**
     * Reading this before init has run throws UninitializedPropertyAccessException, which can
     * happen through getString when s is still empty.
     */
    lateinit var context: Context

    //cn,en,ja,ko,th,vi,zh-tw,id,pt,es,fr,de,it,ru,tr
    private val supportLanguages = arrayOf("zh-cn", "zh-tw",
        "en", "fr", "de", "es", "pt", "ru",
        "ja", "ko", "th", "vi",  "id",
        "it", "tr")

    /**
     * Holds the active translation table. checkLanguage replaces the whole map rather than editing
     * it, and getString and getStringOrDefault read from it.
     */
    var s: Map<String, String> = LinkedHashMap()


    const val HTTP_BUSY_429 = "status_code_429"
    const val HTTP_TIME_OUT = "http_time_out"
    const val HTTP_BUSY_4xx = "status_code_4xx"
    const val HTTP_BUSY_5xx = "status_code_5xx"
    const val HTTP_NO_CONNECTED = "network_no_connection"
    const val HTTP_UNKNOWN_HOST = "http_unknow_host"
    const val HTTP_LOADING = "phone_message_request"

    /**
     * Returns the array itself, not a copy, so a caller that writes into it changes the list kept
     * here.
     */
    fun getSupportLanguages(): Array<String> {
        return supportLanguages
    }

    fun init(context: Context) {
        // Only the application context is kept, so this object does not hold on to the caller's
        // Activity or other short-lived context.
        this.context = context.applicationContext
    }

    fun setLanguage(context: Context, lang: String, downloadFont: Boolean = true,
        update: (lang: String, translations: Map<String, String>?) -> Unit) {
        // The timer is shared by every request, so calls to setLanguage that overlap add their
        // times into the same total.
        netSpendTime = 0
        if (TextUtils.isEmpty(lang)){
            LogUtils.e("set language but the param is null!")
            return
        }

        // The action started here is ended in each callback path, with FAILURE when no usable data
        // arrives.
        ComboInternal.performanceModule()?.onActionStart("SET_LANGUAGE", "NET")
        val filePath = getSPath(context, lang)
        var start = System.currentTimeMillis()
        NetClient.Builder().build(false).url(
            ConfigCenter.currentConfig().url("languageVersionAndroid")
        ).enqueue(object : CommonCallback<VersionEntity>() {
            override fun onFailure(throwable: Throwable) {
                ComboInternal.performanceModule()?.onActionEnd("SET_LANGUAGE", "FAILURE", netSpendTime)
                LogUtils.e("setLanguage failed")
            }

            override fun onResponse(versionEntity: VersionEntity?) {
                netSpendTime += (System.currentTimeMillis() - start)
                if (versionEntity == null) {
                    ComboInternal.performanceModule()?.onActionEnd("SET_LANGUAGE", "FAILURE", netSpendTime)
                    return
                }
                // getSVersion gives 0 when nothing readable is cached, so a server version of 0
                // counts as up to date and any other value starts a download.
                if (versionEntity.version == getSVersion(context, lang)) {
                    ComboInternal.performanceModule()?.onActionEnd("SET_LANGUAGE", waitTime = netSpendTime)
                    return
                }
                languageUpdate(context, lang, versionEntity.version, filePath, update)
            }
        })
        // This runs without waiting for the version request, so update is first called with the
        // cached table. If a newer version is then downloaded, update is called a second time.
        val maps = parseS(context, filePath, "")
        update.invoke(lang, checkLanguage(context, maps, lang))
        if(downloadFont) {
            ComboFontManager.downloadFont(context, SDKInfo.envInfo.appId.toString())
        }
    }

    var latestDownloadLang = ""
    var netSpendTime: Long = 0

    private fun languageUpdate(
        context: Context,
        lang: String,
        newVersion: Int,
        dataPath: String,
        update: (lang: String, translations: Map<String, String>?) -> Unit
    ) {
        val url =
            StringUtils.safeFormat(ConfigCenter.currentConfig().url("languageDownloadAndroid"), lang)
        // Recording the latest language lets a slow reply for an earlier request be dropped after
        // the user has switched languages.
        latestDownloadLang = lang
        var start = System.currentTimeMillis()
        val request = NetClient.Builder().build(false)
        request.url(url).enqueue(object : CommonCallback<JsonObject>() {
            override fun onFailure(throwable: Throwable) {
                ComboInternal.performanceModule()?.onActionEnd("SET_LANGUAGE", "FAILURE", netSpendTime)
                LogUtils.e("languageUpdate failed")
            }

            override fun onResponse(o: JsonObject?) {
                // Replies for a stale language return before the timer is updated and without
                // ending the performance action.
                if (lang != latestDownloadLang) {
                    LogUtils.w("lang different when response")
                    return
                }
                netSpendTime += (System.currentTimeMillis() - start)
                if (o == null) {
                    ComboInternal.performanceModule()?.onActionEnd("SET_LANGUAGE", "FAILURE", netSpendTime)
                    return
                }
                val jsonStr = o.toString()
                if (TextUtils.isEmpty(jsonStr)) {
                    ComboInternal.performanceModule()?.onActionEnd("SET_LANGUAGE", "FAILURE", netSpendTime)
                    return
                }
                // The version is written before the data. If saveSData later hits an IOException,
                // the new version is on disk while the data file is not updated.
                saveVersion(context, lang, newVersion)
                val jsonData = com.torvinor.support.base.Tools.unicodeToCn(jsonStr)
                saveSData(jsonData, dataPath)
                val lanMap = GsonUtils.toMaps<String>(jsonData)
                // An empty parsed map still goes through checkLanguage, which then falls back to
                // the bundled assets.
                update(lang, checkLanguage(context, lanMap, lang))
                ComboInternal.performanceModule()?.onActionEnd("SET_LANGUAGE", waitTime = netSpendTime)
            }
        })
    }

    // Falls back to the bundled zh-cn strings when neither the given map nor the bundled language file has entries
    private fun checkLanguage(
        context: Context,
        lanMap: Map<String, String>?,
        requestLan: String
    ): Map<String, String>? {
        // Order of choice: the given map, then the bundled asset for requestLan, then the bundled
        // zh-cn asset, then an empty map. Passing an empty path makes parseS read from the assets.
        if (null == lanMap || lanMap.isEmpty()) {
            val defMap = parseS(context, "", "sdk/s/$requestLan.json")
            if (null == defMap || defMap.isEmpty()) {
                val defZhMap = parseS(context, "", "sdk/s/zh-cn.json")
                if (null == defZhMap) {
                    s = LinkedHashMap()
                } else {
                    s = defZhMap
                }
            } else {
                s = defMap.toMap()
            }
        } else {
            s = lanMap
        }
        return s
    }

    /**
     * Chooses in the same order as the three-argument version but falls back to the asset named by
     * defLanguage. It returns the original lanMap rather than s, so the selected table is only
     * reachable through s.
     */
    private fun checkLanguage(
        context: Context,
        lanMap: Map<String, String>?,
        requestLan: String,
        defLanguage: String
    ): Map<String, String>? {
        if (null == lanMap || lanMap.isEmpty()) {
            val defMap = parseS(context, "", "sdk/s/$requestLan.json")
            if (null == defMap || defMap.isEmpty()) {
                val defZhMap = parseS(context, "", "sdk/s/${defLanguage}.json")
                // When defLanguage is empty this looks for the asset at sdk/s/.json.
                if (null == defZhMap) {
                    s = LinkedHashMap()
                } else {
                    s = defZhMap
                }
            } else {
                s = defMap.toMap()
            }
        } else {
            s = lanMap
        }
        return lanMap
    }

    /**
     * Returns 0 when the file is missing, when the parse gives null, or when reading throws an
     * IOException.
     */
    private fun getSVersion(context: Context, lang: String): Int {
        val filename = "version_v2_$lang.json"
        val dataFilePath = getDataFilePath(context, "version") + filename
        val file = File(dataFilePath)
        if (!file.exists()) {
            return 0
        }
        try {
            val data = Tools.readByIs(file.inputStream())
            val entity = GsonUtils.toBean(data, VersionEntity::class.java) ?: return 0
            return entity.version
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Each call overwrites the whole file with the JSON form of a VersionEntity that holds only
     * this version.
     */
    private fun saveVersion(context: Context, lang: String, version: Int) {
        val entity = VersionEntity(version)
        val data = JSONHelper.toJSONString(entity)
        val filename = "version_${lang}.json"
        val dataFilePath = getDataFilePath(context, "version") + filename
        try {
            val file = File(dataFilePath)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            FileOutputStream(file).use { fos -> fos.write(data.toByteArray()) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * For example, lang "en" gives the data folder from getDataFilePath followed by en.json.
     */
    private fun getSPath(context: Context, lang: String): String {
        val filename = "$lang.json"
        return getDataFilePath(context, "data") + filename
    }

    /**
     * Builds the folder name from suffixes. With name "version" on an oversea config in dev, it
     * ends in mihoyo_sdk/s/version/s_os_dev/, so each environment keeps separate files.
     */
    private fun getDataFilePath(context: Context, name: String): String {
        var path = PathUtils.getDataFilePath(context) + "mihoyo_sdk/s/$name/s"
        if (ConfigCenter.currentConfig().isOversea()) {
            path += "_os"
        }
        if (H.isDev()) {
            path += "_dev"
        }
        return path + File.separator
    }

    /**
     * Creates any missing parent folders and then replaces the file contents entirely. An
     * IOException is only printed, so the caller does not learn that the write failed.
     */
    private fun saveSData(data: String, path: String) {
        try {
            LogUtils.d("save data :$data")
            val file = File(path)
            val parentDir = file.parentFile
            if (null != parentDir && !parentDir.exists()) {
                parentDir.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            FileOutputStream(file).use { fos -> fos.write(data.toByteArray()) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * An empty lang falls back to defLanguage, and if both are empty the method returns without
     * touching s.
     */
    private fun setLanguageByCache(lang: String, defLanguage: String = "") {
        if (TextUtils.isEmpty(lang)&& TextUtils.isEmpty(defLanguage)) {
            LogUtils.e("set language by cache but the param is null!")
            return
        }
        val curLang = if(TextUtils.isEmpty(lang)){
        defLanguage
        }else{
        lang
        }

        val path = getSPath(context, curLang)

        val maps = parseS(context, path, "")
        // The result is ignored, because checkLanguage has already stored the chosen table in s.
        checkLanguage(context, maps, curLang, defLanguage)
    }

    /**
     * Returns null only when context is null, and an empty HashMap when reading throws an
     * IOException. Otherwise it reads the file at path if it exists, or else the asset at
     * defaultAssetsPath, runs the text through unicodeToCn and parses it into a map.
     */
    private fun parseS(context: Context?, path: String, defaultAssetsPath: String): Map<String, String>? {
        context?:return null
        try {
            val file = File(path)
            return if (!file.exists()) {
                val string = Tools.readByIs(context.assets.open(defaultAssetsPath))
                GsonUtils.toMaps(com.torvinor.support.base.Tools.unicodeToCn(string))
            } else {
                val string = Tools.readByIs(file.inputStream())
                GsonUtils.toMaps(com.torvinor.support.base.Tools.unicodeToCn(string))
            }
        } catch (e: IOException) {
            LogUtils.w("load resource failed", e)
        }
        return HashMap()
    }

    fun getString(key: String): String {
        // Loading is lazy: an oversea config picks en and any other config picks zh-cn. If every
        // source gives an empty table, s stays empty and each later call tries the load again.
        if (s.isEmpty()) {
            setLanguageByCache(if (ConfigCenter.currentConfig().isOversea()) "en" else "zh-cn")
        }
        // A missing key returns the key itself, for example getString("abc") gives "abc" when abc
        // has no entry.
        return s[key]?.run {
            this
        } ?: key
    }

    /**
     * Loads lazily in the same way as getString, but a missing key yields defaultVal, which may be
     * null.
     */
    fun getStringOrDefault(key: String, defaultVal: String?): String? {
        if (s.isEmpty()) {
            setLanguageByCache(if (ConfigCenter.currentConfig().isOversea()) "en" else "zh-cn")
        }
        return s[key]?.run {
            this
        } ?: defaultVal
    }
}
