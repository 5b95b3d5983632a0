package app.language

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.landaren.framework.sora.multilanguage.runtime.MultiLanguageInflaterFactory

fun AppCompatActivity.applyMultiLanguageViewFactory() {
    if (!LanguageManager.isLanguageReady()) return
    //添加多语言相关处理
    val layoutInflater = this@applyMultiLanguageViewFactory.layoutInflater
    // Wraps the activity delegate. An inflater takes a factory only once, so when one is already
    // installed (after onCreate), or there is no delegate, the inflater is left unchanged.
    val delegateFactory = (delegate as? LayoutInflater.Factory2).takeIf { layoutInflater.factory2 == null }
    if (delegateFactory != null) {
        this@applyMultiLanguageViewFactory.layoutInflater.factory2 =
            MultiLanguageInflaterFactory(
                delegateFactory,
                LanguageManager.getViewManager()
            )
    }
}

/**
 * 按正则分割Spanned，保留各段的样式
 */
fun Spanned.splitSpanned(regex: Regex): List<Spanned> {
    val subStrings = mutableListOf<Spanned>()
    val matcher = regex.toPattern().matcher(this)
    var start = 0

    while (matcher.find()) {
        val match = matcher.start()

        // 将匹配项之前的部分（可能为空）添加到分割的subStrings里
        if (start <= match) {
            // Empty segments are kept, giving the same pieces as Regex.split.
            // "A{%1%}B{%2%}" gives ["A", "B", ""].
            subStrings.add(subSpanned(start, match))
        }
        start = matcher.end() // 更新起始点到匹配项的结束位置
    }

    // 将最后一个匹配项之后的部分（可能为空）添加到分割结果中
    if (start <= length) {
        subStrings.add(subSpanned(start, length))
    }
    return subStrings
}

/**
 * 获取Spanned的子集Spanned
 */
fun Spanned.subSpanned(start: Int, end: Int): Spanned {
    val spannableString = SpannableStringBuilder(subSequence(start, end))
    val spans = getSpans(start, end, CharacterStyle::class.java)
    spans.forEach { span ->
        val spanStart = (getSpanStart(span) - start).coerceAtLeast(0)
        val spanEnd = (getSpanEnd(span) - start).coerceAtMost(spannableString.length)
        val flags = getSpanFlags(span)
        // Spans reaching past either edge are clipped to the segment. A span at 2..5 cut at
        // 3..8 becomes 0..2.
        if (spanStart >= 0 && spanEnd <= spannableString.length) {
            spannableString.setSpan(span, spanStart, spanEnd, flags)
        }
    }
    return spannableString
}
