package app.runtime

// Extension forms of HtmlStyleConverter as callers use them.

fun String.fromHtmlIncludeBody() = HtmlStyleConverter.fromHtmlIncludeBody(this)

fun String.fromHtmlIncludeBody2() = HtmlStyleConverter.fromHtmlIncludeBody2(this)

fun String.toHtmlIncludeBody() = HtmlStyleConverter.fromHtmlIncludeBody(this)

fun String.fromStyledHtml() = HtmlStyleConverter.fromStyledHtml(this)

@JvmName("fromStyledHtmlOf")
fun fromStyledHtml(html: String) = HtmlStyleConverter.fromStyledHtml(html)
