/*
 * Rewrites a TextView's text with line breaks so that each line fits the measured width, breaking
 * only at whitespace. onMeasure measures first and then wraps through getWidthFitString, which
 * builds a first line one word at a time and recurses on the remaining words. lastWrapText stops a
 * later pass over unchanged text from wrapping it again. Each method first hands the call to m__m
 * when m__m redirects that method's index.
 */
package com.torvinor.support.base.view

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WordWrapTextView : TextView {
    @JvmField
    var lastWrapText: String = ""

    constructor(context: Context) : super(context) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(widthMeasureSpec, heightMeasureSpec))
            return
        }
        // Measuring first sets measuredWidth, which getWidthFitString reads as the width limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only wrap again when the text differs from the last wrapped text
        if (!TextUtils.isEmpty(lastWrapText) && TextUtils.equals(
                lastWrapText,
                text
            )
        ) {
            return
        }
        // Assigning text can request another layout pass and call onMeasure again; because the
        // wrapped result is stored, that pass matches it and returns early.
        text = getWidthFitString(text.toString())
        lastWrapText = text.toString()
    }

    private fun getWidthFitString(input: String): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(input)) as String
        } else {
            val maxWidth = measuredWidth
            val textWidth = paint.measureText(input)
            if (textWidth > maxWidth) {
                // Each single whitespace character separates words, and the lines are joined again
                // with single spaces, so a newline already in the input becomes a space.
                val words = Regex("\\s").split(input).toTypedArray()
                val firstLineWords: MutableList<String> = ArrayList()
                var firstLineCount = 0
                while (firstLineCount < words.size) {
                    firstLineWords.add(words[firstLineCount])
                    val firstLineString = TextUtils.join(" ", firstLineWords)
                    val firstLineWidth = paint.measureText(firstLineString)
                    // On overflow the count stays at the index of the word that broke the limit,
                    // which equals the number of words that fit.
                    if (firstLineWidth > maxWidth) {
                        break
                    }
                    firstLineCount++
                }
                // Example: with words a, b, c, d, where "a b" fits but "a b c" does not, the count
                // is 2. The first line becomes "a b" and "c d" is wrapped recursively. With a
                // count of 0 the input is returned unsplit.
                if (firstLineCount > 0) {
                    // 最后加入的单词使第一行超宽，将它移到下一行
                    firstLineWords.removeAt(firstLineWords.size - 1)
                    val firstLineString = TextUtils.join(" ", firstLineWords)
                    val secondLineWords: MutableList<String?> =
                        ArrayList()
                    for (i in firstLineCount until words.size) {
                        secondLineWords.add(words[i])
                    }
                    return firstLineString + "\n" + getWidthFitString(
                        TextUtils.join(
                            " ",
                            secondLineWords
                        )
                    )
                }
                input
            } else {
                input
            }
        }
    }

    /**
     * Null by default, so every method runs its own body; one value is shared by all instances.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
