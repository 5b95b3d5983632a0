/*
 * Reads a text file from the app's assets and returns its content with every line ending
 * normalized to '\n'.
 */
package com.landaren.platform.oaidkit.util

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

internal object FileUtil {

    @JvmStatic
    fun readCert(context: Context, name: String): String {
        // If the asset cannot be opened, the IOException reaches the caller before the try block,
        // so there is no reader to close.
        val bufferedReader = BufferedReader(
            InputStreamReader(context.assets.open(name))
        )
        val builder = StringBuilder()
        var line: String?
        try {
            // A last line without a line break still gets a trailing '\n'.
            while (bufferedReader.readLine().also { line = it } != null) {
                builder.append(line)
                builder.append('\n')
            }
        } finally {
            bufferedReader.close()
        }
        return builder.toString()
    }
}
