/*
 * Chooses, downloads and serves a language-specific font for the SDK's views, falling back to
 * fonts bundled in the APK assets. init deletes the legacy font folder and rebuilds the in-memory
 * readyFontPath set from a JSON list kept in preferences, keeping only entries whose files exist.
 * downloadFont asks the server for the font list and skips the download when the bundled asset has
 * the same MD5; otherwise it downloads the file and records it. The shared state (useAssetsFont,
 * readyFontPath, invalidFonts) decides what the path and Typeface getters return, and until init
 * runs those getters fall back to zh-cn.ttf or asset paths. applyFont walks a view tree and sets
 * the Typeface on its text views.
 */
package com.landaren.combo.font

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.torvinor.support.base.entity.FontRootEntity
import com.torvinor.support.base.entity.FontsEntity
import com.landaRen.support.utils.FontNameUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 字体工具
 */
internal object ComboFontManager {

    /**
     * Relative folder inside the APK assets that holds the bundled fonts; asset paths are this
     * prefix plus a file name, e.g. sdk/font/zh-cn.ttf.
     */
    private const val BASE_ASSET = "sdk/font/"
    /**
     * Font taken when the server list has no file for the caller's language; getFontEntirePath
     * also returns this file name when the language's font is not ready.
     */
    private const val FALLBACK_FONT_NAME = "zh-cn.ttf"
    /**
     * True only after the latest downloadFont response matched the bundled asset by MD5; while
     * true, createTypeface and getFontEntirePathOnlyReady read from assets. Reset to false at each
     * downloadFont call and after each successful download.
     */
    var useAssetsFont: Boolean = false
        private set
    private const val MD5 = "md5"
    /**
     * Preferences file and key under which a JSON array of name/md5 objects records downloaded
     * fonts.
     */
    private const val FONT_DOWNLOAD_SP_NAME = "font_download_sp_name"
    private const val FONT_DOWNLOAD_KEY = "font_download_key"
    private const val NAME = "name"
    /**
     * File names, not full paths, of downloaded fonts present in getFontParentPath; filled by
     * fetchLocalReadyFont and by a successful download.
     */
    private val readyFontPath = HashSet<String>()
    /**
     * Stored names that FontNameUtils.isFontNameInvalid flags; collected at init and purged by
     * cleanInvalidFonts after the next successful download.
     */
    private val invalidFonts:MutableSet<String> = mutableSetOf()

    fun init(context: Context) {
        // Legacy folder <files root>/sdk/font/; current fonts live in sdk/font_new instead.
        val oldFontDir = File("${getFontDownloadPath(context)}${File.separator}sdk" +
                "${File.separator}${"font"}/")
        // 旧的字体目录存在时将其删除
        if (oldFontDir.exists()) {
            // Deleting the old folder happens in the callback given to clearFont, so it runs only
            // when DownloadHelper invokes that callback.
            DownloadHelper.instance.clearFont {
                deleteOldPath(context,oldFontDir)
            }
        }
        // Runs whether or not the legacy folder existed, so readyFontPath reflects files already
        // on disk before any download.
        fetchLocalReadyFont(context)
    }

    fun downloadFont(context: Context, appId:String) {
        useAssetsFont = false
        ComboNetClient.default()
            .requestWithUrlId("getFont")
            .withRequestConfig {
                it.query("app_id", appId)
            }
            .enqueue(object :ComboResponseCallback<FontRootEntity>() {
                override fun onFailure(errCode: Int, t: Throwable) {
                    LogUtils.w("download font failed, with errCode=$errCode, msg=${t.message}")
                }

                override fun onSuccess(response: FontRootEntity?) {
                    val fonts = response?.fonts
                    if (fonts.isNullOrEmpty()) {
                        LogUtils.w("font list in response is null or empty: $fonts")
                    }else{
                        // Expected file name for the caller's language, e.g. language "en" gives
                        // "en.ttf"; if the list lacks it, the zh-cn.ttf entry is tried, and
                        // nothing happens when neither is present.
                        val targetFontName = SDKInfo.callerInfo.language + ".ttf"
                        var targetFont:FontsEntity? = fonts.firstOrNull{
                            it.name == targetFontName
                        }
                        if(targetFont == null){
                            targetFont = fonts.firstOrNull {
                                it.name == FALLBACK_FONT_NAME
                            }
                        }
                        if(targetFont != null){
                            LogUtils.d("target font to download exists, name=${targetFont?.name}")
                            // 下载字体
                            val shortToNormalFontName = FontNameUtils.shortToNormalFontName(targetFont.name)
                            // The name leaves readyFontPath before the new file is written, so
                            // getters fall back while the download runs; it is re-added only when
                            // the download succeeds.
                            if (readyFontPath.contains(shortToNormalFontName))
                                readyFontPath.remove(shortToNormalFontName)
                            val downloadPath = getFontParentPath(context) + shortToNormalFontName
                            // Empty when the asset is missing or hashing fails, which forces a
                            // download through the isNotBlank check.
                            val localMD5 = calcAssetsFontMD5(context,shortToNormalFontName)
                            // The server md5 is compared as-is with the lowercase hex string from
                            // calcAssetsFontMD5, so the match is case-sensitive.
                            if (localMD5.isNotBlank() && localMD5 == targetFont?.md5){
                                LogUtils.d("font[${targetFont?.name}] is the same to assets font")
                                useAssetsFont = true
                            }else {
                                // A missing url becomes an empty string; the expected md5 goes to
                                // DownloadHelper with the target path, and the callback receives
                                // success and the file's md5.
                                DownloadHelper.instance.start(
                                    targetFont?.url ?: "",
                                    downloadPath,
                                    targetFont?.md5
                                ) { success, fileMd5 ->
                                    if (success) {
                                        useAssetsFont = false
                                        // On success the name becomes ready, its md5 is stored in
                                        // preferences, and fonts flagged invalid at init are then
                                        // removed.
                                        readyFontPath.add(shortToNormalFontName)
                                        updateFontDownload(context, shortToNormalFontName, fileMd5)
                                        cleanInvalidFonts(context)
                                    }
                                }
                            }
                        }
                    }
                }

            })
    }

    /**
     * 获取字体文件路径，本地已就绪的字体中若存在该语言的字体，则返回其路径，
     * 否则返回zh-cn.ttf字体文件的路径
     */
    @JvmStatic
    @JvmOverloads
    fun getFontEntirePath(context: Context, lang:String = SDKInfo.callerInfo.language):String{
        // Ignores useAssetsFont and never returns an asset path, so the returned zh-cn.ttf path
        // may not exist on disk; createTypeface checks existence before loading it.
        val shortName = FontNameUtils.languageToFontName(lang)
        return if (readyFontPath.contains(shortName)) {
            getFontParentPath(context) + shortName
        } else
            getFontParentPath(context) + FALLBACK_FONT_NAME
    }

    /**
     * 获取语言字体文件，若不存在则返回内置asset字体列表对应的文件
     */
    @JvmStatic
    fun getFontEntirePathOnlyReady(context: Context, lang:String = SDKInfo.callerInfo.language):String?{
        // The result is either an absolute file path or a path relative to assets, and callers
        // must open it accordingly; e.g. with useAssetsFont false and the font not ready, the
        // result is sdk/font/ plus the mapped font name.
        return if (useAssetsFont){
            "$BASE_ASSET${FontNameUtils.languageToFontName(lang)}"
        }else {
            val languageToFontName = FontNameUtils.languageToFontName(lang)
            if (readyFontPath.contains(languageToFontName))
                getFontParentPath(context) + languageToFontName
            else
                "$BASE_ASSET${FontNameUtils.languageToFontName(lang)}"
        }
    }

    /**
     * 获取字体文件的父目录，该目录位于应用文件目录下的 sdk/font_new
     * 目录不存在会自动生成
     */
    @JvmStatic
    fun getFontParentPath(context: Context):String{
        // Creates the folder tree on first use; the returned string ends with a separator so a
        // file name can be appended directly.
        val file =
            File("${getFontDownloadPath(context)}${File.separator}sdk${File.separator}" +
                    "${"font_new"}/")
        if (!file.exists()) {
            file.mkdirs()
        }
        return "${file.absolutePath}${File.separator}"
    }

    private fun getFontDownloadPath(context: Context):String{
        // Uses app-specific external storage and falls back to the internal files folder when
        // getExternalFilesDir returns null.
        return context.getExternalFilesDir("")?.absolutePath ?: context.filesDir.absolutePath
    }

    /**
     * 删除旧字体目录下的字体文件
     */
    private fun deleteOldPath(context: Context, oldFontDir:File){
        // Children are deleted first because File.delete removes only empty directories; a
        // non-directory argument is left untouched.
        if (oldFontDir.isDirectory){
            oldFontDir.listFiles()?.forEach {
                if (it.isFile)
                    it.delete()
                else
                    deleteOldPath(context,it)
            }
            oldFontDir.delete()
        }
    }

    /**
     * 更新字体的md5值
     */
    private fun updateFontDownload(context: Context, fontName:String, fileMd5:String?) {
        // The stored value is a JSON array such as [{"name":"en.ttf","md5":"<hex>"}]; an empty
        // preference starts a new one-element array.
        val json =
            PreferenceTools.getString(context, FONT_DOWNLOAD_SP_NAME, FONT_DOWNLOAD_KEY)
        if (TextUtils.isEmpty(json)) {
            val array = JSONArray()
            val newJson = JSONObject()
            newJson.putOpt(NAME, fontName)
            newJson.putOpt(MD5, fileMd5)
            array.put(newJson)
            PreferenceTools.saveString(
                context,
                FONT_DOWNLOAD_SP_NAME,
                FONT_DOWNLOAD_KEY,
                array.toString()
            )
        } else {
            try {
                var isExist = false
                // Every entry with the same name gets the new md5; if none matches, a new entry is
                // appended.
                val fontsArray = JSONArray(json)
                for (i in 0 until fontsArray.length()) {
                    val jsonOpt = fontsArray.optJSONObject(i)
                    val entity = jsonOpt.optString(NAME)
                    if (!TextUtils.isEmpty(entity) && entity == fontName) {
                        isExist = true
                        jsonOpt.put(MD5, fileMd5)
                    }
                    fontsArray.put(i, jsonOpt)
                }
                if (!isExist) {
                    val newJson = JSONObject()
                    newJson.putOpt(NAME, fontName)
                    newJson.putOpt(MD5, fileMd5)
                    fontsArray.put(newJson)
                }
                PreferenceTools.saveString(
                    context,
                    FONT_DOWNLOAD_SP_NAME,
                    FONT_DOWNLOAD_KEY,
                    fontsArray.toString()
                )
            } catch (e: JSONException) {
                // On malformed JSON the stored value stays unchanged and the new md5 is not saved.
                LogUtils.d("update font download :$e")
            }
        }
    }

    /**
     * 本地已准备好的字体列表
     */
    private fun fetchLocalReadyFont(context: Context){
        val json =
            PreferenceTools.getString(context, FONT_DOWNLOAD_SP_NAME, FONT_DOWNLOAD_KEY)
        try {
            // An empty or malformed stored value makes JSONArray throw JSONException, which is
            // logged and leaves readyFontPath empty.
            val array = JSONArray(json)
            val removeList:MutableList<Int> = mutableListOf()
            (0 until array.length()).forEach { index ->
                val name = array.getJSONObject(index).optString("name")
                // A flagged name is still marked ready if its file exists; only cleanInvalidFonts
                // removes it later.
                if (FontNameUtils.isFontNameInvalid(name)){
                    invalidFonts.add(name)
                }
                if (File(getFontParentPath(context)+name).exists()) {
                    readyFontPath.add(name)
                }else{
                    // Entries whose file is gone are dropped from the stored list.
                    removeList.add(index)
                }
            }
            // 从后往前删除，避免下标偏移
            removeList.asReversed().forEach {
                array.remove(it)
            }
            // 清理无效记录
            PreferenceTools.saveString(context, FONT_DOWNLOAD_SP_NAME, FONT_DOWNLOAD_KEY, array.toString())
        }catch (e:JSONException){
            LogUtils.d("local json error:$e")
        }
    }

    /**
     * 清理名称无效的字体文件及其记录
     */
    private fun cleanInvalidFonts(context: Context){
        // Returns early so preferences are not rewritten when init found no invalid names.
        if (invalidFonts.isEmpty()) return
        invalidFonts.forEach {
            readyFontPath.remove(it)
            val localFilePath = "${getFontParentPath(context)}$it"
            // Files are removed through DownloadHelper.clean with the full path; the set is
            // cleared afterwards, so each name is purged once per init.
            DownloadHelper.instance.clean(localFilePath)
        }
        invalidFonts.clear()
        // 有效信息同步到SP中
        val json =
            PreferenceTools.getString(context, FONT_DOWNLOAD_SP_NAME, FONT_DOWNLOAD_KEY)
        try {
            val array = JSONArray(json)
            val removeIndex:MutableList<Int> = mutableListOf()
            // 收集名称无效的下标，准备删除
            (0 until array.length()).forEach { index ->
                val name = array.getJSONObject(index).optString("name")
                if (FontNameUtils.isFontNameInvalid(name)) {
                    removeIndex.add(index)
                }
            }
            // 从后往前删除无效记录，避免下标偏移
            removeIndex.asReversed().forEach {
                array.remove(it)
            }
            // 同步有效文件信息到sp
            PreferenceTools.saveString(context, FONT_DOWNLOAD_SP_NAME, FONT_DOWNLOAD_KEY, array.toString())
        }catch (e:Exception){
            // Any exception, not only JSON parsing, is caught here, leaving the stored list
            // unchanged.
            LogUtils.w("clean invalid font name in sp err: $e")
        }
    }

    /**
     * 获取asset中的字体文件的md5
     */
    private fun calcAssetsFontMD5(context: Context, fontName:String):String{
        // Returns empty when the asset is missing; otherwise the whole file is read into memory to
        // hash it.
        if (!isAssetsExits(context,"$BASE_ASSET$fontName")) return ""
        var fileMD5 = ""
        try {
            context.assets.open("$BASE_ASSET$fontName").use { inputStream ->
                val md = MessageDigest.getInstance("MD5")
                val digest = md.digest(inputStream.readBytes())
                // Each byte becomes two lowercase hex digits, so the result has 32 characters;
                // e.g. byte 0x0A gives "0a".
                fileMD5 = digest.joinToString("") { "%02x".format(it) } // 转为16进制字符串
            }
        }catch (e:Exception){
            LogUtils.w(e)
        }
        return fileMD5
    }

    /**
     * 检查asset中是否存在该中字体文件
     */
    private fun isAssetsExits(context: Context, file: String): Boolean {
        // Existence is tested by opening the stream, since assets cannot be checked through File;
        // an IOException is printed and becomes false.
        return try {
            val inputStream = context.assets.open(file)
            inputStream.close()
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }


    /**
     * 生成使用目标语言对应的字体类型
     * @param lang:语言，为空时使用调用方的语言
     */
    @JvmStatic
    fun createTypeface(context: Context, lang:String? = null): Typeface? {
        // A null or blank lang falls back to the caller's language.
        val realLang = if (lang.isNullOrBlank()) SDKInfo.callerInfo.language else lang
        val languageToFontName = FontNameUtils.languageToFontName(realLang)
        // When the server font matched the bundled one, the asset is used without touching the
        // download folder.
        if (useAssetsFont)
            return getAssetsFont(context, languageToFontName)
        // 检查字体是否存在，存在则返回读取后的字体，不存在则根据语言来选择asset字体列表中的字体
        val fontPath = getFontEntirePath(context, realLang)
        // The file loads only if it exists and its path contains a ready name; the zh-cn.ttf
        // fallback qualifies only when zh-cn.ttf itself is ready.
        if (File(fontPath).exists()) {
            readyFontPath.forEach {
                if (fontPath.contains(it)) {
                    Log.e(
                        "tag1",
                        "create ready font:$fontPath , len: ${
                            File(fontPath).length()
                        }"
                    )
                    return Typeface.createFromFile(fontPath)
                }
            }
        }
        // May return null when no asset exists for the language.
        return getAssetsFont(context, languageToFontName)
    }

    /**
     * 不传递语言时使用调用方的语言
     */
    @JvmStatic
    fun createTypeface(context: Context): Typeface? {
        // Gives Java callers a one-argument form, because the default value on the other overload
        // is not exposed to Java without @JvmOverloads.
        return createTypeface(context, null)
    }

    /**
     * 使用asset下的字体列表发中字体
     */
    private fun getAssetsFont(context: Context, fontName:String):Typeface?{
        var typeface:Typeface? = null
        val assetsFontName = "$BASE_ASSET$fontName"
        if (isAssetsExits(context, assetsFontName)) {
            typeface = Typeface.createFromAsset(context.assets, assetsFontName)
        }
        return typeface
    }

    /**
     * 应用字体对控件树
     */
    @JvmStatic
    fun applyFont(root: View, fontName: String, typeface: Typeface?){
        // Italic styling of buttons follows SDKInfo.isNap(); no views are excluded.
        applyFont(root, fontName, typeface, SDKInfo.isNap(), null)
    }

    /**
     * 应用字体对控件树，并排除不使用这种字体的控件
     */
    @JvmStatic
    fun applyFont(root: View, fontName: String, typeface: Typeface?, expectIds:List<Int>?){
        applyFont(root, fontName, typeface, SDKInfo.isNap(), expectIds)
    }

    /**
     * 应用字体对控件树
     */
    private fun applyFont(root: View, fontName: String, typeface: Typeface?, isButtonTextItalic:Boolean,expectIds:List<Int>?){
        try {
            // Containers are traversed, never styled themselves; an excluded child id skips that
            // child's whole subtree.
            if (root is ViewGroup) {
                for (i in 0 until root.childCount) {
                    val child = root.getChildAt(i)
                    if (expectIds != null && expectIds.contains(child.id)) continue
                    applyFont(child, fontName, typeface, isButtonTextItalic, expectIds)
                }
            } else if (isButtonTextItalic && root is Button) {
                root.setTypeface(typeface, Typeface.ITALIC)
            } else if (root is TextView) {
                // Repeats the exclusion for when the passed root is itself a TextView.
                if (expectIds != null && expectIds.contains(root.id)) return
                root.setTypeface(typeface)
            }
        } catch (e: Exception) {
            // The font name and view are logged; since each recursive call has its own catch, a
            // failure stops only the current subtree.
            LogUtils.e(
                StringUtils.safeFormat(
                    "Error occured when trying to apply %s font for %s view",
                    fontName,
                    root
                ), e
            )
        }
    }


}
