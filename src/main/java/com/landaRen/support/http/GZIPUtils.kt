package com.landaRen.support.http

import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

/**
 * Gzip helpers for response bodies.
 */
object GZIPUtils {

    /**
     * Inflates a gzip body; null stays null.
     */
    fun uncompress(bytes: ByteArray?): ByteArray? {
        if (bytes == null) return null
        return GZIPInputStream(ByteArrayInputStream(bytes)).use { it.readBytes() }
    }
}
