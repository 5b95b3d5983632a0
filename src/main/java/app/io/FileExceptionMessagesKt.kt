package app.io

import java.io.File

/**
 * Returns string reason for file access exceptions.
 */
internal fun formatMessage(file: File, other: File?, reason: String?): String =
    buildMessage(file, other, reason)

/**
 * Builds string reason for file access exceptions.
 */
private fun buildMessage(file: File, other: File?, reason: String?): kotlin.String {
    // For example, "/a", other "/b" and reason "exists" give "/a -> /b: exists". Null parts are
    // left out.
    val sb = StringBuilder(file.toString())
    if (other != null)
        sb.append(" -> $other")
    if (reason != null)
        sb.append(": $reason")
    return sb.toString()
}
