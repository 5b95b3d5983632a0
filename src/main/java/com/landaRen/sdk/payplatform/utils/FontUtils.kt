/*
 * Applies the cashier's configured font to view trees. createTypeface turns CashierConfig.fontPath
 * into a Typeface, loading it from the file system for absolute paths and from the app assets
 * otherwise, and returns null when the font is not found. The caller passes the result to
 * applyFont, which walks a view hierarchy depth-first and sets the face on each TextView leaf.
 * changeButtonStyle is a separate walk that only italicises buttons, using the system default
 * face.
 */
package com.landaren.sdk.payplatform.utils

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.landaren.sdk.payplatform.cashier.CashierConfig
import java.io.File
import java.io.IOException

internal object FontUtils {
    /**
     * Checks for the asset by opening its stream and closing it straight away; an IOException
     * means the asset is absent and gives false.
     */
    private fun isAssetsExits(context: Context, file: String?): Boolean {
        return try {
            val open = context.assets.open(file!!)
            open.close()
            true
        } catch (e: IOException) {
            LasionLog.w("isAssetsExits exception", e)
            false
        }
    }

    fun applyFont(root: View, initializedTypeface: Typeface) {
        try {
            // Only leaves are styled: a ViewGroup is recursed into and is never itself tested as a
            // Button or TextView.
            if (root is ViewGroup) {
                for (i in 0 until root.childCount) {
                    val child = root.getChildAt(i)
                    applyFont(child, initializedTypeface)
                }
            } else if (root is Button && CashierConfig.buttonTextItalic) {
                root.typeface = Typeface.create(initializedTypeface, Typeface.ITALIC)
            } else if (root is TextView) {
                root.typeface = initializedTypeface
            }
        } catch (e: Exception) {
            LasionLog.w("applyFont exception", e)
        }
    }

    fun changeButtonStyle(root: View) {
        try {
            if (root is ViewGroup) {
                for (i in 0 until root.childCount) {
                    val child = root.getChildAt(i)
                    changeButtonStyle(child)
                }
            } else if (root is Button) {
                root.typeface = Typeface.defaultFromStyle(Typeface.ITALIC)
            }
        } catch (e: Exception) {
            LasionLog.w("changeButtonStyle exception", e)
        }
    }

    fun createTypeface(context: Context): Typeface? {
        val fontPath = CashierConfig.fontPath
        // Absolute paths are loaded from the file system, anything else from assets
        return if (fontPath.startsWith("/")) {
            val file = File(fontPath)
            if (file.exists()) {
                Typeface.createFromFile(fontPath)
            } else {
                null
            }
        } else if (isAssetsExits(context, fontPath)) {
            Typeface.createFromAsset(context.assets, fontPath)
        } else {
            null
        }
    }
}
