/*
 * Serves translated strings for one language from a key-to-text map, and can refresh that map from
 * a server. `initialize` must run first. It stores the paths and URLs, clears both caches, picks
 * the archive directory or the bundled assets as the source, reads the cached version, loads the
 * strings and starts an async version check. `getString` tries archive strings, then asset
 * strings, then the caller's default. When the server version differs, a second async request
 * downloads the full map, swaps it into `sdcardStrings` on an OkHttp callback thread, and rewrites
 * the archive language and version files.
 */
package com.landaren.framework.sora.multilanguage.runtime

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import language.LanguageConstants
import app.log.SoraLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type

@SuppressLint("StaticFieldLeak")
class StringManager {

    /**
     * `SDCARD` means the files in `archiveDir`; `ASSET` means the files bundled in the app's
     * assets.
     */
    private enum class Source {
        SDCARD,
        ASSET
    }

    /**
     * If `getString` needs assets before `initialize` runs, reading this throws, and `getString`
     * catches that and returns the default.
     */
    private lateinit var context: Context
    private var assetFilePrefix = ""
    private var languageCode = ""
    private var appVersion = ""
    private var languageUrl = ""
    private var versionUrl = ""
    private var archiveDir = ""
    private val httpClient = OkHttpClient()
    /**
     * Type token for `Map<String, String>`, used to parse both the version file and the language
     * file.
     */
    private val mapType: Type = TypeToken.getParameterized(Map::class.java, String::class.java, String::class.java).type
    /**
     * Replaced whole from a network callback thread while other threads read it. The volatile
     * reference makes the new map visible to those readers.
     */
    @Volatile
    private var sdcardStrings: Map<String, String> = emptyMap()
    /**
     * Filled either by `initialize` or lazily by `getString` on its first fallback to assets.
     */
    private var assetStrings: Map<String, String> = emptyMap()
    private var updateEnabled = false

    /**
     * 初始化并校验语言资源
     */
    fun initialize(
        context: Context,
        assetFilePrefix: String,
        languageCode: String,
        appVersion: String,
        languageUrl: String,
        versionUrl: String,
        archiveDir: String,
        enableUpdate: Boolean
    ) {
        this.context = context
        this.assetFilePrefix = assetFilePrefix
        this.languageCode = languageCode
        this.appVersion = appVersion
        this.languageUrl = languageUrl
        this.versionUrl = versionUrl
        this.archiveDir = archiveDir
        updateEnabled = enableUpdate
        // Clearing both caches keeps a repeated `initialize` with another `languageCode` from
        // serving the previous language.
        sdcardStrings = emptyMap()
        assetStrings = emptyMap()
        // With updates off, the archive is never read and no network request is made.
        if (!updateEnabled) {
            SoraLog.info("不允许更新，直接从asset获取${languageCode}对应资源")
            loadStrings(Source.ASSET)
            return
        }
        val source = detectSource()
        SoraLog.info("找到${languageCode}对应资源，来源：${source}")
        // 读取当前资源文件，获取端上缓存的语言资源版本号
        val localVersion = readLocalVersion(source)
        // With no version entry, nothing is loaded here; `getString` later reads the assets lazily
        // on its first miss.
        if (localVersion.isEmpty()) {
            SoraLog.debug("未找到${languageCode}语言版本，不支持当前语言")
            return
        }
        SoraLog.info("${languageCode}本地资源版本：$localVersion")
        loadStrings(source)
        SoraLog.info("${languageCode}资源加载成功")
        // The local version must match the server's "appVersion|version" string exactly to skip a
        // download. For example, `appVersion` "2.1" with server version 7 gives "2.1|7".
        tryUpdateCurrentLanguage(localVersion)
    }

    /**
     * 读取当前翻译文案
     */
    fun getString(key: String, defString: String): String {
        return try {
            // Archive strings win. An empty asset map triggers another asset read, including one
            // whose file parsed to nothing, so that read repeats on every call that misses.
            sdcardStrings[key]
                ?: run {
                    if (assetStrings.isEmpty()) {
                        loadStrings(Source.ASSET)
                    }
                    assetStrings[key]
                }
                ?: defString
        } catch (e: Exception) {
            defString
        }
    }

    private fun detectSource(): Source {
        // Both archive files must exist; if either is missing, the whole lookup falls back to the
        // assets.
        val archiveResource = languageFile(archiveDir, languageCode).exists()
            && versionFile(archiveDir).exists()
        return if (archiveResource) {
            Source.SDCARD
        } else {
            Source.ASSET
        }
    }

    /**
     * Returns "" when the file is missing or unparsable, when the JSON is null, or when it has no
     * entry for `languageCode`.
     */
    private fun readLocalVersion(source: Source): String {
        return try {
            val reader = if (source == Source.SDCARD) {
                val versionFile = versionFile(archiveDir)
                InputStreamReader(FileInputStream(versionFile), Charsets.UTF_8)
            } else {
                InputStreamReader(openVersionAsset(), Charsets.UTF_8)
            }
            val versionMap: Map<String, String>? = reader.use {
                Gson().fromJson<Map<String, String>>(it, mapType)
            }
            versionMap?.get(languageCode)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        } ?: ""
    }

    /**
     * Any read or parse failure stores an empty map, so lookups then fall through to the next
     * source or the default.
     */
    private fun loadStrings(source: Source) {
        val result = try {
            val reader = if (source == Source.SDCARD) {
                val resourceFile = languageFile(archiveDir, languageCode)
                InputStreamReader(FileInputStream(resourceFile), Charsets.UTF_8)
            } else {
                InputStreamReader(openLanguageAsset(languageCode), Charsets.UTF_8)
            }
            reader.use { Gson().fromJson<Map<String, String>>(it, mapType) }
                ?: emptyMap()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
        if (source == Source.SDCARD) {
            sdcardStrings = result
        } else {
            assetStrings = result
        }
    }

    /**
     * Expects a JSON object with a numeric "version" field, e.g. {"version": 7}.
     */
    private fun tryUpdateCurrentLanguage(version: String) {
        val request = Request.Builder()
            .url(versionUrl)
            .build()
        httpClient.newCall(request).enqueue(object : Callback {
            // Network failures are dropped, and the strings already loaded stay in use.
            override fun onFailure(call: Call, e: IOException) {
                return
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    SoraLog.info("${languageCode}获取版本失败，httpCode:${response.code}")
                    response.close()
                    return
                }
                // 服务器当前语言版本号
                var serverVer = try {
                    val remoteType = object : TypeToken<Map<String, Int>>() {}.type
                    val verMap = Gson().fromJson<Map<String, Int>>(
                        response.body!!.string(),
                        remoteType
                    )
                    // A missing "version" field throws into the catch below, which logs the
                    // failure and ends the update.
                    verMap["version"] ?: throw Exception("未获取到当前语言版本")
                    "$appVersion|${verMap["version"]}"
                } catch (e: Exception) {
                    e.printStackTrace()
                    SoraLog.info("${languageCode}版本解析失败")
                    return
                }
                if (version == serverVer) {
                    SoraLog.info("${languageCode}最新版本：$serverVer，等于本地版本，不进行更新")
                    return
                }
                SoraLog.info("${languageCode}本地版本：$version，不等于：$serverVer，开始更新")
                // Any difference, higher or lower, starts a full download.
                updateCurrentLanguage(serverVer)
            }
        })
    }

    /**
     * Fetches the complete key-to-text map for the language, replacing the old map rather than
     * merging with it.
     */
    private fun updateCurrentLanguage(newestVersion: String) {
        val request = Request.Builder()
            .url(languageUrl)
            .build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                return
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    SoraLog.info("${languageCode}获取字符串资源失败，httpCode:${response.code}")
                    response.close()
                    return
                }
                val gTypeToken = object : TypeToken<Map<String, String>>() {}
                val resMap = try {
                    Gson().fromJson<Map<String, String>>(
                        response.body!!.string(),
                        gTypeToken.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    SoraLog.info("${languageCode}字符串资源解析失败")
                    return
                }
                SoraLog.info("拉取到了${languageCode}最新资源")
                try {
                    // 直接替换内存缓存
                    sdcardStrings = resMap
                    SoraLog.info("替换内存缓存成功")
                    // 更新本地存储的语言资源文件
                    val languageFile = languageFile(archiveDir, languageCode)
                    val langJson = Gson().toJson(resMap)
                    languageFile.writeText(langJson, Charsets.UTF_8)
                    SoraLog.info("更新本地资源文件成功")
                    // 更新当前语言已更新的版本号
                    val versionFile = versionFile(archiveDir)
                    // Reading the existing file keeps other languages' version entries when this
                    // one is rewritten.
                    val versionMap: MutableMap<String, String> = if (versionFile.exists()) {
                        Gson().fromJson(
                            versionFile.readText(Charsets.UTF_8),
                            object : TypeToken<MutableMap<String, String>>() {}.type
                        )
                    } else {
                        LinkedHashMap()
                    }
                    versionMap[languageCode] = newestVersion
                    val languageVerJson = Gson().toJson(versionMap)
                    // Written after the language file. If that earlier write throws, the old
                    // version stays, and the next `initialize` downloads again.
                    versionFile.writeText(languageVerJson)
                    SoraLog.info("更新当前语言版本成功")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * The asset name comes from `assetFilePrefix` and the language, the same name that
     * `languageFile` uses in the archive.
     */
    @Throws(IOException::class)
    private fun openLanguageAsset(language: String): InputStream {
        return context.assets.open(
            LanguageConstants.languageFileName(assetFilePrefix, language)
        )
    }

    @Throws(IOException::class)
    private fun openVersionAsset(): InputStream {
        return context.assets.open(
            LanguageConstants.versionFileName(assetFilePrefix)
        )
    }

    /**
     * 存档目录中的语言资源文件
     */
    private fun languageFile(parentPath: String, language: String): File {
        // Holds the archive copy of a language map, which `updateCurrentLanguage` writes and
        // `loadStrings` reads.
        return File(
            parentPath,
            LanguageConstants.languageFileName(assetFilePrefix, language)
        )
    }

    /**
     * 存档目录中的语言版本文件
     */
    private fun versionFile(parentPath: String): File {
        // One JSON map from language code to version string, shared by all languages in
        // `archiveDir`.
        return File(
            parentPath,
            LanguageConstants.versionFileName(assetFilePrefix)
        )
    }
}
