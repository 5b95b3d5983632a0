/*
 * Lays the view's text out at its measured width and, when the final line holds only one CJK
 * ideograph followed by a listed full-width punctuation mark, inserts a newline before the last
 * visible character of the line above, so two characters end up on the last line. onMeasure builds
 * a matching StaticLayout, findBreakPositionRunSafe picks the offset, insertLineBreak builds the
 * new string and super.setText applies it. Each method first reads the shared companion field
 * m__m; when it is set and isRedirect is true for that method's index, its arguments go to
 * invocationDispatch and that result is used instead of the method's own body.
 */
package com.landaren.combo.views

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ComplianceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The string most recently applied by onMeasure, compared against each new result before
     * calling setText again.
     */
    @JvmField
    var lastAdjustedText: CharSequence? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this,
                arrayOf(widthMeasureSpec, heightMeasureSpec)
            )
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Padding is excluded so this is the width glyphs can occupy; it is zero or negative when
        // padding fills the view, and then the text is left alone.
        val availableWidth = measuredWidth - paddingLeft - paddingRight
        if (availableWidth <= 0) {
            return
        }

        val content = text ?: return
        if (content.isEmpty()) return
        val textPaint = paint ?: return

        // The layout reuses the view's spacing multiplier, extra spacing and font padding so its
        // line breaks follow the view's own.
        val layoutText = createStaticLayout(text, textPaint, availableWidth)

        // Both -1 and 0 mean no change; a break at 0 would only add a leading newline.
        val pos = findBreakPositionRunSafe(layoutText)
        if (pos > 0) {
            val newText = insertLineBreak(text, pos)
            // setText runs when the built string differs from the last recorded one or from the
            // current characters.
            if (newText != lastAdjustedText || text.toString() != newText.toString()) {
                lastAdjustedText = newText
                super.setText(newText)
            }
        }
    }

    /**
     * Any Throwable from the search is printed and turned into -1, so onMeasure leaves the text
     * unchanged.
     */
    private fun findBreakPositionRunSafe(layoutText: StaticLayout): Int {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this,
                arrayOf(layoutText)
            ) as Int
        }
        return try {
            findBreakPosition(layoutText)
        } catch (e: Throwable) {
            e.printStackTrace()
            -1
        }
    }

    // When the last line holds only one CJK character followed by punctuation,
    // returns the position before the last character of the previous line so both move down together.
    private fun findBreakPosition(layoutText: StaticLayout): Int {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this,
                arrayOf(layoutText)
            ) as Int
        }
        if (TextUtils.isEmpty(text)) return -1
        val lines = layoutText.lineCount
        // A single line has no line above to take a character from.
        if (lines < 2) return -1
        val lastLinePos = lines - 1
        val lastLine = layoutText.getLineStart(lastLinePos)
        val lastLineEnd = layoutText.getLineEnd(lastLinePos)
        // Trimming drops a trailing space or newline so they do not count toward the two-character
        // test.
        val pureLastLine = text.subSequence(lastLine, lastLineEnd)
            .toString()
            .trim()

        // Example: a last line of "字。" or "字。 " gives true; "字a" or "ab" gives false.
        val isMeetOnlyOneChineseCharacter =
            pureLastLine.length == 2 &&
                    isChineseCharacter(pureLastLine[0]) &&
                    isPunctuation(pureLastLine[1])

        if (isMeetOnlyOneChineseCharacter) {
            val pureLastSecondLinePos = lines - 2
            val lastSecondLine = layoutText.getLineStart(pureLastSecondLinePos)
            val lastSecondLineEnd = layoutText.getLineEnd(pureLastSecondLinePos)
            val pureLastSecondLine = text.subSequence(lastSecondLine, lastSecondLineEnd)
                .toString()
                .trim()
            if (!TextUtils.isEmpty(pureLastSecondLine)) {
                var lastVisibleEnd = lastSecondLineEnd
                // Steps back over trailing whitespace, including a paragraph-ending newline, to
                // find the end of the last visible character.
                while (lastVisibleEnd > lastSecondLine && text[lastVisibleEnd - 1].isWhitespace()) {
                    lastVisibleEnd--
                }
                // A newline in the skipped tail means the last line starts a new paragraph, so no
                // character is moved across it.
                if (text.subSequence(lastVisibleEnd, lastSecondLineEnd).contains('\n')) return -1
                // Example: if the second-to-last line spans 10..20 with no trailing whitespace, the
                // break goes at 19, moving its final visible character down to the last line.
                return lastVisibleEnd - 1
            }
        }
        return -1
    }

    private fun insertLineBreak(text: CharSequence?, pos: Int): CharSequence {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this,
                arrayOf(text, pos)
            ) as CharSequence
        }
        // The result is always a new String, built as the text before pos, a newline, then the
        // rest.
        return "${text?.subSequence(0, pos)}\n${text?.subSequence(pos, text.length)}"
    }

    private fun createStaticLayout(text: CharSequence, paint: TextPaint, width: Int): StaticLayout {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this,
                arrayOf(text, paint, width)
            ) as StaticLayout
        }
        return StaticLayout(
            text,
            paint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            lineSpacingMultiplier,
            lineSpacingExtra,
            includeFontPadding
        )
    }

    private fun isChineseCharacter(char: Char): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this,
                arrayOf(char)
            ) as Boolean
        }
        // Only ideograph blocks match; kana, Hangul and CJK symbol blocks return false.
        val unicodeBlock = Character.UnicodeBlock.of(char)
        return unicodeBlock in arrayOf(
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D,
            Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
            Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT,
        )
    }

    private fun isPunctuation(char: Char): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(6, this,
                arrayOf(char)
            ) as Boolean
        }
        // Only characters in this literal count, so ASCII ',' or '.' after the ideograph does not
        // trigger a break.
        val chineseStringChars = "，。、；：？！…—～“”‘’（）《》【】·"
        return char in chineseStringChars
    }

    companion object {
        /**
         * Shared by every instance; while null, each method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
