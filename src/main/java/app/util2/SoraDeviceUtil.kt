/*
 * Builds readable device strings. The hardware name comes from /proc/cpuinfo, falling back to
 * Build.HARDWARE. The device name is built from the manufacturer and model, with capitalize()
 * upper-casing the first letter.
 */
package app.util2

import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Locale

object SoraDeviceUtil {

    /**
     * 首字母大写，空白字符串返回空串
     */
    fun capitalize(s: String?): String {
        if (TextUtils.isEmpty(s)) {
            return ""
        }
        var str = s!!
        // Strings of only spaces or control characters also return empty.
        if (str.trim { it <= ' ' }.isEmpty()) {
            return ""
        }
        val first = str[0]
        if (!Character.isUpperCase(first)) {
            str = Character.toUpperCase(first).toString() + str.substring(1)
        }
        return str
    }

    val hardware: String
        get() {
            var hardware = ""
            try {
                val fileReader = FileReader("/proc/cpuinfo")
                val bufferedReader = BufferedReader(fileReader)
                try {
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    // The line is lower-cased before the split, so the result is lower case; for
                    // example "Hardware\t: Chip" gives key "hardware\t" and value "chip".
                    val parts = line!!.lowercase(Locale.getDefault())
                        .split(Regex(":\\s+"),  limit = 2)
                    if (parts[0].startsWith("hardware")) {
                        hardware = parts[1]
                        break
                    }
                }
                } finally {
                    bufferedReader.close()
                }
            } catch (ignored: IOException) {
            }
            // If the file is unreadable or has no hardware line, the string stays empty and the
            // build constant is used instead.
            if (hardware.length <= 0) {
                hardware = Build.HARDWARE
            }
            return hardware
        }

    val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER ?: ""
            val model = Build.MODEL ?: ""
            // For example, manufacturer "acme" with model "X1" gives "Acme X1", while model "acme
            // X1" is used alone as "Acme X1".
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else capitalize(manufacturer) + " " + model
        }
}
