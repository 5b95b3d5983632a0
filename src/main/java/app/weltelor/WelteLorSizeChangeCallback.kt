/*
 * A fun interface, so Kotlin callers can pass a lambda for size changes.
 */
package app.weltelor

import android.view.Window
import app.watermark.WaterMarkImageView

fun interface WelteLorSizeChangeCallback {
  fun onChange(view: WaterMarkImageView, window: Window, oriWidth:Int,oriHeight:Int)
}
