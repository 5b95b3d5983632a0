package app.notch

import android.graphics.Rect

/** True when the notch (liuhai) rect lies in the left half of a screen this wide. */
fun isLiuhaiOnLeft(liuhai: Rect, screenWidth: Int): Boolean = liuhai.centerX() < screenWidth / 2
