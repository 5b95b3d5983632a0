/*
 * Applies a per-language typeface to a view tree and resolves an on-disk font folder. applyFont
 * looks up the typeface cached under the current language code, creates one on a miss, then walks
 * the tree setting it on every TextView. getCurrentTypeface only reads that same cache.
 */
package app.util

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.log.SoraLog as SdkLog
import com.landaren.combo.font.ComboFontManager
import java.io.File

object FontApplier {
    val instance: FontApplier get() = this

    /**
     * Keyed by language code; entries appear only after applyFont runs with a non-empty code.
     */
    var typefaceCache= hashMapOf<String,Typeface?>()


    fun applyFont(view: View) {
        try {
            var lan = LanguageManager.getSpLanguageCode(true)
            SdkLog.verbose("applyFont: lan = $lan")
            var fontTf = typefaceCache[lan]
            // A stored null reads back as null, so a failed creation is retried on every call.
            if (fontTf == null){
                fontTf = ComboFontManager.createTypeface(view.context)
                // An empty code is never cached, so each call with it builds a fresh typeface.
                if (lan.isNotEmpty()){
                    typefaceCache[lan] = fontTf
                }
                SdkLog.verbose("applyFont: fontTf = ${fontTf}")
            }
            if (fontTf != null) {
                applyTypeface(view, fontTf)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyTypeface(view: View, tf: Typeface) {
        // Views that are neither TextView nor ViewGroup are left unchanged.
        when (view) {
            is TextView -> {
                view.typeface = tf
            }
            is ViewGroup -> {
                view.children.forEach {
                    applyTypeface(it, tf)
                }
            }

        }
    }

    fun getStorageDir(context: Context): String {
        // Uses internal storage when no external files dir is available.
        return if (context.getExternalFilesDir("") == null) {
            context.filesDir.absolutePath
        } else {
            context.getExternalFilesDir("")!!.absolutePath
        }
    }


    fun getFontDirPath(context: Context): String {
        val fontDir = File(getStorageDir(context) + File.separator + "sdk" +
                File.separator + "font/")
        if (!fontDir.exists()) {
            fontDir.mkdirs()
        }
        // The trailing separator lets callers append a file name directly, as in ".../sdk/font/"
        // plus a file name.
        return fontDir.absolutePath + File.separator
    }

    fun getCurrentTypeface():Typeface?{
        val lan = LanguageManager.getSpLanguageCode(true)
        return typefaceCache[lan]
    }

}
