/*
 * Wraps one lazily created MultiLanguageRuntime that serves every lookup and format call here.
 * initLanguage configures that runtime and sets the ready flag, which isLanguageReady reports and
 * setLanguageApplied can override. The helpers near the end split text at {%n%} tokens and fill
 * the gaps in order with arguments or drawable spans. They go by token position, not by the number
 * inside each token.
 */
package app.language

import android.app.Application
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.landaren.framework.sora.multilanguage.runtime.MultiLanguageRuntime
import app.util2.AppContextHolder
import app.log.SoraLog
import com.landaren.zennorio.BuildConfig
import app.runtime.RuntimeConfigManager
import app.span.WeakDrawableSpan
import java.util.Locale

/**
 * Cloud游戏的多语言管理类
 */
object LanguageManager {

    const val DEFAULT_LOCALE_TAG = "zh-CN"
    const val LOWERCASE_LOCALE_TAG = "zh-cn"
    const val CLOUD_GAMES_CODE = "cg"
    private var isLanguageApplied: Boolean = false

    /**
     * 多语言初始化
     */
    fun initLanguage(app: Application, languageCode: String = LOWERCASE_LOCALE_TAG) {
        // An empty code falls back to a default tag. The next step lowercases whichever tag was
        // picked, so "zh-CN" and "zh-cn" both end up as "zh-cn".
        var lCode = languageCode.ifEmpty { if (BuildConfig.isOversea) LOWERCASE_LOCALE_TAG else DEFAULT_LOCALE_TAG }
        lCode = lCode.lowercase(Locale.getDefault())

        SoraLog.v("lCode = $lCode")
        // Touching manager here creates the runtime if no earlier call did. The boolean argument
        // is true only when the runtime environment number is 0, 4, 5 or 7.
        manager.initWithBizPrefix(
            app,
            "YOUR_APP_ID",
            "clgm_nap-global",
            lCode,
            "com.example.cloudgames.Nap",
            intArrayOf(0, 4, 5, 7).contains(RuntimeConfigManager.getInstance().appEnv.env),
            true,
            CLOUD_GAMES_CODE
        )
        // This is set only after initWithBizPrefix returns, so an exception thrown there leaves
        // the flag false.
        isLanguageApplied = true
    }


    /**
     * 判断多语言是否已经加载过语言了
     */
    fun isLanguageReady(): Boolean {
        return isLanguageApplied
    }

    /**
     * Sets the flag directly, without calling initLanguage.
     */
    fun setLanguageApplied(applied: Boolean) {
        isLanguageApplied = applied
    }

    fun getLanguageFileRegex(app: Application): String {
        // The prefix comes from CLOUD_GAMES_CODE, so changing that constant changes which file
        // names match.
        return "^${CLOUD_GAMES_CODE}_language_.*.json$"
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still share a single
     * runtime.
     */
    private val managerLazy = lazy { MultiLanguageRuntime() }
    private val manager get() = managerLazy.value

    fun getViewManager(): MultiLanguageRuntime {
        return manager
    }

    fun getFormattedString(id: String, vararg args: Any): String = manager.getFormattedString(id, *args)

    fun getString(id: String?, default: String = ""): String {
        // A null or empty id returns the default without reaching the runtime.
        if (id.isNullOrEmpty()) return default
        return manager.lookupString(id, default)
    }

    /**
     * 带参数获取资源文件
     * @param id 多语言key
     * @param args 参数
     * @param defString 默认值
     * @param needCheckPlaceholder 是否需要检查格式
     *
     */
    fun getStringWithArgs(id: String?, args: Array<out Any>, defString: String = "", needCheckPlaceholder: Boolean = false): String {
        if (id.isNullOrEmpty()) return defString
        if (needCheckPlaceholder) {
            try {
                // With the check on, the template's tokens are counted against args. On a mismatch
                // the raw template is returned unformatted; "{%1%} and {%2%}" with one arg comes
                // back as-is.
                val patternNumb = Regex("\\{%(\\d+)%\\}")
                val format = manager.getString(id)
                val matcher = patternNumb.findAll(format)
                // 统计format里面需要传的参数个数
                if (matcher.toList().size != args.size) {
                    return format
                }
            } catch (e: Exception) {
                // Any failure here is only logged, and execution falls through to normal
                // formatting.
                e.printStackTrace()
            }
        }
        // defString goes to the runtime as the last array element after the caller's args.
        return manager.formatString(id, arrayOf(*args, defString))
    }

    /**
     * Convenience form with an empty default and no placeholder check.
     */
    fun getStringWithArgs(id: String?, vararg args: Any): String = getStringWithArgs(id, args, "")

    /**
     * 构建多语言的字符串，并且增加icon
     */
    fun buildIconSpannable(id: String?, @DrawableRes vararg args: Int): SpannableStringBuilder {
        val numberSpannableString = SpannableStringBuilder()
        if (id.isNullOrEmpty()) {
            return numberSpannableString
        }
        try {
            // 使用正则表达式分割字符串
            val regex = Regex("\\{%(\\d+)%\\}")
            // Piece i of the looked-up text is followed by drawable i. For "A{%1%}B" with two ids,
            // the result is A, icon, B, icon: the second icon comes after the last piece.
            val contentList = regex.split(getString(id))
            for ((index, str) in contentList.withIndex()) {
                numberSpannableString.append(str)
                // 检查是否还有更多的Drawable可用
                if (index < args.size) {
                    val drawable = ContextCompat.getDrawable(AppContextHolder.app, args[index])
                    // A drawable id that resolves to null adds neither a space nor a span.
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    val textImageSpan = drawable?.let { ImageSpan(it) }
                    textImageSpan?.let { nonNullTextImageSpan ->
                        val startSpan = numberSpannableString.length
                        numberSpannableString.append(" ") // 用空格作为ImageSpan的占位
                        val endSpan = numberSpannableString.length
                        numberSpannableString.setSpan(nonNullTextImageSpan, startSpan, endSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        } catch (e: Exception) {
            // On any exception the plain looked-up text is returned without icons.
            return SpannableStringBuilder().append(getString(id))
        }
        return numberSpannableString
    }

    /**
     * 创建占位符替换的文本内容
     * @param content 文本内容
     * @param args 格式化参数，可以是任意类型(String、Int、Long等)
     * @return content 格式化后的文本内容
     */
    fun formatContent(content: String?, vararg args: Any?): StringBuilder {
        // An empty lookup result keeps the caller's text.
        val contentBuilder = StringBuilder()
        if (content.isNullOrEmpty()) return contentBuilder
        // Callers hand in a key of the language table or the text itself.
        val content = getString(content).ifEmpty { content }
        try {
            // 使用正则表达式分割字符串
            val regex = Regex("\\{%(\\d+)%\\}")

            // 发现placeholder, 进行拼接操作
            val points = content.split(regex)

            // 检查是否包含占位符
            if (!regex.containsMatchIn(content)) {
                // Text without tokens is returned unchanged, whatever args were passed.
                return contentBuilder.append(content)
            }

            // 处理每个分段
            points.forEachIndexed { index, part ->
                contentBuilder.append(part)
                // 检查是否还有更多的args可用
                if (index < args.size) {
                    // "{%1%} of {%2%}" with (3, 5) splits into "", " of ", "" and yields "3 of 5".
                    // A null arg appends "null", and args beyond the number of pieces are dropped.
                    contentBuilder.append(args[index])
                }
            }
        } catch (e: Exception) {
            // The fallback holds the resolved text, not the raw key.
            return StringBuilder().append(content)
        }

        return contentBuilder
    }

    /**
     * 对Spanned内容添加icon
     */
    fun buildSpannedWithIcons(
        contentSpanned: CharSequence?,
        iconSize: Int,
        @DrawableRes vararg args: Int
    ): SpannableStringBuilder {
        val numberSpannableString = SpannableStringBuilder()
        if (contentSpanned.isNullOrEmpty()) {
            return numberSpannableString
        }
        try {
            // 使用正则表达式分割字符串
            val regex = Regex("\\{%(\\d+)%\\}")
            // Input that is not a Spanned, such as a plain String, throws here. The catch then
            // returns a plain copy of the input.
            val contentList = (contentSpanned as Spanned).splitSpanned(regex)
            for ((index, str) in contentList.withIndex()) {
                numberSpannableString.append(str)
                // 检查是否还有更多的Drawable可用
                val drawable = if (index < args.size) {
                    ContextCompat.getDrawable(AppContextHolder.app, args[index])
                } else {
                    null
                }
                drawable?.let {
                    // A positive iconSize draws a square icon; zero or less keeps the drawable's
                    // own size.
                    val width = if (iconSize > 0) iconSize else it.intrinsicWidth
                    val height = if (iconSize > 0) iconSize else it.intrinsicHeight
                    it.setBounds(0, 0, width, height)
                    // 使用WeakDrawableSpan代替ImageSpan
                    val weakDrawableSpan = WeakDrawableSpan(it)
                    // The span covers the single appended space, which stands in for the icon.
                    numberSpannableString.append(" ", weakDrawableSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        } catch (e: Exception) {
            return SpannableStringBuilder().append(contentSpanned)
        }
        return numberSpannableString
    }

}
