package color

import android.graphics.Color

/**
 * Color.parseColor for strings from config or the server: one it cannot parse gives transparent.
 */
fun String.parseColorSafe(): Int = try {
    Color.parseColor(this)
} catch (e: IllegalArgumentException) {
    Color.TRANSPARENT
} catch (e: IndexOutOfBoundsException) {
    Color.TRANSPARENT
}
