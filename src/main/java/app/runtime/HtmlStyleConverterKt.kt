package app.runtime

// Extension form of HtmlStyleConverter under the name some callers use.

fun String.toHtmlIncludeBody() = HtmlStyleConverter.fromHtmlIncludeBody(this)
