/*
 * Holds one DisplayMetrics snapshot taken from the system Resources when the object is first used
 * and reads screen size from it, reporting 0 when metrics are missing; also puts plain text on the
 * clipboard with no label.
 */
package app.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/*
获取屏幕宽高等屏幕信息
 */

object ScreenUtils2{
    private val displayMetrics: DisplayMetrics? = Resources.getSystem().displayMetrics

    fun copyToClipboard(context: Context, str: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE)
                as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, str))
    }

    val screenHeight: Int
        get() = if (displayMetrics == null) 0 else displayMetrics.heightPixels

    val screenWidth: Int
        get() = if (displayMetrics == null) 0 else displayMetrics.widthPixels
}
