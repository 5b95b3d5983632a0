/*
 * Top-level helpers used across the app: number and date formatting, string conversions, file and
 * stream reading, zip extraction, request signing, and simple input and choice dialogs. Date
 * formatting keeps one shared cache of SimpleDateFormat objects keyed by pattern, so each pattern
 * is built once and reused. The main-thread Handler is created lazily on first access through
 * MainHandlerProvider. The dialog helpers return an unshown AlertDialog.Builder, so the caller
 * must build and show it, and results reach the caller only through the callback.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.media.MediaCodecList
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import com.landaren.zennorio.BuildConfig
import app.language.LanguageManager
import app.log.SoraLog
import app.runtime.RuntimeConfigManager
import com.landaRen.support.utils.HMACUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.ZipInputStream

/**
 * 通用扩展函数和工具方法集合
 */

fun Int.minutesToMillis(): Long { return this * 60 * 1000L }

/**
 * Checks each codec name for both the substrings "decoder" and "hevc", case-sensitively, and
 * returns on the first match.
 */
fun hasHevcDecoder(): Boolean {
    val count = MediaCodecList.getCodecCount()
    for (i in 0 until count) {
        val info = MediaCodecList.getCodecInfoAt(i)
        val name = info.name
        if (name.contains("decoder") && name.contains("hevc")) {
            return true
        }
    }
    return false
}

fun hasDisplayNotch(context: Context): Boolean {
    // Returns true when the secure setting reads 0, and also when it is absent, because the
    // default passed is 0.
    return Settings.Secure.getInt(context.contentResolver, "display_notch_status", 0) == 0
}

fun isDebugPanelEnabled(context: Context? = null): Boolean {
    // The result comes only from the runtime config, and the context argument is not read.
    return RuntimeConfigManager.getConfig().enableDebugPanel
}

fun padTwoDigits(t: Long): String {
    // Worked values: 5 gives "05", 12 gives "12", and 0 or any negative value gives "00".
    return if (t > 0) (if (t < 10) "0$t" else "$t") else "00"
}

fun String.capitalize(): String {
    val charArray = toCharArray()
    // Only ASCII lowercase first letters are changed, and empty strings are returned unchanged.
    if (charArray.size == 0 || charArray[0] !in 'a'..'z') return this
    // Subtracting 32 maps ASCII lowercase to uppercase, for example 'a' (97) to 'A' (65).
    charArray[0] = charArray[0] - 32
    return charArray.joinToString("")
}

fun String.isEmpty(): Boolean = TextUtils.isEmpty(this)

// snake_case -> camelCase
fun String.standardFuncName(): String {
    // "get_user_name" splits to [get, user, name], then every piece after the first is
    // capitalized, giving "getUserName". Trailing empty pieces from a final underscore are
    // dropped.
    return if (!contains("_")) this else split("_").dropLastWhile { it.isEmpty() }.toTypedArray().also {
        for (i in 1 until it.size) {
            it[i] = it[i].capitalize()
        }
    }.joinToString("")
}

/**
 * Example: 1234567 formats as "1,234,567" in the default locale.
 */
fun formatThousands(amount: Long): String = DecimalFormat("#,###").format(amount)

fun Long.formatDateWithPattern(pattern: String): String {
    // The first call for a pattern builds its formatter and stores it in the shared cache, and
    // later calls reuse that instance.
    return getDateFormatCache().getOrPut(pattern) { createDateFormat(pattern) }.format(this)
}

fun Long.formatDate(dateFormat: SimpleDateFormat): String = dateFormat.format(this)

fun createDateFormat(pattern: String): SimpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())

fun getStringRes(context: Context, id: Int): String = context.getString(id)

fun getColorValue(context: Context, id: Int): Int = context.resources.getColor(id)

@JvmName("mainHandlerOf") fun getMainHandler(): Handler = mainHandler

fun getDateFormatCache(): MutableMap<String, SimpleDateFormat> {
    return dateFormatCache
}

/**
 * Grows by one entry per distinct pattern and is never cleared.
 */
private val dateFormatCache = mutableMapOf<String, SimpleDateFormat>()

fun getDateTimePattern(): String {
    // A localized format string is used, with a build-dependent fallback. The quoted literals then
    // append a "(UTC" prefix, the zone offset, and a closing ")".
    return "${LanguageManager.getString("date_display_formatter", if (BuildConfig.isOversea) "M/d/yyyy HH:mm" else "yyyy-M-d HH:mm")} '(UTC'ZZZZZ')'"
}

fun formatOneDecimal(number: Float): String = DecimalFormat("#.#").format(number.toDouble())

fun formatTwoDecimals(number: Float): String = DecimalFormat("#.##").format(number.toDouble())

fun Long.formatDate(): String = formatDate(createDateFormat(getDateTimePattern()))

fun File.create(): Boolean {
    // Missing parent directories are created first. The result is true unless an exception is
    // thrown, including when the file already existed.
    return try {
        parentFile?.let { if (!it.exists()) it.mkdirs() }
        if (!exists()) createNewFile()
        true
    } catch (e: Exception) {
        false
    }
}

fun readStreamToString(inputStream: InputStream?): String {
    // A null stream yields an empty string rather than an error.
    if (inputStream == null) return ""
    val reader = BufferedReader(InputStreamReader(inputStream))
    val sb = StringBuilder()
    var line: String?
    while (reader.readLine().also { line = it } != null) {
        // Line terminators are dropped, so multi-line input is joined into one line.
        sb.append(line)
    }
    reader.close()
    return sb.toString()
}

fun loadMapFromFileOrAssets(context: Context, path: String, defaultAssetsPath: String): Map<String, String>? {
    return try {
        // A file at the given path takes precedence, and the bundled asset is read only when that
        // file does not exist.
        File(path).run {
            when {
                !exists() -> GsonUtils2.fromJsonMap(readStreamToString(context.assets.open(defaultAssetsPath)))
                else -> GsonUtils2.fromJsonMap(readStreamToString(FileInputStream(this)))
            }
        }
    } catch (e: IOException) {
        SoraLog.error("load resource failed", e)
        // On an IOException, the error is logged and an empty map is returned, so callers cannot
        // tell a failed load from an empty one by the result alone.
        HashMap()
    }
}

private fun isUnicodeEscape(str: String?): Boolean {
    return if (str.isNullOrEmpty()) {
        false
    } else if (!str.startsWith("\\u") || str.length < 6) {
        false
    } else {
        Pattern.matches(hexQuadPattern, str.substring(2, 6))
    }
}

private fun unicodeEscapeToChar(str: String): String {
    return Integer.decode("0x" + str.substring(2, 6)).toInt().toChar().toString()
}

fun decodeUnicodeEscapes(str: String): String {
    val sb = StringBuilder()
    var i = 0
    while (i < str.length) {
        val substring = str.substring(i)
        if (isUnicodeEscape(substring)) {
            sb.append(unicodeEscapeToChar(substring))
            i += 6
        } else {
            sb.append(str[i])
            i++
        }
    }
    var result = sb.toString()
    // After decoding, a backslash before an ideographic space is removed, and a literal
    // backslash-n pair becomes a real newline.
    if (result.contains("\\\u3000")) {
        result = result.replace("\\\\\u3000".toRegex(), "\u3000")
    }
    if (result.contains("\\n")) {
        result = result.replace("\\\\n".toRegex(), "\n")
    }
    return result
}

fun unzipFile(zipFilePath: String, targetDir: String) {
    // The target directory is canonicalized once so every entry's canonical path can be compared
    // against it as a prefix.
    val baseDir = File(targetDir, ".").canonicalFile
    val basePath = baseDir.path
    val basePrefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
    ZipInputStream(FileInputStream(zipFilePath)).use { zis ->
        generateSequence { zis.nextEntry }.forEach { entry ->
            val outputFile = File(targetDir, entry.name).canonicalFile
            // Entries whose canonical path is neither the target directory nor inside it, such as
            // "../x", stop extraction with an IOException. Files written before that point remain
            // on disk.
            if (outputFile.path != basePath && !outputFile.path.startsWith(basePrefix)) {
                throw IOException("zip entry outside target dir: ${entry.name}")
            }
            if (entry.isDirectory) {
                outputFile.mkdirs()
            } else {
                // Parent directories are created because archives may list files without separate
                // directory entries.
                outputFile.parentFile?.mkdirs()
                outputFile.outputStream().use { out ->
                    zis.copyTo(out)
                }
            }
            zis.closeEntry()
        }
    }
    SoraLog.verbose("unzipFile: unzip success, targetDir=$targetDir")
}

fun String.urlEncode(): String = URLEncoder.encode(this)

/**
 * The handler is created on first access through MainHandlerProvider and shared afterwards.
 */
val mainHandler by lazy(MainHandlerProvider)

private const val hexDigitPattern: String = "[0-9|a-f|A-F]"

private val hexQuadPattern = "$hexDigitPattern$hexDigitPattern$hexDigitPattern$hexDigitPattern"

fun Context.getBuildConfigValue(field: String): Any? {
    return try {
        // Looks up a public static field by name through reflection. A missing class, a missing
        // field or an access failure prints the stack trace and returns null.
        Class.forName("oa.a").getField(field).get(null)
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
        null
    } catch (e: NoSuchFieldException) {
        e.printStackTrace()
        null
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
        null
    }
}

/**
 * 构建签名参数
 *
 * @param params 原始参数 map
 * @param appKey 指定使用的 app key
 * @return 签名字符串
 */
fun buildSignature(params: Map<String, *>, appKey: String?): String? {
    // Keys are sorted so the signed text does not depend on map iteration order.
    val keys = ArrayList(params.keys)
    keys.sort()
    val stringBuilder = StringBuilder()
    for (key in keys) {
        // Each pair is written as key=value&. A null value is appended as the text "null".
        stringBuilder.append(key).append("=").append(params[key]).append("&")
    }
    val content = stringBuilder.toString()
    // Drops the trailing '&', so {b=2, a=1} becomes "a=1&b=2" before HMAC-SHA256 with appKey.
    val trimmedContent = content.substring(0, stringBuilder.length - 1)
    return HMACUtils.sha256HMAC(trimmedContent, appKey)
}

fun showInputDialog(activity: Activity?, items: Array<String>, callback: (List<String>) -> Unit): AlertDialog.Builder? {
    if (activity == null) return null
    val scrollView = ScrollView(activity)
    val linearLayout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    for (item in items) {
        // One EditText is added per item, with the item used as its hint, so results come back in
        // the same order as the items.
        linearLayout.addView(EditText(activity).apply { hint = item })
    }
    scrollView.addView(linearLayout)
    return AlertDialog.Builder(activity).setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(scrollView)
        .setNegativeButton("确定") { dialog, which ->
            dialog.dismiss()
            val resultList = mutableListOf<String>()
            // Reads every EditText child in layout order, so the callback list lines up with the
            // items array.
            for (i in 0 until linearLayout.childCount) {
                val childAt = linearLayout.getChildAt(i)
                if (childAt is EditText) {
                    resultList.add(childAt.text.toString())
                }
            }
            callback(resultList)
        }
}

fun showSingleChoiceDialog(activity: Activity?, items: Array<String>, checkItem: Int = 0, callback: (Int) -> Unit): AlertDialog.Builder? {
    if (activity == null) return null
    return AlertDialog.Builder(activity).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
        .setSingleChoiceItems(items, checkItem) { dialog, which ->
            dialog.dismiss()
            callback(which)
        }
}

/**
 * 带初始值的表单输入弹窗
 *
 * @param activity 上下文
 * @param items    表单配置，每项为 [hint, initialValue]
 * @param callback 确认后回调，返回各输入框的文本值列表
 */
fun showPairInputDialog(activity: Activity?, items: Array<Array<String>>, callback: (List<String>) -> Unit): AlertDialog.Builder? {
    if (activity == null) return null
    val scrollView = ScrollView(activity)
    val linearLayout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    for (item in items) {
        // Each item needs at least two entries, where index 0 is the hint and index 1 is the
        // prefilled text.
        linearLayout.addView(EditText(activity).apply { hint = item[0]; setText(item[1]) })
    }
    scrollView.addView(linearLayout)
    return AlertDialog.Builder(activity).setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(scrollView)
        .setNegativeButton("确定") { dialog, which ->
            dialog.dismiss()
            val resultList = mutableListOf<String>()
            // Collects the current text of each field in order, including fields whose prefilled
            // text was left unedited.
            for (i in 0 until linearLayout.childCount) {
                val childAt = linearLayout.getChildAt(i)
                if (childAt is EditText) {
                    resultList.add(childAt.text.toString())
                }
            }
            callback(resultList)
        }
}

@JvmName("colorValueOf") fun Context.getColorValue(id: Int): Int = getColorValue(this, id)

@JvmName("oneDecimalOf") fun Float.formatOneDecimal(): String = formatOneDecimal(this)

@JvmName("twoDecimalsOf") fun Float.formatTwoDecimals(): String = formatTwoDecimals(this)

fun getCacheDirPath(): String = utils.getCachePath()

fun startNotificationSettings(context: Context) {
    // Opens the system notification settings screen for this app's package.
    context.startActivity(
        android.content.Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
    )
}

fun String.measureTextWidth(textSize: Float): Int = utils.getTextWidth(this, textSize)
