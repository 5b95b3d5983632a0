package app.runtime

import android.text.Html
import android.text.Spanned

/**
 * Turns the HTML of the language tables (font colours, bold, line breaks, a whole <body>) into
 * styled text for TextViews, dialogs and notifications.
 */
object HtmlStyleConverter {

    fun fromHtmlIncludeBody(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)

    /** Like fromHtmlIncludeBody, without the blank lines the block tags leave at the end. */
    fun fromHtmlIncludeBody2(html: String): CharSequence = fromHtmlIncludeBody(html).trimEnd()

    /** Block tags are kept apart by one line break, not two, and their style attributes apply. */
    fun fromStyledHtml(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
}

fun String.fromHtmlIncludeBody(): Spanned = HtmlStyleConverter.fromHtmlIncludeBody(this)

fun String.fromHtmlIncludeBody2(): CharSequence = HtmlStyleConverter.fromHtmlIncludeBody2(this)

@JvmName("fromStyledHtmlOf")
fun String.fromStyledHtml(): Spanned = HtmlStyleConverter.fromStyledHtml(this)

fun fromStyledHtml(html: String): Spanned = HtmlStyleConverter.fromStyledHtml(html)
