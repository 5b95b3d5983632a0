/*
 * Keeps one table of translated texts for the current region language and serves it by key through
 * getString. setLanguage shows cached or bundled texts at once and also asks the server for a
 * version number. When that number differs from the one stored locally, languageUpdate downloads
 * the full table, writes the data file and then the version file, and passes the new table to the
 * caller again. Cached files are per-language JSON files under a data or version directory whose
 * name also depends on the overseas and dev settings. init must run before getString can reload an
 * empty table.
 */
package com.landaren.combo.language

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.torvinor.support.base.H
import com.torvinor.support.base.VersionEntity
import com.torvinor.support.constants.KibanaAlarmCode
import com.google.gson.JsonObject
import com.landaRen.support.utils.FontNameUtils
import com.landaRen.support.utils.GsonUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PathUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.net.CommonCallback
import com.landaren.combo.net.NetClient
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

@SuppressLint("StaticFieldLeak")
internal object MultiRegionManager {

    /**
     * Application context set by init. getString's reload reads it, so init must come before any
     * getString call that finds the table empty.
     */
    private lateinit var context: Context
    /**
     * Active key-to-text table. Only checkLanguage replaces it, and getString reads it.
     */
    private var s: Map<String, String> = mutableMapOf()
    /**
     * Normalized language name set by setLanguage. getString reuses it when it has to reload from
     * the cache.
     */
    var language: String = ""

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * The update callback can run twice: once right away with cached or bundled texts, and again
     * after a newer table has been downloaded.
     */
    fun setLanguage(context: Context, lang: String, update: (String, Map<String, String>?) -> Unit) {
        if(TextUtils.isEmpty(lang)) {
            LogUtils.e("set language but the param is null!")
            return
        }
        language = FontNameUtils.getNewLangName(lang)
        val sPath = getSPath(context, language)
        NetClient.Builder().build(false).url(ConfigCenter.currentConfig().url("ipRegionLangVersion")).enqueue(object : CommonCallback<VersionEntity>() {
            override fun onFailure(t: Throwable) {
                LogUtils.e("set ip language failed")
            }

            override fun onResponse(response: VersionEntity?) {
                response ?: return
                // Matching versions mean the cached file is current, so nothing is downloaded.
                // getSVersion reports 0 when nothing is stored.
                if(response.version == getSVersion(context, language)) {
                    return
                }
                languageUpdate(context, language, response.version, sPath, update)
            }
        })
        // Runs right after enqueue without waiting for the network. An empty cache result makes
        // checkLanguage load the bundled assets instead.
        val map = parseS(context, sPath, "")
        update.invoke(language, checkLanguage(context, map, language))
    }

    /**
     * Reloads the table from the cached file for lang, or for defaultLang when lang is empty. The
     * result is kept only in s, and nothing is returned.
     */
    private fun setLanguageByCache(lang: String?, defaultLang: String? = "") {
        if(lang.isNullOrEmpty() && defaultLang.isNullOrEmpty()) {
            LogUtils.e("set language by cache but the param is null!")
            return
        }
        val language = if (lang.isNullOrEmpty()) defaultLang else lang
        val context = this.context
        val sPath = getSPath(context, language!!)
        val map = parseS(context, sPath, "")
        checkLanguage(context, map, language, defaultLang)
    }

    // An empty cached map falls back to the bundled asset for lang, then for defaultLang
    private fun checkLanguage(context: Context, s: Map<String, String>?, lang: String, defaultLang: String?): Map<String, String>? {
        if(s.isNullOrEmpty()) {
            val data = parseS(context, "", "sdk/r/$lang.json")
            if(data.isNullOrEmpty()) {
                this.s = parseS(context, "", "sdk/r/$defaultLang.json") ?: mutableMapOf()
            } else {
                this.s = data.toMutableMap();
            }
            return s;
        }
        this.s = s
        return s
    }

    /**
     * When s is empty, tries the bundled asset for lang, then the bundled zh-cn asset, then an
     * empty map. It returns whichever became the active table.
     */
    private fun checkLanguage(context: Context, s: Map<String, String>?, lang: String): Map<String, String>? {
        if(s.isNullOrEmpty()) {
            val data = parseS(context, "", "sdk/r/$lang.json")
            if(data.isNullOrEmpty()) {
                this.s = parseS(context, "", "sdk/r/" + "zh-cn" + ".json") ?: mutableMapOf()
            } else {
                this.s = data.toMutableMap();
            }
            return this.s;
        }
        this.s = s
        return s
    }

    private fun languageUpdate(context: Context, lang: String, version: Int, dataPath: String, update: (String, Map<String, String>?) -> Unit) {
        val url = StringUtils.safeFormat(ConfigCenter.currentConfig().url("ipRegionLangDownload"), lang)
        NetClient.Builder().build(false).url(url).enqueue(object : CommonCallback<JsonObject>() {

            override fun onResponse(response: JsonObject?) {
                if (response == null) {
                    return
                }
                val data = response.toString()
                if (TextUtils.isEmpty(data)) {
                    return
                }
                // The version file is written only after the data file was fully written.
                val formatData = com.torvinor.support.base.Tools.unicodeToCn(data)
                saveSData(formatData, dataPath)
                // Comparing the length on disk with the byte count catches a failed or partial
                // write, because saveSData only prints its errors. Without the version file, the
                // next setLanguage downloads again.
                if (File(dataPath).length() == formatData.toByteArray().size.toLong()) {
                    saveVersion(context, lang, version)
                }
                // Parsed from the in-memory string, so the caller gets the new table even if
                // saving failed.
                val map = GsonUtils.toMaps<String>(formatData)
                update.invoke(lang, checkLanguage(context, map, lang))
            }

            override fun onFailure(t: Throwable) {
                LogUtils.e("region translate update failed")
            }
        })
    }

    /**
     * When no file exists at path, the asset at defaultAssetsPath is read instead. Both pass
     * through Tools.unicodeToCn before parsing. A null context gives null and an IOException gives
     * an empty map, and either one makes checkLanguage fall back to the assets.
     */
    private fun parseS(context: Context?, path: String, defaultAssetsPath: String?): Map<String, String>? {
        if (context == null) {
            return null
        }
        try {
            val file = File(path)
            return if (!file.exists()) {
                GsonUtils.toMaps(com.torvinor.support.base.Tools.unicodeToCn(Tools.readByIs(context.assets.open(defaultAssetsPath!!))))
            } else GsonUtils.toMaps(com.torvinor.support.base.Tools.unicodeToCn(Tools.readByIs(FileInputStream(file))))
        } catch (ex: IOException) {
            LogUtils.w("load resource failed", ex)
        }
        return HashMap()
    }

    /**
     * Overwrites the whole file at path, creating any missing parent directories first. Failures
     * are printed, not thrown.
     */
    private fun saveSData(data: String, path: String) {
        LogUtils.d("save data :$data")
        var out: OutputStream? = null
        try {
            val file = File(path)
            if (file.parentFile?.exists() == false) {
                file.parentFile?.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            out = FileOutputStream(file)
            out.write(data.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Writes the version as VersionEntity JSON to version_<lang>.json, which is the file
     * getSVersion reads back.
     */
    private fun saveVersion(context: Context, lang: String, version: Int) {
        val versionEntity = VersionEntity(version)
        val json = JSONHelper.toJSONString(versionEntity)
        val path = getDataFilePath(context, "version") + "version_$lang.json"
        var out: OutputStream? = null
        try {
            val file = File(path)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            out = FileOutputStream(file)
            out.write(json.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun getSPath(context: Context, lang: String): String {
        return getDataFilePath(context, "data") + "$lang.json"
    }

    /**
     * Example: path "version" on an overseas, non-dev config gives a directory ending in
     * /r/version/r_os/. The trailing separator lets callers append a file name directly.
     */
    private fun getDataFilePath(context: Context, path: String): String {
        var filePath = "${PathUtils.getDataFilePath(context)}mihoyo_sdk/r/$path/r"
        if (ConfigCenter.currentConfig().isOversea()) {
            filePath += "_os"
        }
        if (H.isDev()) {
            filePath += "_dev"
        }
        return filePath + File.separator
    }

    /**
     * Returns 0 when the file is missing, unreadable or parses to null.
     */
    private fun getSVersion(context: Context, lang: String): Int {
        val path = getDataFilePath(context, "version") + "version_$lang.json"
        val file = File(path)
        if (!file.exists()) {
            return 0
        }
        try {
            val json: String = Tools.readByIs(FileInputStream(file))
            val entity = GsonUtils.toBean(json, VersionEntity::class.java) ?: return 0
            return entity.version
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return 0
    }

    /**
     * An empty table triggers a reload from the cache, with en-us as the default for overseas
     * configs and zh-cn otherwise. A key that is still missing raises an alarm carrying the key
     * and yields an empty string.
     */
    fun getString(key: String): String {
        if (s.isEmpty()) {
            setLanguageByCache(language, if (ConfigCenter.currentConfig().isOversea()) "en-us" else "zh-cn")
        }
        return s[key] ?: run {
            H5LogProxy.alarm(KibanaAlarmCode.CODE_CUSTOM_LOST_MULTI_LANGUAGE.code, "lost ip region multi language", mapOf("region" to key))
            ""
        }
    }
}
